/*
 * Checks each row of the Settings page. SettingsPages opens the page from the dashboard's drawer
 * or from the login screen, then taps a row or picks an option in the row's dialog. The test reads
 * what Prefs stored and what the app does with it: the drawer lock, the orientation, the start
 * after boot, a toast or a recreated screen. Each Prefs read passes a default opposite to the
 * expected value, so a missing key fails the assertion instead of passing it.
 */
package com.renvanor.infoplay;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.manager.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings page's rows, each stored and applied by the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends WithBackEnd {

    private SettingsPages pages;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own helper, which remembers the dashboard it last reached.
        pages = new SettingsPages(host, stub);
    }

    @Test
    public void interactiveDisplayOffIsStoredAndLocksTheDashboardDrawer() throws Exception {
        pages.dashboard();
        SettingsActivity settings = pages.settings();
        // Each row toggles its setting; the false values read below show that both settings
        // started out on.
        pages.click(settings, R.id.ll_interrupted_display);
        pages.click(settings, R.id.ll_auto_launch_app);
        assertFalse(Prefs.getBoolean("pref_int_display", true));
        assertFalse(Prefs.getBoolean("pref_auto_launch_app", true));
        DashboardActivity dash = pages.leave(settings);
        DrawerLayout drawer = dash.findViewById(R.id.drawer);
        // Leaving returns to the dashboard, which applies the setting by locking its drawer
        // closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void homeScreenChoiceIsStoredWithTheOtherScreensAsTheRotationPages() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.choose(settings, R.id.ll_home_screen, settings.getString(R.string.home_zone_summary));
        // The home choice and the screens left over for rotation are stored as the numbers
        // asserted here.
        assertEquals(1, Prefs.getInt("pref_key_home"));
        assertEquals(10, Prefs.getInt("page_1_title"));
        assertEquals(12, Prefs.getInt("page_2_title"));
    }

    @Test
    public void layoutOrientationChoiceOpensTheDisplaySettingsOnADeviceWithoutSensorAndIsTheDashboardsFromItsNextStart() throws Exception {
        pages.dashboard();
        SettingsActivity settings = pages.settings();
        pages.choose(settings, R.id.ll_layout_orientation, settings.getString(R.string.landscape));
        assertEquals(Orientation.Landscape.getValue(), Prefs.getInt("pref_key_orientation"));
        // On this device, which has no orientation sensor, the choice also opens the system
        // display settings.
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        pages.leave(settings);
        // Logging out through the drawer and back in with the remembered credentials gives a new
        // dashboard, which requests landscape.
        pages.show(R.id.nav_out);
        assertEquals(SplashActivity.class, host.follow(5000).getClass());
        host.follow(10000).findViewById(R.id.btnLogin).performClick();
        DashboardActivity dash = (DashboardActivity) host.follow(10000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, dash.getRequestedOrientation());
    }

    @Test
    public void autoLaunchStartsTheAppAfterABootUntilItIsSwitchedOff() throws Exception {
        // Before any settings change, a boot broadcast launches the splash screen.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.run(Duration.ZERO);
        assertEquals(SplashActivity.class.getName(), host.shadowApp.getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_auto_launch_app);
        // After one tap on the row, the same broadcast starts nothing.
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.run(Duration.ZERO);
        assertNull(host.shadowApp.getNextStartedActivity());
    }

    @Test
    public void syncDataDownloadsTheMasterDataAgainAndSaysWhenTheBackEndIsGone() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_sync_data);
        assertTrue(host.until(() -> settings.getString(R.string.txt_synced).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // With the stub stopped, the same row ends in the sync error toast; polling is needed
        // because the sync runs in the background.
        stub.stop();
        pages.click(settings, R.id.ll_sync_data);
        assertTrue(host.until(() -> settings.getString(R.string.txt_sync_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void eventLogTraceAsksFirstAndCancelTurnsItOffAgain() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_event_log_tracing);
        // The tap turns tracing on at once and then asks for confirmation; No turns it off again
        // and hides the warning icon.
        assertTrue(Prefs.getBoolean("pref_event_log_trace", false));
        pages.dialog(settings).findViewById(R.id.btn_confirm_no).performClick();
        assertFalse(Prefs.getBoolean("pref_event_log_trace", true));
        assertEquals(View.GONE, settings.findViewById(R.id.iv_tracing_warning).getVisibility());
    }

    @Test
    public void loginAuthenticationIsStoredAsTheSwitchShowsAndAChangeRestartsTheAppOnLeaving() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        // Three taps leave the switch changed from where it started, and after each tap the stored
        // value matches the switch. Leaving with a changed value starts the splash screen.
        pages.click(settings, R.id.ll_login_authentication);
        assertFalse(Prefs.getBoolean("pref_login_auth", true));
        pages.click(settings, R.id.ll_login_authentication);
        assertTrue(Prefs.getBoolean("pref_login_auth", false));
        pages.click(settings, R.id.ll_login_authentication);
        assertFalse(Prefs.getBoolean("pref_login_auth", true));
        settings.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageAndThemeChoicesAreStoredAndSettingsReopensWithThem() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_language);
        Dialog languages = pages.dialog(settings);
        // Picking Dutch and pressing OK recreates the settings screen in that locale, so
        // host.follow returns a new activity.
        pages.tap(languages.findViewById(R.id.audio_guide_dialog_list), R.id.text_title, R.id.row_layout, settings.getString(R.string.language_dutch));
        languages.findViewById(R.id.ok_button).performClick();
        SettingsActivity dutch = (SettingsActivity) host.follow(5000);
        assertEquals("nl", dutch.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The first argument is the failure message: all texts on the screen.
        assertTrue(Host.texts(dutch), pages.texts(dutch).contains("Taal kiezen"));

        pages.click(dutch, R.id.ll_change_theme);
        Dialog themes = pages.dialog(dutch);
        // The theme choice is stored and the screen is recreated with it, so colorPrimary resolves
        // to the teal color.
        pages.tap(themes.findViewById(R.id.theme_list), R.id.text_title, R.id.row_layout, dutch.getString(R.string.theme_teal_light));
        themes.findViewById(R.id.btn_ok).performClick();
        assertEquals(ThemeOptions.Theme_Teal_Light.getValue(), Prefs.getInt("pref_key_theme"));
        SettingsActivity teal = (SettingsActivity) host.follow(5000);
        TypedValue primary = new TypedValue();
        teal.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(teal.getColor(R.color.teal), primary.data);
        // opened from the login screen, it goes back there, not to the dashboard
        teal.onBackPressed();
        host.run(java.time.Duration.ZERO);
        assertTrue(teal.isFinishing());
        // Back only finishes the screen and starts no activity.
        assertEquals(null, host.shadowApp.getNextStartedActivity());
    }
}
