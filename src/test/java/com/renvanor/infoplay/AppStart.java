/*
 * Runs the app interactively. run starts the back-end stub, writes its configuration QR code, sets
 * the device qualifiers and launches SplashActivity in a Host. A daemon thread queues standard
 * input lines, so the main thread can keep the app's clock moving between commands; a NUL line
 * marks the end. execute resolves names against the topmost window and performs taps, key and
 * touch events, menu choices and broadcasts. pass then advances the clock and prints each changed
 * screen and each new toast.
 */
package com.renvanor.infoplay;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;
import com.renvanor.infoplay.activity.SplashActivity;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stub.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as Android would (the manifest's Application, then the launcher activity),
 * with the back-end stand-in on 127.0.0.1, and takes a user's input from standard input, one command a line, on the
 * screen on top, as a touchscreen and keyboard give it; it prints each screen the app shows. It ends at the end of the
 * input. The device is a tablet in landscape, as the kiosk's is, unless the system property infoplay.device names the
 * qualifiers of another (a phone: w411dp-h891dp-port). Not a test: surefire runs it only when asked, in
 * Maven's own JVM, which holds the terminal (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The update broadcast's action, as a device-management tool sends it (the manifest declares it). */
    static final String UPDATE = "com.renvanor.infoplay.action.UPDATE";
    /**
     * Printed on an unknown command or when arguments are missing.
     */
    static final String USAGE = "commands: show | type <field> <text> | done <field> | click <view or text> | hold <view or text>"
            + " | pick <list> <row> | menu <item> | back | wait <seconds> | camera <image> | photo <image> | network on|off"
            + " | swipe left|right | drag <list> <from row> <to row> | visitor <reader> <subscription> | booking <json>"
            + " | update <apk url> | launch | clear | boot";

    private Host host;
    private BackendStub backend;
    private PrintStream out;
    /**
     * Identity hashes of the current activity, the outside flag and each window, as last printed.
     * A change in this key prints the screen.
     */
    private String shown;
    /**
     * The number of toasts already reported, compared with the shadow's running count.
     */
    private int toasts;
    /**
     * The network info saved when the network goes off, restored when it comes back; null while
     * the network is on.
     */
    private NetworkInfo network;

    /**
     * Used by the JUnit runner; run fills in the fields.
     */
    public AppStart() {
    }

    /**
     * Lets other code drive execute with its own host, stub and output, without reading standard
     * input.
     */
    AppStart(Host host, BackendStub backend, PrintStream out) {
        this.host = host;
        this.backend = backend;
        this.out = out;
    }

    @Test
    public void run() throws Exception {
        backend = BackendStub.start();
        System.setProperty("infoplay.deviceInfoHost", backend.baseUrl());
        out = System.out;
        File code = new File("target/configuration-code.png");
        ImageIO.write(Host.qrCode(Host.configurationCode(backend), 400), "png", code);
        out.println("Back end (type this URL on the configuration screen, shop " + backend.shopId() + ", password "
                + backend.shopPassword() + "): " + backend.baseUrl()
                + ", real-time socket 127.0.0.1:" + backend.socketPort() + ", update file " + backend.otaUrl());
        out.println("Its configuration QR code: " + code.getAbsolutePath());
        // Set before the Host is created and any activity launched, so resources resolve for that
        // device.
        RuntimeEnvironment.setQualifiers(System.getProperty("infoplay.device", "w1280dp-h800dp-land"));
        host = new Host();
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Gives the data directory 100000 blocks, 50000 of them free and available, so free-space
        // checks see room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        host.launch(SplashActivity.class);
        out.println("Admin web server: " + host.service.getServiceState().getServerUrl());
        out.println(USAGE);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A NUL line follows the last input line, and also follows a read error, so the loop
            // below ends.
            lines.add("\0");
        }, "input");
        reader.setDaemon(true);
        reader.start();
        // poll returns null after 100 ms without input; the app then runs another 100 ms, so
        // timers keep firing while the user is idle.
        for (String line; !"\0".equals(line = lines.poll(100, TimeUnit.MILLISECONDS)); ) {
            if (line == null) {
                pass(Duration.ofMillis(100));
            } else {
                out.println("> " + line);
                execute(line);
            }
        }
        backend.stop();
    }

    /** Acts on the screen on top as the command says, then lets the app run a second. */
    void execute(String line) throws Exception {
        // Splits off the command word, then splits the rest once more: "type txtName John Smith"
        // gives args txtName and "John Smith".
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split("\\s+", 2);
        try {
            switch (words[0]) {
                case "":
                    return;
                case "show":
                    out.print(host.screen());
                    return;
                case "type":
                    TextView field = (TextView) find(args[0]);
                    // Focus comes first, as a tap on the field would give it, before the text
                    // replaces its content.
                    field.requestFocus();
                    field.setText(args.length > 1 ? args[1] : "");
                    break;
                case "done":
                    ((TextView) find(rest)).onEditorAction(EditorInfo.IME_ACTION_DONE);
                    break;
                case "click":
                    tap(find(rest));
                    break;
                case "hold":
                    View held = find(rest);
                    // Climbs to the nearest long-clickable ancestor; the root gets the long click
                    // if none is found.
                    while (!held.isLongClickable() && held.getParent() instanceof View) {
                        held = (View) held.getParent();
                    }
                    held.performLongClick();
                    break;
                case "pick":
                    pick((AdapterView<?>) find(args[0]), args[1]);
                    break;
                case "menu":
                    menu(rest);
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    pass(Duration.ofSeconds(Long.parseLong(rest)));
                    // wait has already run the clock, so it skips the extra second at the end.
                    return;
                case "camera":
                    host.showToCamera(ImageIO.read(new File(rest)));
                    break;
                case "photo":
                    photo(new File(rest));
                    break;
                case "network":
                    network(rest.equals("on"));
                    break;
                case "swipe":
                    swipe(rest.equals("left"));
                    break;
                case "drag":
                    String[] rows = rest.split("\\s+");
                    drag((DragListView) find(rows[0]), Integer.parseInt(rows[1]), Integer.parseInt(rows[2]));
                    break;
                case "visitor":
                    out.println("pass logged: " + backend.pushVisitor(args[0], args[1], false));
                    break;
                case "booking":
                    out.println("booking sent: " + backend.pushReservationChange(new JsonParser().parse(rest).getAsJsonObject()));
                    break;
                case "update":
                    host.app.sendBroadcast(new Intent(UPDATE).setPackage(host.app.getPackageName()).putExtra("APK_URL", rest));
                    break;
                case "launch":
                    host.launch(SplashActivity.class);
                    break;
                case "clear":
                    PreferenceManager.getDefaultSharedPreferences(host.app).edit().clear().commit();
                    for (File file : host.app.getFilesDir().listFiles()) {
                        file.delete();
                    }
                    host.launch(SplashActivity.class);
                    break;
                case "boot":
                    // A new Host and BOOT_COMPLETED, as after a device restart; no activity is
                    // launched directly.
                    host.shutDown();
                    host = new Host();
                    host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                    break;
                default:
                    out.println(USAGE);
                    return;
            }
        } catch (IndexOutOfBoundsException e) {
            out.println(USAGE);
        } catch (IllegalArgumentException | IllegalStateException | ClassCastException e) {
            out.println("! " + e.getMessage());
        }
        // Each acting command lets a second pass, so the app reacts and any new screen is printed.
        pass(Duration.ofSeconds(1));
    }

    /**
     * Lets the app run, drawing its frames, and prints each new screen and toast: the clock in steps of 100 ms, as
     * real time, up to 100 steps; a longer time in 100 longer steps.
     */
    private void pass(Duration duration) throws Exception {
        // 500 ms gives five steps of 100 ms; 60 s gives 100 steps of 600 ms; zero gives no step.
        Duration step = Duration.ofMillis(Math.max(100, duration.toMillis() / 100));
        for (Duration passed = Duration.ZERO; passed.compareTo(duration) < 0; passed = passed.plus(step)) {
            host.run(step);
            host.settle();
            host.frame();
            // The key changes only when the activity, the outside screen or the window list
            // changes, so the screen is not printed again on every step.
            StringBuilder screen = new StringBuilder(System.identityHashCode(host.current) + " " + host.outsideOnTop());
            host.windows().forEach(window -> screen.append(' ').append(System.identityHashCode(window)));
            if (!screen.toString().equals(shown)) {
                shown = screen.toString();
                out.print(host.screen());
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
            }
            // Paces the steps to wall-clock time for the person typing.
            Thread.sleep(100);
        }
    }

    /** The view of the topmost window with that name (its id's name, see Host.views) or, else, that shows that text. */
    private View find(String name) {
        // Exact id names are matched in a full first pass before any shown text, so a name wins
        // over another view's identical text.
        List<Map.Entry<String, View>> views = Host.views(topWindow());
        for (Map.Entry<String, View> view : views) {
            if (name.equals(view.getKey())) {
                return view.getValue();
            }
        }
        for (Map.Entry<String, View> view : views) {
            if (shows(view.getValue(), name)) {
                return view.getValue();
            }
        }
        throw new IllegalArgumentException("no " + name + " on this screen");
    }

    private View topWindow() {
        List<View> windows = host.windows();
        if (windows.isEmpty()) {
            throw new IllegalStateException("no screen of the app is on top");
        }
        return windows.get(windows.size() - 1);
    }

    private static boolean shows(View view, String text) {
        // Text is trimmed and compared ignoring case; content descriptions are compared ignoring
        // case but untrimmed.
        return view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)
                || view.getContentDescription() != null && view.getContentDescription().toString().equalsIgnoreCase(text);
    }

    /** A tap on the view: the first clickable view from it outwards takes it, or the list it is a row of. */
    private static void tap(View view) {
        // Walks up the parents. A clickable view is clicked; otherwise a row inside an AdapterView
        // goes through the list's item click, with its position and id.
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable()) {
                at.performClick();
                return;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new IllegalArgumentException("nothing there takes a tap");
    }

    /** Picks the row of the list or spinner that shows the text, or else the row of that number (from 1). */
    private static void pick(AdapterView<?> list, String row) {
        // Text is tried over all rows before numbers, so a row showing "2" is found by its text
        // before row 2 is taken by number.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getCount(); i++) {
                // Each row's view is built fresh from the adapter to read its text, which also
                // works for rows that are not on screen.
                View view = list.getAdapter().getView(i, null, list);
                if (pass == 0 ? holds(view, row) : row.equals(String.valueOf(i + 1))) {
                    if (list instanceof AbsSpinner) {
                        list.setSelection(i);
                        return;
                    }
                    // When the row is on screen, its real child is used; getChildAt returns null
                    // for rows off screen, and then the built view stands in.
                    View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                    view = shown != null ? shown : view;
                    // A view in the row with its own click listener gets the click; without one,
                    // the list's item click runs.
                    View target = clickable(view);
                    if (target != null) {
                        target.performClick();
                    } else {
                        list.performItemClick(view, i, list.getItemIdAtPosition(i));
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no row " + row);
    }

    private static boolean holds(View view, String text) {
        // Searches children depth-first, then the view itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return shows(view, text);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Chooses the item with that title or id name in the open drawer's menu or, without one, the options menu. */
    private void menu(String name) {
        NavigationView navigation = null;
        for (View view : host.windows()) {
            for (Map.Entry<String, View> child : Host.views(view)) {
                // Every window is scanned; the last NavigationView found is the one used.
                navigation = child.getValue() instanceof NavigationView ? (NavigationView) child.getValue() : navigation;
            }
        }
        // Without a drawer, a new RoboMenu is filled by the activity's own onCreateOptionsMenu, so
        // the options menu need not be open.
        Menu menu = navigation != null ? navigation.getMenu() : new RoboMenu(host.current);
        if (navigation == null) {
            host.current.onCreateOptionsMenu(menu);
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (name.equalsIgnoreCase(String.valueOf(item.getTitle()))
                    || item.getItemId() != 0 && name.equals(host.app.getResources().getResourceEntryName(item.getItemId()))) {
                if (navigation != null) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                } else {
                    host.current.onOptionsItemSelected(item);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + name + (navigation == null ? " (is the drawer open?)" : ""));
    }

    /** The Back key, to the topmost window; on a screen outside the app, leaves it. */
    private void back() {
        if (host.outsideOnTop()) {
            host.finishOutside(Activity.RESULT_CANCELED, null);
            return;
        }
        View window = topWindow();
        // Down and then up, as a key press arrives, sent to the topmost window's root so a dialog
        // on top gets it first.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Puts a picture on the device, where the media store lists it; a system picker that waits for one gets it. */
    private void photo(File picture) throws IOException {
        ContentResolver resolver = host.app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(picture.getName()));
        // The media store row supplies a file path in its DATA column; the picture is then copied
        // to that path.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File copy;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            copy = new File(cursor.getString(0));
        }
        copy.getParentFile().mkdirs();
        Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // An outside picker on top finishes with OK and this copy's file URI.
        if (host.outsideOnTop()) {
            host.finishOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        }
    }

    /** A finger swipes the pager on screen to its next page (left) or its previous one (right). */
    private void swipe(boolean left) {
        for (Map.Entry<String, View> view : Host.views(topWindow())) {
            if (view.getValue() instanceof ViewPager) {
                int[] at = centre(view.getValue());
                // The swipe spans 60% of the pager's width around its centre: with width 1000, a
                // left swipe moves from +300 to -300.
                int distance = view.getValue().getWidth() * 3 / 10 * (left ? 1 : -1);
                touch(at[0] + distance, at[1], at[0] - distance, at[1], 0);
                return;
            }
        }
        throw new IllegalArgumentException("no pager on this screen");
    }

    /** A finger holds the row's grab handle, moves it onto the other row and lifts (rows from 1). */
    private void drag(DragListView list, int from, int to) {
        RecyclerView rows = list.getRecyclerView();
        // Rows are numbered from 1 for the user, and layout positions from 0; only rows that are
        // laid out can be found.
        View row = rows.getLayoutManager().findViewByPosition(from - 1), onto = rows.getLayoutManager().findViewByPosition(to - 1);
        if (row == null || onto == null) {
            throw new IllegalArgumentException("no row " + (row == null ? from : to));
        }
        int[] start = centre(((DragItemAdapter.ViewHolder) rows.getChildViewHolder(row)).mGrabView), end = centre(onto);
        // Holding 100 ms past the long-press timeout starts the drag, then the finger moves
        // straight down or up to the target row's centre.
        touch(start[0], start[1], start[0], end[1], ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** The view's centre in its window. */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner, to which half the size is added.
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** A finger on the topmost window: down, held so long, moved in 10 frames, lifted. */
    private void touch(float x1, float y1, float x2, float y2, long holdMillis) {
        View window = topWindow();
        // Every event of the gesture shares this down time, as a real gesture's events do.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // The clock runs during the hold, so long-press callbacks fire before the first move.
        host.run(Duration.ofMillis(holdMillis));
        // Ten moves 16 ms apart, about one per frame, each a further tenth of the way.
        for (int i = 1; i <= 10; i++) {
            host.run(Duration.ofMillis(16));
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The device's network goes off or comes back, and Android says so. */
    private void network(boolean on) {
        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        // Off saves the active network info and clears it; on restores it. Repeating off or on
        // leaves the state as it is but still broadcasts.
        if (!on && network == null) {
            network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
        } else if (on && network != null) {
            shadowOf(connectivity).setActiveNetworkInfo(network);
            network = null;
        }
        // Receivers registered for CONNECTIVITY_ACTION hear of the change.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
