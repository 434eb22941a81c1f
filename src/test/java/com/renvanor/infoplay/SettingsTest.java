package com.renvanor.infoplay;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.manager.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the Settings page's rows, each stored and applied by the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BackendStub stub;
    private final Host host = new Host();
    private DashboardActivity dash;

    @Before
    public void setUp() throws Exception {
        stub = BackendStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Logs in, goes on from the help to the Dashboard, and opens Settings as the settings PIN gate does. */
    private SettingsActivity settingsFromDashboard() throws Exception {
        host.login(stub).findViewById(R.id.btnOKGotIt).performClick();
        dash = (DashboardActivity) host.follow(10000);
        dash.onPinVerified();
        return (SettingsActivity) host.follow(5000);
    }

    private SettingsActivity settings() throws Exception {
        host.configure(stub);
        return host.open(SettingsActivity.class, new Intent(host.app, SettingsActivity.class));
    }

    /** Picks the option at the given row of the radio dialog shown under "tag", and presses its OK button. */
    private void choose(SettingsActivity activity, int listId, int row, int okId) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        ListView list = dialog.getDialog().findViewById(listId);
        list.getAdapter().getView(row, null, list).findViewById(R.id.row_layout).performClick();
        dialog.getDialog().findViewById(okId).performClick();
        host.run(Duration.ofMillis(100));
    }

    @Test
    public void interactiveDisplayOffIsStoredAndLocksTheDashboardDrawer() throws Exception {
        SettingsActivity settings = settingsFromDashboard();
        settings.findViewById(R.id.ll_interrupted_display).performClick();
        settings.findViewById(R.id.ll_auto_launch_app).performClick();
        assertFalse(Prefs.getBoolean2("pref_int_display", true));
        assertFalse(Prefs.getBoolean2("pref_auto_launch_app", true));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        shadowOf(dash).receiveResult(new Intent(dash, SettingsActivity.class), Activity.RESULT_CANCELED, null);
        DrawerLayout drawer = dash.findViewById(R.id.drawer);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void homeScreenChoiceIsStoredWithTheOtherScreensAsTheRotationPages() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_home_screen).performClick();
        host.run(Duration.ZERO);
        choose(settings, R.id.lv_numberplate, 1, R.id.btn_ok);
        assertEquals(1, Prefs.getInt2("pref_key_home"));
        assertEquals(10, Prefs.getInt2("page_1_title"));
        assertEquals(12, Prefs.getInt2("page_2_title"));
    }

    @Test
    public void syncDataDownloadsTheMasterDataAgainAndSaysWhenTheBackEndIsGone() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_sync_data).performClick();
        assertTrue(host.until(() -> settings.getString(R.string.txt_synced).equals(ShadowToast.getTextOfLatestToast()), 10000));
        stub.stop();
        settings.findViewById(R.id.ll_sync_data).performClick();
        assertTrue(host.until(() -> settings.getString(R.string.txt_sync_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void layoutOrientationChoiceIsStoredAndOpensTheDisplaySettingsOnADeviceWithoutSensor() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_layout_orientation).performClick();
        host.run(Duration.ZERO);
        choose(settings, R.id.lv_numberplate, 0, R.id.btn_ok);
        assertEquals(Orientation.Landscape.getValue(), Prefs.getInt2("pref_key_orientation"));
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void eventLogTraceAsksFirstAndCancelTurnsItOffAgain() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_event_log_tracing).performClick();
        host.run(Duration.ZERO);
        assertTrue(Prefs.getBoolean2("pref_event_log_trace", false));
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("tag");
        confirm.getDialog().findViewById(R.id.btn_confirm_no).performClick();
        host.run(Duration.ZERO);
        assertFalse(Prefs.getBoolean2("pref_event_log_trace", true));
        assertEquals(View.GONE, settings.findViewById(R.id.iv_tracing_warning).getVisibility());
    }

    @Test
    public void loginAuthenticationChangeRestartsTheAppOnLeaving() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_login_authentication).performClick();
        assertFalse(Prefs.getBoolean2("pref_login_auth", true));
        settings.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageAndThemeChoicesAreStoredAndSettingsReopensWithThem() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.ll_language).performClick();
        host.run(Duration.ZERO);
        choose(settings, R.id.audio_guide_dialog_list, 1, R.id.ok_button);
        SettingsActivity dutch = (SettingsActivity) host.follow(5000);
        assertEquals("nl", dutch.getResources().getConfiguration().getLocales().get(0).getLanguage());
        dutch.findViewById(R.id.ll_change_theme).performClick();
        host.run(Duration.ZERO);
        choose(dutch, R.id.theme_list, 2, R.id.btn_ok);
        assertEquals(ThemeOptions.Theme_Teal_Light.getValue(), Prefs.getInt2("pref_key_theme"));
        SettingsActivity teal = (SettingsActivity) host.follow(5000);
        TypedValue primary = new TypedValue();
        teal.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(teal.getColor(R.color.teal), primary.data);
    }
}
