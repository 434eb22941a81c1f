package com.renvanor.infoplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.renvanor.infoplay.activity.BookingDisplayConfigActivity;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.DynamicBookingConfigActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.enums.BookingFields;
import com.renvanor.infoplay.enums.PreviewOption;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.timepicker.TimePicker;
import com.renvanor.infoplay.utility.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import stub.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: booking settings (places, activities, display fields) and what the bookings screen then shows. */
@RunWith(RobolectricTestRunner.class)
public class BookingSettingsTest {

    private BackendStub stub;
    private final Host host = new Host();
    private DashboardActivity dash;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        stub = BackendStub.start();
    }

    /** Robolectric keeps the app's singletons from test to test; a device starts each run in a fresh process. */
    static void freshProcess() throws Exception {
        for (Field field : InfoTypeDataManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Global.selectedHome = -1;
        Global.restartRequired = false;
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Logs in, goes on to the Dashboard, opens Settings as the PIN gate does, and there the booking settings. */
    private SettingsActivity bookingSettings() throws Exception {
        host.login(stub).findViewById(R.id.btnOKGotIt).performClick();
        dash = (DashboardActivity) host.follow(10000);
        dash.onPinVerified();
        SettingsActivity settings = (SettingsActivity) host.follow(5000);
        settings.findViewById(R.id.ll_booking_info_type).performClick();
        host.run(Duration.ofSeconds(1));
        return settings;
    }

    /** Opens a list row of the booking settings, taps the rows with the given texts, and goes back. */
    private void pick(SettingsActivity settings, int row, String... texts) throws Exception {
        settings.findViewById(row).performClick();
        host.run(Duration.ofSeconds(1));
        ListView list = settings.findViewById(R.id.check_list_view);
        for (String text : texts) {
            boolean found = false;
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (text.equals(((TextView) item.findViewById(R.id.title)).getText().toString())) {
                    item.findViewById(R.id.container).performClick();
                    found = true;
                }
            }
            assertTrue("no row " + text, found);
        }
        host.until(() -> false, 500);
        settings.onBackPressed();
        host.until(() -> false, 1000);
    }

    /** Leaves the settings, hands their result to the Dashboard (which restarts after a new selection), and shows the
     * bookings screen through the drawer; returns what it shows. */
    private String bookingsScreen(SettingsActivity settings) throws Exception {
        settings.onBackPressed();
        host.run(Duration.ofSeconds(1));
        settings.onBackPressed();
        shadowOf(dash).receiveResult(new Intent(dash, SettingsActivity.class), Activity.RESULT_OK, null);
        DashboardActivity shown = (DashboardActivity) host.follow(5000);
        shown.onNavigationItemSelected(((NavigationView) shown.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_overview));
        host.until(() -> Host.texts(shown).contains("Janssens"), 10000);
        return Host.texts(shown);
    }

    @Test
    public void chosenPlaceAndActivityDecideWhichBookingsTheScreenShows() throws Exception {
        SettingsActivity settings = bookingSettings();
        pick(settings, R.id.divider_bg_sl_top, "Court 1 - Sports hall");
        assertEquals("Badminton, Futsal", ((TextView) settings.findViewById(R.id.activities)).getText().toString());
        pick(settings, R.id.divider_bg_2_rl, "Badminton");
        String screen = bookingsScreen(settings);
        assertTrue(screen, screen.contains("Jan Janssens") && screen.contains("Futsal"));
        assertFalse(screen, screen.contains("Els Wouters") || screen.contains("Mia Jacobs"));
    }

    @Test
    public void displayFieldLeftOutIsNotShownOnTheBookingRow() throws Exception {
        SettingsActivity settings = bookingSettings();
        pick(settings, R.id.divider_bg_sl_top, "Court 1 - Sports hall");
        settings.findViewById(R.id.divider_bg_sl_middle).performClick();
        BookingDisplayConfigActivity display = (BookingDisplayConfigActivity) host.follow(5000);
        display.findViewById(R.id.ll_booking_desc).performClick();
        display.findViewById(R.id.ll_place_desc).performClick();
        display.onBackPressed();
        assertTrue(display.isFinishing());
        String screen = bookingsScreen(settings);
        assertTrue(screen, screen.contains("Court 1 (north)"));
        assertFalse(screen, screen.contains("FC Zaal tournament"));
    }

    @Test
    public void cycleTimeUnderFiveSecondsIsRefusedAndAnAcceptedOneIsTheBookingsScreenPageTime() throws Exception {
        SettingsActivity settings = bookingSettings();
        setCycleTime(settings, 0, 3);
        assertEquals(settings.getString(R.string.time_picker_min_time), ShadowToast.getTextOfLatestToast());
        assertEquals(5, Prefs.getIntOrDefault(settings.getString(R.string.key_seconds), 5));
        setCycleTime(settings, 1, 30);
        assertEquals(1, Prefs.getInt2(settings.getString(R.string.key_minutes)));
        assertEquals(30, Prefs.getInt2(settings.getString(R.string.key_seconds)));
    }

    private void setCycleTime(SettingsActivity settings, int minutes, int seconds) {
        settings.findViewById(R.id.divider_bg_rl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView());
        picker.setMinute(minutes);
        picker.setSecond(seconds);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(Duration.ZERO);
    }

    private static TimePicker find(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void displayFieldsNeedAtLeastTwo() throws Exception {
        host.configure(stub);
        BookingDisplayConfigActivity display = host.open(BookingDisplayConfigActivity.class, new Intent(host.app, BookingDisplayConfigActivity.class));
        for (int row : new int[]{R.id.ll_cust_name, R.id.ll_time, R.id.ll_activity, R.id.ll_locker, R.id.ll_booking_desc, R.id.ll_infrastructure}) {
            display.findViewById(row).performClick();
        }
        display.onBackPressed();
        assertEquals(display.getString(R.string.booking_config_select_atleast_2), ShadowToast.getTextOfLatestToast());
        assertFalse(display.isFinishing());
        assertTrue(Prefs.getBoolean2(display.getString(R.string.prefs_booking_cust_name), true));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletFieldTemplateKeepsAtLeastTwoFields() throws Exception {
        host.configure(stub);
        DynamicBookingConfigActivity config = host.open(DynamicBookingConfigActivity.class, new Intent(host.app, DynamicBookingConfigActivity.class));
        config.findViewById(R.id.txt3FieldsSelection).performClick();
        assertEquals(PreviewOption.THREE_FIELDS.getValue(), Prefs.getInt2("pref_preview_option"));
        assertEquals(View.GONE, config.findViewById(R.id.rlField4Holder).getVisibility());
        config.findViewById(R.id.imgField1Cancel).performClick();
        assertEquals(BookingFields.NONE.getCode(), Prefs.getInt2("pref_custom_field_1_id"));
        config.findViewById(R.id.imgField2Cancel).performClick();
        assertEquals(config.getString(R.string.field_restriction), ShadowToast.getTextOfLatestToast());
        assertEquals(BookingFields.TIME.getCode(), Prefs.getInt2("pref_custom_field_2_id"));
    }
}
