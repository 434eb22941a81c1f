/*
 * Robolectric tests that drive the booking settings screens against the back-end stub inherited
 * from WithBackEnd, then check what the bookings screen shows. Most tests log in, open the booking
 * settings inside the same SettingsActivity, and tap list rows through the shared SettingsPages
 * helper. After each tap they check that the app rewrote its places and activities files. They
 * then leave for the Dashboard and read the texts of the bookings screen. Two tests open a config
 * activity directly after configuring the app, to check the minimum-field rules on phone and
 * tablet layouts.
 */
package com.renvanor.infoplay;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanor.infoplay.activity.BookingDisplayConfigActivity;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.DynamicBookingConfigActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.enums.BookingFields;
import com.renvanor.infoplay.enums.PreviewOption;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Booking settings (places, activities, cycle time, display fields) and what the bookings screen then shows. */
@RunWith(RobolectricTestRunner.class)
public class BookingSettingsTest extends WithBackEnd {

    /**
     * Page helper shared by the private helpers and the tests; it drives the screens through the
     * same host and stub.
     */
    private SettingsPages pages;

    @Before
    public void setUp() {
        // Built before every test from the host and stub that WithBackEnd provides, so no test
        // reuses another's page state.
        pages = new SettingsPages(host, stub);
    }

    /** Logs in, opens Settings from the Dashboard through the PIN gate, and there the booking settings. */
    private SettingsActivity bookingSettings() throws Exception {
        pages.dashboard();
        SettingsActivity settings = pages.settings();
        // The booking rows are part of the same SettingsActivity, so the activity returned here is
        // the one the later row clicks act on.
        pages.click(settings, R.id.ll_booking_info_type);
        return settings;
    }

    /**
     * Opens a list row of the booking settings, taps the rows with the given texts as a user does, and goes back; waits
     * for the app to write each place tapped and then the activities that follow from the choice.
     */
    private void pick(SettingsActivity settings, int row, String... texts) throws Exception {
        pages.click(settings, row);
        for (String text : texts) {
            // Read before the tap so that a rewrite can be detected by comparing the file against
            // this earlier content.
            String places = Utility.readFile(host.app, Global.PLACES_FILE);
            pages.tap(settings.findViewById(R.id.check_list_view), R.id.title, R.id.container, text);
            // Only the places row must rewrite PLACES_FILE; for any other row the first operand is
            // true and the check passes at once, e.g. picking "Aqua gym" on divider_bg_2_rl skips
            // it.
            assertTrue(row != R.id.divider_bg_sl_top || host.rewritten(Global.PLACES_FILE, places));
        }
        // Snapshot taken before leaving the list, because the activities file is expected to be
        // written on the back press.
        String activities = Utility.readFile(host.app, Global.ACTIVITY_FILE);
        settings.onBackPressed();
        // Every pick expects this rewrite, whichever row was opened, since the activities follow
        // from the places.
        assertTrue(host.rewritten(Global.ACTIVITY_FILE, activities));
    }

    /** Leaves the settings and shows the bookings screen through the Dashboard's drawer; returns what it shows. */
    private String bookingsScreen(SettingsActivity settings) throws Exception {
        DashboardActivity dash = pages.leave(settings);
        pages.show(R.id.nav_overview);
        // "Janssens" serves as the sign that the booking rows have loaded, waited for up to 10000
        // ms, before the full text is read.
        host.until(() -> Host.texts(dash).contains("Janssens"), 10000);
        return Host.texts(dash);
    }

    @Test
    public void chosenPlacesAndActivitiesDecideWhichBookingsTheScreenShows() throws Exception {
        SettingsActivity settings = bookingSettings();
        // Choosing these two places is expected to fill the activities summary with the
        // comma-separated list checked next.
        pick(settings, R.id.divider_bg_sl_top, "Court 1 - Sports hall", "Lane 1-3 - Pool");
        assertEquals("Aqua gym, Badminton, Futsal", ((TextView) settings.findViewById(R.id.activities)).getText().toString());
        // Tapping "Aqua gym" in the activities list changes which activities are selected. The
        // screen is then expected to keep the Futsal booking and drop two other customers'
        // bookings.
        pick(settings, R.id.divider_bg_2_rl, "Aqua gym");
        String screen = bookingsScreen(settings);
        assertTrue(screen, screen.contains("Jan Janssens") && screen.contains("Futsal"));
        assertFalse(screen, screen.contains("Els Wouters") || screen.contains("Mia Jacobs"));
    }

    @Test
    public void displayFieldLeftOutIsNotShownOnTheBookingRow() throws Exception {
        SettingsActivity settings = bookingSettings();
        pick(settings, R.id.divider_bg_sl_top, "Court 1 - Sports hall");
        // This row opens BookingDisplayConfigActivity, which follow waits up to 5000 ms to obtain.
        pages.click(settings, R.id.divider_bg_sl_middle);
        BookingDisplayConfigActivity display = (BookingDisplayConfigActivity) host.follow(5000);
        // Each click toggles a display field; the booking description text is then expected
        // missing from the row while the place text stays.
        display.findViewById(R.id.ll_booking_desc).performClick();
        display.findViewById(R.id.ll_place_desc).performClick();
        display.onBackPressed();
        // Finishing shows the back press was accepted, as enough fields are still selected.
        assertTrue(display.isFinishing());
        String screen = bookingsScreen(settings);
        assertTrue(screen, screen.contains("Court 1 (north)"));
        assertFalse(screen, screen.contains("FC Zaal tournament"));
    }

    @Test
    public void cycleTimeUnderFiveSecondsIsRefusedAndAnAcceptedOneIsTheBookingsScreenPageTime() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_booking_info_type);
        pages.click(settings, R.id.divider_bg_rl);
        // The last two arguments become the stored minutes and seconds, as the second pick below
        // shows. Here 3 seconds is below the five-second minimum and gets the refusal toast.
        pages.pickTime(0, 0, 3);
        assertEquals(settings.getString(R.string.time_picker_min_time), ShadowToast.getTextOfLatestToast());
        // Default 5 means the key is either absent or 5; the refused 3 was not stored.
        assertEquals(5, Prefs.getIntOrDefault(settings.getString(R.string.key_seconds), 5));
        pages.click(settings, R.id.divider_bg_rl);
        pages.pickTime(0, 1, 30);
        assertEquals(1, Prefs.getInt(settings.getString(R.string.key_minutes)));
        assertEquals(30, Prefs.getInt(settings.getString(R.string.key_seconds)));
    }

    @Test
    public void displayFieldsNeedAtLeastTwo() throws Exception {
        // The app needs a configured back end before the config screen can be opened directly.
        host.configure(stub);
        BookingDisplayConfigActivity display = host.open(BookingDisplayConfigActivity.class, new Intent(host.app, BookingDisplayConfigActivity.class));
        // Clicks six field rows so that fewer than two remain selected, which the back press must
        // then refuse.
        for (int row : new int[]{R.id.ll_cust_name, R.id.ll_time, R.id.ll_activity, R.id.ll_locker, R.id.ll_booking_desc, R.id.ll_infrastructure}) {
            display.findViewById(row).performClick();
        }
        display.onBackPressed();
        assertEquals(display.getString(R.string.booking_config_select_atleast_2), ShadowToast.getTextOfLatestToast());
        assertFalse(display.isFinishing());
        // Read with default true, the customer-name preference is expected to be true after the
        // refused back press.
        assertTrue(Prefs.getBoolean(display.getString(R.string.prefs_booking_cust_name), true));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletFieldTemplateKeepsAtLeastTwoFields() throws Exception {
        host.configure(stub);
        DynamicBookingConfigActivity config = host.open(DynamicBookingConfigActivity.class, new Intent(host.app, DynamicBookingConfigActivity.class));
        config.findViewById(R.id.txt3FieldsSelection).performClick();
        assertEquals(PreviewOption.THREE_FIELDS.getValue(), Prefs.getInt("pref_preview_option"));
        // With the three-field template the fourth field holder is hidden.
        assertEquals(View.GONE, config.findViewById(R.id.rlField4Holder).getVisibility());
        config.findViewById(R.id.imgField1Cancel).performClick();
        assertEquals(BookingFields.NONE.getCode(), Prefs.getInt("pref_custom_field_1_id"));
        // Cancelling field 2 as well would leave one field, so it is refused with a toast and
        // field 2 keeps TIME.
        config.findViewById(R.id.imgField2Cancel).performClick();
        assertEquals(config.getString(R.string.field_restriction), ShadowToast.getTextOfLatestToast());
        assertEquals(BookingFields.TIME.getCode(), Prefs.getInt("pref_custom_field_2_id"));
    }
}
