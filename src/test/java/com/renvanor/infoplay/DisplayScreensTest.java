/*
 * Checks the dashboard's display screens against the stub back end's data and its pushed real-time
 * events. Each test logs in, stores selections through `InfoTypeDataManager` with RxJava forced
 * onto the calling thread, opens `DashboardActivity` directly and picks a screen from the drawer.
 * It then polls the view texts that `Host.texts` collects until the expected data appear, or
 * asserts on single views. Before each test the default time zone is shifted so the local clock
 * reads 13:00, which makes the stub's fixed times of day land the same way on every run. After
 * each test the zone captured at construction is put back. The class runs on a tall h1600dp
 * screen, and some tests override the qualifiers to get tablet layouts.
 */
package com.renvanor.infoplay;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.enums.ZoneSummaryFilter;
import com.renvanor.infoplay.fragment.ReaderDialogFragment;
import com.renvanor.infoplay.fragment.TimePickerDialogFragment;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The display screens (visitor info, zone summary, bookings, exhibition) and the real-time events, on the stand-in's
 * data, after configuring and logging in as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DisplayScreensTest extends WithBackEnd {

    /**
     * Set by `openDashboard`, so every test must call that before using the helpers that read the
     * screen.
     */
    private DashboardActivity dash;
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * The stand-in's data hold fixed times of the day: the run's clock (the app's and the stand-in's) reads 13:00 as
     * each test starts, whatever the hour, so each slot and booking is as far from now as the data say.
     */
    @Before
    public void startTheDayAt1300() {
        // Minutes since midnight UTC are taken from the epoch millis and subtracted from 13:00
        // (780), wrapping into 0..1439. For example, at 09:20 UTC (560 minutes) the offset is 220
        // minutes, giving GMT+03:40.
        int minutes = Math.floorMod(13 * 60 - (int) (System.currentTimeMillis() / 60000 % (24 * 60)), 24 * 60);
        // Offsets above 12 hours are turned into negative ones so the offset stays within
        // -719..720. For example, at 23:00 UTC the wrapped value is 840, which becomes -600,
        // giving GMT-10:00.
        minutes = minutes > 12 * 60 ? minutes - 24 * 60 : minutes;
        // This builds a custom "GMT+hh:mm" ID. The sign is written separately, so hours and
        // minutes come from the absolute value.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
    }

    @After
    public void restoreTheClock() {
        TimeZone.setDefault(zone);
    }

    /**
     * Logs in, makes the selections as the settings pages do (their saves run at once here) and opens the dashboard as
     * Help does.
     */
    private void openDashboard(Runnable settings) throws Exception {
        // The settings are saved after logging in, in the session that login created.
        host.login(stub);
        // With trampoline schedulers, the saves' `subscribeOn` work runs on the calling thread, so
        // each save has finished when `settings.run()` returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            settings.run();
        } finally {
            // Resetting in `finally` keeps the trampoline handlers from staying in place when a
            // save throws. It also means the dashboard then runs on the default schedulers.
            RxJavaPlugins.reset();
        }
        // The dashboard is opened straight with an intent instead of through the help screen that
        // login shows.
        dash = host.open(DashboardActivity.class, new Intent(host.app, DashboardActivity.class));
    }

    /**
     * A singleton keyed to the application context, so it holds the same selections the dashboard
     * reads.
     */
    private static InfoTypeDataManager data() {
        return InfoTypeDataManager.getInstance(AppController.getContext());
    }

    private static ArrayList<String> ids(String... ids) {
        // A mutable `ArrayList` is returned because the save methods take `ArrayList` arguments.
        // Called with no IDs, it gives an empty selection.
        return new ArrayList<>(Arrays.asList(ids));
    }

    /** Picks a screen in the drawer. */
    private void show(int itemId) {
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Commits the fragment transaction that the drawer item started.
        host.run(Duration.ZERO);
    }

    private boolean shows(String text) throws InterruptedException {
        // Polls the collected texts for up to 10 s, because the screens load asynchronously.
        return host.until(() -> Host.texts(dash).contains(text), 10000);
    }

    private String text(int id) {
        return ((TextView) dash.findViewById(id)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        // Runs pending looper work first, so that a dialog shown by the previous click is already
        // added.
        host.run(Duration.ZERO);
        return (DialogFragment) dash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void pickZoneFilter(ZoneSummaryFilter filter) {
        // `imgMenu` is read as a field of the activity, and its click opens the filter list dialog
        // under the tag "tag".
        dash.imgMenu.performClick();
        android.app.Dialog dialog = dialog("tag").getDialog();
        ListView list = dialog.findViewById(R.id.lv_numberplate);
        // The row is built afresh at the position equal to the enum's value, so that value must
        // match the list order. Clicking its `row_layout` selects that filter.
        list.getAdapter().getView(filter.getValue(), null, list).findViewById(R.id.row_layout).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        // Lets the dashboard react to the confirmed filter before the test reads counts.
        host.run(Duration.ZERO);
    }

    private void pickTime(int hour, int minute) {
        host.run(Duration.ZERO);
        // the start picker is shown again for the end; the fragment manager then drops its tag
        TimePickerDialogFragment fragment = null;
        for (Fragment f : dash.getSupportFragmentManager().getFragments()) {
            fragment = f instanceof TimePickerDialogFragment ? (TimePickerDialogFragment) f : fragment;
        }
        TimePickerDialog picker = (TimePickerDialog) fragment.getDialog();
        // Sets the time as a user would on the dialog, and the positive button then passes it to
        // the fragment's listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ZERO);
    }

    @Test
    public void visitorInfoShowsTheVisitorOfAPassAtASelectedReader() throws Exception {
        // Selects reader R3 within zone Z2.
        openDashboard(() -> data().saveReaderSelection(ids("R3"), "Z2"));
        show(R.id.nav_visitor_info);
        // Waits until the screen has opened its real-time connection to the stub, so that pushed
        // events reach it.
        assertTrue(host.until(() -> stub.realTimeClients() > 0, 10000));
        stub.pushVisitor("R3", "S1", false);
        // The collected texts are the failure message, so a mismatch shows what the screen held.
        assertTrue(Host.texts(dash), shows("Lisa Wouters"));
        // a booking event, which names no reader, is taken in turn while the visitor is shown
        stub.pushReservationChange(new JsonParser().parse("{\"id\":\"B2\",\"from\":\"19:00\"}").getAsJsonObject());
        stub.pushVisitor("R3", "S2", true);
        assertTrue(Host.texts(dash), shows("Tom Dubois"));

        // the reader filter, as the system recreates it in a new process from its saved arguments
        dash.findViewById(R.id.img_filter).performClick();
        // The reader filter dialog is shown under the tag "tag".
        DialogFragment filter = dialog("tag");
        // The arguments are written to a `Parcel` and read back from position 0, as the system
        // does when it recreates a fragment.
        Parcel saved = Parcel.obtain();
        saved.writeBundle(filter.getArguments());
        saved.setDataPosition(0);
        filter.dismiss();
        // Clearing these two static fields leaves the restored fragment only its arguments to
        // rebuild its list from.
        ReflectionHelpers.setStaticField(ReaderDialogFragment.class, "titles", null);
        ReflectionHelpers.setStaticField(ReaderDialogFragment.class, "zoneData", null);
        ReaderDialogFragment restored = new ReaderDialogFragment();
        restored.setArguments(saved.readBundle(ReaderDialogFragment.class.getClassLoader()));
        restored.show(dash.getSupportFragmentManager(), "restored");
        android.app.Dialog readers = dialog("restored").getDialog();
        // The rebuilt list must still hold exactly one reader, R3 of Z2.
        assertEquals(1, ((ListView) readers.findViewById(R.id.list_reader_custom_dialog)).getCount());
        readers.findViewById(R.id.btn_ok).performClick();
        host.run(Duration.ZERO);
        // Confirming the restored dialog must keep the selection R3 for zone Z2.
        assertEquals(ids("R3"), data().getSelectedReaderIds("Z2"));
    }

    @Test
    public void visitorInfoAsksForAZoneWhenNoneIsSelected() throws Exception {
        // An empty zone selection makes the visitor screen show its prompt to select a zone.
        openDashboard(() -> data().saveVisitorZoneSelection(ids()));
        show(R.id.nav_visitor_info);
        assertTrue(Host.texts(dash), shows(host.app.getString(R.string.error_msg_select_any_zone)));
    }

    @Test
    public void anActivationIsShownForABackEndFromVersion4() throws Exception {
        openDashboard(() -> data().saveReaderSelection(ids("R3"), "Z2"));
        show(R.id.nav_visitor_info);
        assertTrue(host.until(() -> stub.realTimeClients() > 0, 10000));
        // Pass S2 with the flag set is the activation that this back end's data serve.
        stub.pushVisitor("R3", "S2", true);
        assertTrue(Host.texts(dash), shows("Tom Dubois"));
    }

    @Test
    public void zoneSummaryShowsTheSelectedZoneWithItsCounts() throws Exception {
        openDashboard(() -> data().saveZoneSelection(ids("Z1")));
        show(R.id.nav_zone_summary);
        assertTrue(Host.texts(dash), shows("POOL"));
        // Only Z1 is selected, so only its zone name (POOL) appears.
        assertFalse(Host.texts(dash).contains("GYM"));
        assertEquals("120", text(R.id.tvMaxVis));
        // the Today tab stands beside Current and shows the day's figures under their titles
        assertTrue(Host.texts(dash), Host.texts(dash).contains("[txtTodayZone] Today\n"));
        dash.findViewById(R.id.txtTodayZone).performClick();
        assertTrue(Host.texts(dash), Host.texts(dash).contains("  Maximum visitors\n  500\n"));
    }

    @Test
    public void zoneSummaryCountsFollowTheTimeRangeFilter() throws Exception {
        openDashboard(() -> data().saveZoneSelection(ids("Z1")));
        show(R.id.nav_zone_summary);
        assertTrue(shows("POOL"));
        // Adds the pass of "just now" to the day's data before the one-day filter reloads the
        // counts.
        stub.pushVisitor("R1", "S1", false);
        pickZoneFilter(ZoneSummaryFilter.ONE_DAY);
        // the day's passes: three valid entries at POOL-IN (one just now), one exit at POOL-OUT
        assertTrue(host.until(() -> text(R.id.tvVisPerDay).equals("3"), 10000));
        assertEquals("2", text(R.id.tvCurrentVis));
        // from 00:01 until 23:59: only the pass of just now
        pickZoneFilter(ZoneSummaryFilter.CUSTOM);
        pickTime(0, 1);
        pickTime(23, 59);
        assertTrue(text(R.id.tvVisPerDay), host.until(() -> text(R.id.tvVisPerDay).equals("1"), 10000));
        assertEquals("1", text(R.id.tvCurrentVis));
    }

    @Test
    public void zoneSummarySlidesToTheNextZoneAfterTheInterval() throws Exception {
        openDashboard(() -> {
            data().saveZoneSelection(ids("Z1", "Z2"));
            // A 10-second timer makes the summary move to the next zone, which running 10 s on the
            // host's clock then brings about.
            Prefs.putInt(host.app.getString(R.string.timer_seconds), 10);
        });
        show(R.id.nav_zone_summary);
        assertTrue(host.until(() -> text(R.id.txtZoneNumber).endsWith(": 1"), 10000));
        host.run(Duration.ofSeconds(10));
        assertTrue(text(R.id.txtZoneNumber).endsWith(": 2"));
    }

    @Test
    public void zonesArrivingAfterTheZoneSummaryIsLeftDontEndTheApp() throws Exception {
        openDashboard(() -> data().saveZoneSelection(ids("Z1")));
        // A `TestScheduler` holds all I/O and computation work until `triggerActions`. This lets
        // the zone results arrive only after the test has moved on to the exhibition screen.
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> network);
        show(R.id.nav_zone_summary);
        show(R.id.nav_exhibition);
        network.triggerActions();
        host.run(Duration.ZERO);
        // Results for a screen that is no longer shown must leave the activity running.
        assertFalse(dash.isFinishing());
    }

    @Test
    public void bookingsShowTodaysReservationsOfTheSelectedPlaces() throws Exception {
        openDashboard(() -> {
            // Places P1 and P5 with activities A1 to A3. The assertion expects bookings for these
            // places and none for the excluded place (P2).
            data().savePlaceSelection(ids("P1", "P5"));
            data().saveActivitySelection(ids("A1", "A2", "A3"));
        });
        show(R.id.nav_overview);
        assertTrue(Host.texts(dash), shows("Jan Janssens"));
        String screen = Host.texts(dash);
        assertTrue(screen, screen.contains("Mia Jacobs") && screen.contains("DR1") && !screen.contains("Els Wouters"));
    }

    @Test
    public void bookingsStartingBeyondTheChosenHoursAreLeftOut() throws Exception {
        for (String team : new String[]{"\"from\":\"13:30\",\"until\":\"13:45\",\"customer\":{\"name\":{\"first\":\"Early\"",
                "\"from\":\"23:58\",\"until\":\"23:59\",\"customer\":{\"name\":{\"first\":\"Late\""}) {
            // Each JSON string is built from the shared parts plus one team's times and first
            // name, all with last name Team. They are pushed before any screen is open, so they
            // are already in the stub's data when the bookings load.
            stub.pushReservationChange(new JsonParser().parse("{\"activityId\":\"A2\",\"infrastructureId\":\"I1\",\"placeId\":\"P1\","
                    + team + ",\"last\":\"Team\"}},\"description\":\"Match\",\"lockers\":[]}").getAsJsonObject());
        }
        openDashboard(() -> {
            data().savePlaceSelection(ids("P1"));
            data().saveActivitySelection(ids("A2"));
            // With an occupancy duration of 1 and the clock at 13:00, the booking from 13:30 is
            // kept and the one from 23:58 is left out.
            Prefs.putInt(host.app.getString(R.string.pref_key_occupancy_duration), 1);
        });
        show(R.id.nav_overview);
        assertTrue(shows("Jan Janssens"));
        assertTrue(Host.texts(dash).contains("Early Team"));
        assertFalse(Host.texts(dash).contains("Late Team"));
    }

    @Test
    public void aReservationEventRefreshesTheBookings() throws Exception {
        openDashboard(() -> {
            data().savePlaceSelection(ids("P1"));
            data().saveActivitySelection(ids("A1", "A2"));
        });
        show(R.id.nav_overview);
        assertTrue(shows("Jan Janssens"));
        assertTrue(host.until(() -> stub.realTimeClients() > 0, 10000));
        // A whole-day booking at P1 for A1 matches the selection, so the pushed event must add its
        // customer to the list.
        stub.pushReservationChange(new JsonParser().parse("{\"activityId\":\"A1\",\"infrastructureId\":\"I1\","
                + "\"placeId\":\"P1\",\"from\":\"00:00\",\"until\":\"23:59\",\"customer\":{\"name\":{\"first\":\"Rik\","
                + "\"last\":\"Claes\"}},\"description\":\"Walk-in\",\"dressingRoomTeam\":0,\"dressingRoomGender\":0,"
                + "\"lockers\":[]}").getAsJsonObject());
        assertTrue(Host.texts(dash), shows("Rik Claes"));
    }

    /** On the start's tablet, a bookings screen whose only booking ends goes to the empty state. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aTabletWhoseLastBookingEndsShowsTheEmptyState() throws Exception {
        openDashboard(() -> {
            data().savePlaceSelection(ids("P2"));
            data().saveActivitySelection(ids("A1"));
        });
        show(R.id.nav_overview);
        assertTrue(Host.texts(dash), shows("Els Wouters"));
        assertTrue(host.until(() -> stub.realTimeClients() > 0, 10000));
        // B2 is made to end 3 s from now. The end time is formatted in the shifted default zone,
        // which is the same local clock the app uses.
        long end = System.currentTimeMillis() + 3000;
        stub.pushReservationChange(new JsonParser().parse("{\"id\":\"B2\",\"until\":\""
                + new SimpleDateFormat("HH:mm:ss").format(new Date(end)) + "\"}").getAsJsonObject());
        // Waits in real time until a second after the end, because the time is compared with the
        // wall clock.
        host.until(() -> System.currentTimeMillis() > end + 1000, 10000);
        // Runs 35 s on the host's clock so the screen's periodic check drops the ended booking and
        // shows the empty holder.
        host.run(Duration.ofSeconds(35));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.llEmptyRecordHolder).getVisibility());
    }

    @Test
    public void exhibitionShowsTheSlotsStatusAndPricesOfTheSelectedExposition() throws Exception {
        openDashboard(() -> {
            data().saveExpositionSelection(ids("X1"));
            // The price display is turned on, which is why "Adult" and "12.50" appear.
            Prefs.putBoolean(host.app.getString(R.string.pref_tag_display_exh), true);
        });
        show(R.id.nav_exhibition);
        assertTrue(Host.texts(dash), shows("18:00 - 23:59"));
        String screen = Host.texts(dash);
        assertTrue(screen, screen.contains("Dinosaurs") && screen.contains("00:00 - 12:00") && screen.contains("Fully booked")
                && screen.contains("Adult") && screen.contains("12.50"));
    }

    @Test
    public void expiredSlotsAreHiddenWhenPastExhibitionsAreOff() throws Exception {
        openDashboard(() -> {
            data().saveExpositionSelection(ids("X1"));
            // With past exhibitions off, the morning slot that ended at 12:00 is hidden while the
            // later slots stay.
            Prefs.putBoolean(host.app.getString(R.string.pref_tag_show_past_exh), false);
        });
        show(R.id.nav_exhibition);
        assertTrue(Host.texts(dash), shows("18:00 - 23:59"));
        assertFalse(Host.texts(dash).contains("00:00 - 12:00"));
        assertTrue(Host.texts(dash).contains("12:00 - 18:00"));
    }

    /** A 7-inch tablet: the bookings page by their cycle time under their name, the exhibitions rotate. */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
    public void onATabletBookingsPageUnderTheirNameAndExhibitionsRotate() throws Exception {
        // a third booking: two rows fill the 600dp screen's list
        stub.pushReservationChange(new JsonParser().parse("{\"activityId\":\"A2\",\"infrastructureId\":\"I1\",\"placeId\":\"P1\","
                + "\"from\":\"14:00\",\"until\":\"15:00\",\"customer\":{\"name\":{\"first\":\"Team\",\"last\":\"One\"}},"
                + "\"description\":\"Match\",\"dressingRoomTeam\":0,\"dressingRoomGender\":0,\"lockers\":[]}").getAsJsonObject());
        openDashboard(() -> {
            data().savePlaceSelection(ids("P1", "P5"));
            data().saveActivitySelection(ids("A2", "A3"));
            data().saveExpositionSelection(ids("X1", "X2"));
            // A custom nickname makes "Courts" the toolbar title on this tablet.
            Prefs.putBoolean(host.app.getString(R.string.key_tablet_id_custom_name), true);
            Prefs.putString(host.app.getString(R.string.key_tablet_nickname), "Courts");
            Prefs.putInt(host.app.getString(R.string.key_seconds), 7);
            Prefs.putInt(host.app.getString(R.string.key_cp_time_material_secs), 9);
        });
        show(R.id.nav_overview);
        // Three bookings give two pages on this screen. The second page, with its booking, must
        // come up within 20 s.
        assertTrue(Host.texts(dash), host.until(() -> text(R.id.txt_page_indicator).equals("1/2"), 10000));
        assertEquals("Courts", text(R.id.txt_toolbar_title));
        assertTrue(host.until(() -> text(R.id.txt_page_indicator).equals("2/2") && Host.texts(dash).contains("Mia Jacobs"), 20000));

        show(R.id.nav_exhibition);
        // With two expositions selected, the title rotates from the first to the second.
        assertTrue(Host.texts(dash), host.until(() -> text(R.id.main_title).equals("Dinosaurs"), 10000));
        assertTrue(host.until(() -> text(R.id.main_title).equals("Into space"), 20000));
        // the prices' strip keeps one scroll listener, and its auto-scroll ends once the screen is left
        RecyclerView prices = dash.findViewById(R.id.rv_price_list);
        // Reads the `RecyclerView`'s private listener list by reflection. It must hold exactly one
        // listener.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(prices, "mScrollListeners")).size());
        // The exhibition fragment is kept before switching away, so its fields can still be read
        // afterwards.
        Fragment exhibition = dash.getSupportFragmentManager().findFragmentById(R.id.content_main);
        show(R.id.nav_overview);
        Handler scroll = ReflectionHelpers.getField(exhibition, "scrollHandler");
        // After the screen is left, the handler must have no scroll runnable pending.
        assertFalse(scroll.hasCallbacks(ReflectionHelpers.getField(exhibition, "scrollRunnable")));
    }
}
