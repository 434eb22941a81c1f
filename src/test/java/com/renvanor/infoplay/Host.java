package com.renvanor.infoplay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvanor.infoplay.activity.ConfigurationActivity;
import com.renvanor.infoplay.activity.LoginActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.manager.ConfigurationFileManager;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.remote.management.RemoteManagementService;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import net.idik.lib.cipher.so.CipherClient;

import stub.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Android's part for the app in Robolectric: creates the admin service when the app binds or starts it, keeps the
 * app's activities on a stack as Android does (starts each activity the app starts over the one it covers, which is
 * paused and stopped; ends the finished ones and those a new task clears; restarts and resumes the one then on top with
 * the results handed back to it), and lets the clock run, with Android's minute tick.
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ShadowApplication shadowApp = shadowOf(app);
    public RemoteManagementService service;
    /** The activity on top; null while a screen outside the app (a system page or picker) is on top, or none. */
    public Activity current;

    private static RemoteManagementService previous;

    /** The wall time, as the app reads it, when the host's clock (Robolectric's uptime) stood at 0. */
    private final long clockStart = System.currentTimeMillis() - SystemClock.uptimeMillis();

    /** The task's screens, bottom first. */
    private final List<Screen> stack = new ArrayList<>();

    /** An activity of the task, or without a controller a screen outside the app; whom it hands its result to. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Screen caller;
        final int requestCode;
        final List<Runnable> results = new ArrayList<>();
        boolean stopped, done;
        int resultCode = Activity.RESULT_CANCELED;
        Intent resultData;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Screen caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller == null ? null : controller.get();
        }

        boolean finishing() {
            return controller == null ? done : controller.get().isFinishing();
        }
    }

    /**
     * A device starts each run of the app afresh, while Robolectric keeps one sandbox for many tests: the admin server
     * of the test before is stopped, and the app's singletons (the data and settings-file managers, the admin pages'
     * selections, the visitor cache, the event log's tracing, the app-wide flags) start afresh.
     */
    public Host() {
        if (previous != null) {
            previous.onDestroy();
        }
        try {
            for (Class<?> type : new Class<?>[]{InfoTypeDataManager.class, ConfigurationFileManager.class, CommonMethod.class}) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && !field.getType().isPrimitive() && !Map.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setField(EventLogManager.getInstance(), "trackingEnabled", false);
        CommonMethod.imageCache.clear();
        SplashActivity.visInfoByKey.clear();
        Global.selectedHome = -1;
        Global.restartRequired = false;
        // frames run only as the clock advances, as on a device: an animation that always runs can't hold the clock
        ShadowChoreographer.setPaused(true);
        service = Robolectric.buildService(RemoteManagementService.class).create().get();
        previous = service;
        IBinder binder = service.onBind(new Intent(app, RemoteManagementService.class));
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, RemoteManagementService.class), binder);
    }

    /**
     * Configures the app as a user would: starts it, follows Splash to the configuration screen, types the stand-in's
     * address and shop, submits (Done on the keyboard), waits for the version check and the master data, presses Save.
     * Returns the Splash that the app starts then.
     */
    public Activity configure(BackendStub stub) throws Exception {
        ConfigurationActivity config = openConfiguration();
        fill(config, stub.baseUrl(), stub.shopId(), stub.shopPassword(), "127.0.0.1", String.valueOf(stub.socketPort()));
        ((TextView) config.findViewById(R.id.edt_socket_port)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        if (!until(() -> config.findViewById(R.id.tv_app_version).isShown(), 20000)) {
            throw new AssertionError("configuration not accepted:\n" + texts(config));
        }
        config.findViewById(R.id.buttonSave).performClick();
        return follow(10000);
    }

    /** Starts the app, not yet configured, with the permissions it asks for granted, and follows it to the configuration screen. */
    public ConfigurationActivity openConfiguration() throws Exception {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_WIFI_STATE);
        launch(SplashActivity.class);
        return (ConfigurationActivity) follow(5000);
    }

    /** Types the form's fields in the order the screen shows them. */
    public static void fill(Activity config, String url, String shopId, String password, String socketIp, String socketPort) {
        ((TextView) config.findViewById(R.id.edt_url)).setText(url);
        ((TextView) config.findViewById(R.id.edt_webshop_id)).setText(shopId);
        ((TextView) config.findViewById(R.id.edt_password)).setText(password);
        ((TextView) config.findViewById(R.id.edt_socket_ip)).setText(socketIp);
        ((TextView) config.findViewById(R.id.edt_socket_port)).setText(socketPort);
    }

    /** Configures the app, follows Splash to the login screen, logs in as anna, and returns the next screen. */
    public Activity login(BackendStub stub) throws Exception {
        configure(stub);
        LoginActivity login = (LoginActivity) follow(10000);
        ((TextView) login.findViewById(R.id.edtUserName)).setText("anna");
        ((TextView) login.findViewById(R.id.edtPassword)).setText("anna-1234");
        login.findViewById(R.id.btnLogin).performClick();
        return follow(10000);
    }

    /** Starts the app from the launcher, as Android does, in a task of its own. */
    public <T extends Activity> T launch(Class<T> activityClass) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return open(activityClass, intent);
    }

    /** Starts the activity on top of the task, as when started from outside the app. */
    public <T extends Activity> T open(Class<T> activityClass, Intent intent) throws Exception {
        start(intent, -1);
        run(Duration.ZERO);
        return activityClass.cast(current);
    }

    /**
     * Lets the main looper run for the given time, sending ACTION_TIME_TICK as Android does each time the clock passes a
     * whole minute, hands on started services, and draws the next frame.
     */
    public void run(Duration duration) {
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        for (long tick; (tick = ((clockStart + SystemClock.uptimeMillis()) / 60000 + 1) * 60000 - clockStart) <= end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick - SystemClock.uptimeMillis()));
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK).addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        Intent serviceIntent;
        while ((serviceIntent = shadowApp.getNextStartedService()) != null) {
            if (RemoteManagementService.class.getName().equals(serviceIntent.getComponent().getClassName())) {
                service.onStartCommand(serviceIntent, 0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** Waits (real time, up to the timeout) until the screen on top changes, and returns the activity then on top. */
    public Activity follow(long timeoutMillis) throws Exception {
        Screen before = top();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            run(Duration.ofMillis(100));
            while (step()) {
                if (top() != before) {
                    run(Duration.ZERO);
                    return current;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Does Android's part, step by step, until nothing is left to do; returns whether anything changed. */
    public boolean settle() throws Exception {
        boolean changed = false;
        while (step()) {
            changed = true;
            run(Duration.ZERO);
        }
        return changed;
    }

    /**
     * One step of Android's part: starts the activities the app started, oldest first (granting the permissions it
     * asked for); else ends the finished ones, and restarts and resumes the one then on top with the results handed
     * back to it. Returns whether anything changed.
     */
    private boolean step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        for (Object request; (request = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "getNextStartedActivityForResult")) != null; ) {
            requests.add((ShadowActivity.IntentForResult) request);
        }
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowApp.getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            int requestCode = -1;
            for (ShadowActivity.IntentForResult request : requests) {
                requestCode = request.intent == intent ? request.requestCode : requestCode;
            }
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                grant(intent, requestCode);
            } else {
                start(intent, requestCode);
            }
        }
        boolean changed = !started.isEmpty();
        for (Screen screen : changed ? Collections.<Screen>emptyList() : reversed(stack)) {
            if (screen.finishing()) {
                end(screen);
                changed = true;
            }
        }
        Screen top = top();
        if (changed && top != null && top.stopped) {
            top.stopped = false;
            if (top.controller != null) {
                top.controller.restart();
                top.results.forEach(Runnable::run);
                top.results.clear();
                top.controller.resume();
            }
        }
        current = top == null ? null : top.activity();
        return changed;
    }

    /**
     * Starts the activity of the intent on top of the task, as Android does: a new cleared task ends all the task
     * held, a cleared top the same activity and all above it; the one covered is paused and stopped. An intent for
     * no activity of the app opens a screen outside it, which hands back what {@link #finishOutside} gives.
     */
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        List<Screen> ended = new ArrayList<>();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            ended.addAll(stack);
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size() && ended.isEmpty(); i++) {
                Activity activity = stack.get(i).activity();
                if (activity != null && activity.getComponentName().equals(intent.getComponent())) {
                    ended.addAll(stack.subList(i, stack.size()));
                }
            }
        }
        Screen below = top();
        if (below != null && below.controller != null && !below.stopped) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> controller = intent.getComponent() == null ? null
                : Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        stack.add(new Screen(controller, intent, requestCode >= 0 ? below : null, requestCode));
        if (below != null && !below.stopped) {
            below.stopped = true;
            if (below.controller != null) {
                below.controller.stop();
            }
        }
        for (Screen screen : reversed(ended)) {
            end(screen);
        }
        current = top().activity();
    }

    /** Ends the screen (destroys the activity) and hands its result to the one that started it for one. */
    private void end(Screen screen) {
        if (screen.controller != null) {
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            Finish finish = Shadow.extract(screen.activity());
            screen.resultCode = finish.resultCode;
            screen.resultData = finish.resultData;
        }
        stack.remove(screen);
        Screen caller = screen.caller;
        if (caller != null && stack.contains(caller)) {
            caller.results.add(() -> shadowOf(caller.activity()).internalCallDispatchActivityResult(null,
                    screen.requestCode, screen.resultCode, screen.resultData));
        }
    }

    /**
     * Android takes an activity's result when it first finishes; a result set later is not handed back. Robolectric's
     * shadow keeps the last one set, so this one (robolectric.properties) notes the one at the first finish().
     */
    @Implements(Activity.class)
    public static class Finish extends ShadowActivity {
        int resultCode = Activity.RESULT_CANCELED;
        Intent resultData;

        @Implementation
        @Override
        protected void finish() {
            if (!isFinishing()) {
                resultCode = getResultCode();
                resultData = getResultIntent();
            }
            super.finish();
        }
    }

    /** The device shuts down: each screen of the task ends. */
    public void shutDown() {
        for (Screen screen : reversed(stack)) {
            end(screen);
        }
        current = null;
    }

    /** The screen outside the app on top (a system picker or settings page) is left with this result. */
    public void finishOutside(int resultCode, Intent data) {
        Screen top = top();
        if (top == null || top.controller != null) {
            throw new IllegalStateException("no screen outside the app on top");
        }
        top.resultCode = resultCode;
        top.resultData = data;
        top.done = true;
    }

    /** Whether a screen outside the app is on top. */
    public boolean outsideOnTop() {
        return top() != null && top().controller == null;
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** The user grants the permissions asked for in the system's dialog, which hands the answer back. */
    private void grant(Intent request, int requestCode) {
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowApp.grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(current).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Runs the looper until the app has written the file of its files directory anew (not empty, as while it writes). */
    public boolean rewritten(String file, String before) throws InterruptedException {
        return until(() -> {
            String now = Utility.readFile(app, file);
            return !now.isEmpty() && !now.equals(before);
        }, 5000);
    }

    /** Runs the looper until the condition holds or the timeout (real time) passes. */
    public boolean until(java.util.function.BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            run(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * The windows the screen shows: the activity on top and the dialogs it shows over it, the topmost last (none while
     * a screen outside the app is on top).
     */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (current != null) {
            Object token = current.getWindow().getAttributes().token;
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (root.isShown() && root.getLayoutParams() instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) root.getLayoutParams()).token == token) {
                    // the activity's own window lies below its dialogs, even those shown before it was added
                    windows.add(root == current.getWindow().getDecorView() ? 0 : windows.size(), root);
                }
            }
        }
        return windows;
    }

    /** Draws a frame: each view of the screen's windows computes its scroll, as drawing does (the drawer slides so). */
    public void frame() {
        for (View root : windows()) {
            computeScroll(root);
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** What the screen on top shows: its activity's views, then each dialog's. */
    public String screen() {
        if (current == null) {
            return top() == null ? "[no screen: the app has ended]\n" : "[outside the app] " + top().intent + "\n";
        }
        StringBuilder out = new StringBuilder("[" + current.getClass().getSimpleName() + "] " + current.getTitle() + "\n");
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            out.append(i == 0 ? "" : "  -- dialog --\n");
            for (Map.Entry<String, View> view : views(windows.get(i))) {
                line(view.getKey(), view.getValue(), out);
            }
        }
        return out.toString();
    }

    /** The texts the activity shows: its title and every visible text, field, switch and named button. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "] " + activity.getTitle() + "\n");
        for (Map.Entry<String, View> view : views(activity.getWindow().getDecorView())) {
            line(view.getKey(), view.getValue(), out);
        }
        return out.toString();
    }

    private static void line(String name, View view, StringBuilder out) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        if (view instanceof EditText && text.length() == 0 && ((EditText) view).getHint() != null) {
            text = "(" + ((EditText) view).getHint() + ")";
        }
        boolean named = name != null && (view instanceof EditText || view instanceof CompoundButton || view.isClickable());
        if (text.length() > 0 || named) {
            out.append("  ").append(view instanceof Checkable ? ((Checkable) view).isChecked() ? "[x] " : "[ ] " : "")
                    .append(named ? "[" + name + "]" + (text.length() > 0 ? " " : "") : "").append(text).append('\n');
        }
    }

    /**
     * The visible views of a window, in the order drawn, each with the name a user gives it: its id's name, with #2,
     * #3 … after the first of a repeated one (null without an id). A drawer that is closed is off the screen.
     */
    public static List<Map.Entry<String, View>> views(View root) {
        List<Map.Entry<String, View>> views = new ArrayList<>();
        collect(root, views, new HashMap<>());
        return views;
    }

    private static void collect(View view, List<Map.Entry<String, View>> views, Map<String, Integer> seen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getParent() instanceof DrawerLayout && ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != 0
                && !((DrawerLayout) view.getParent()).isDrawerVisible(view)) {
            return;
        }
        String name = null;
        if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
                int n = seen.merge(name, 1, Integer::sum);
                name = n == 1 ? name : name + "#" + n;
            } catch (RuntimeException unnamed) {
                name = null;
            }
        }
        views.add(new SimpleEntry<>(name, view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views, seen);
        }
    }

    /** The camera the activity on top holds open sees the picture. */
    public void showToCamera(BufferedImage picture) throws IllegalAccessException {
        Camera camera = null;
        for (Field field : current.getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(current);
            }
        }
        if (camera == null) {
            throw new IllegalStateException("no camera open on this screen");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        byte[] luminance = ((DataBufferByte) seen(picture, size.width, size.height).getRaster().getDataBuffer()).getData();
        System.arraycopy(luminance, 0, frame, 0, luminance.length);
        shadowOf(camera).invokePreviewCallback(frame);
        run(Duration.ZERO);
    }

    /** The picture as a camera with that preview size sees it: in grey, at its size (scaled down to fit), on white. */
    private static BufferedImage seen(BufferedImage picture, int width, int height) {
        double scale = Math.min(1, Math.min((double) width / picture.getWidth(), (double) height / picture.getHeight()));
        int w = (int) (picture.getWidth() * scale), h = (int) (picture.getHeight() * scale);
        BufferedImage grey = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = grey.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(picture, (width - w) / 2, (height - h) / 2, w, h, null);
        graphics.dispose();
        return grey;
    }

    /** The QR code of the text, black on white. */
    public static BufferedImage qrCode(String text, int size) throws WriterException {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                image.setRGB(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        return image;
    }

    /**
     * The stand-in's configuration, encrypted as the app's configuration codes are: AES-CBC under the PBKDF2 key of
     * "qr" and the build's salt, the random IV in front, Base64. About one code in a hundred holds data that ZXing's
     * finder misses even in a perfect image; such a code is made again (a new IV), as a user would print it again. The
     * code is read as a picture of 400 pixels and as the camera (640 x 480) sees that.
     */
    public static String configurationCode(BackendStub stub) throws Exception {
        String json = "{\"web_shop_url\":\"" + stub.baseUrl() + "\",\"web_shop_id\":\"" + stub.shopId()
                + "\",\"web_shop_password\":\"" + stub.shopPassword() + "\"}";
        byte[] key = SecretKeyFactory.getInstance(Global.PBE_ALGORITHM).generateSecret(new PBEKeySpec("qr".toCharArray(),
                CipherClient.salt().getBytes(StandardCharsets.UTF_8), Global.PBE_ITERATION_COUNT, Global.PBE_KEY_LENGTH)).getEncoded();
        String payload;
        BufferedImage code;
        do {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            payload = Base64.getEncoder().encodeToString(out);
            code = qrCode(payload, 400);
        } while (!reads(code, payload) || !reads(seen(code, 640, 480), payload));
        return payload;
    }

    private static boolean reads(BufferedImage image, String text) {
        int width = image.getWidth(), height = image.getHeight();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return text.equals(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height,
                    image.getRGB(0, 0, width, height, null, 0, width)))), hints).getText());
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return false;
        }
    }
}
