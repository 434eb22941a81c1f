/*
 * Drives the dashboard through a Robolectric host wired to a stub back end, with `host` and `stub`
 * inherited from `WithBackEnd`. The first test logs in and leaves the help screen. It then checks
 * the navigation header and the toolbar clock, opens the drawer and switches screens, opens About
 * us, logs out and logs in again, and finally checks the exit question on back. The second test
 * names three screens on their settings pages and checks that the toolbar title follows the
 * drawer. The steps must run in this order, because each one acts on the activity that the
 * previous step started, which `host.follow` waits for within a timeout in milliseconds.
 */
package com.renvanor.infoplay;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.renvanor.infoplay.activity.AboutusActivity;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.LoginActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.manager.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends WithBackEnd {

    @Test
    public void drawerSwitchesScreensOpensAboutUsAndLogsOutAndBackAsksBeforeExit() throws Exception {
        // `host.login` returns the help screen that appears after logging in to the stub.
        Activity help = host.login(stub);
        // the shop logo's name, as the settings hold it; the back end has that image
        Prefs.putString(host.app.getString(R.string.key_shop_logo), "logo.png");
        // The logo key is stored before this click, so the dashboard that the click opens finds it
        // when it builds its header.
        help.findViewById(R.id.btnOKGotIt).performClick();
        DashboardActivity dashboard = (DashboardActivity) host.follow(10000);

        NavigationView navigation = dashboard.findViewById(R.id.nav_view);
        ImageView logo = navigation.getHeaderView(0).findViewById(R.id.imageView);
        // The logo is fetched from the back end after the dashboard is shown, so the test polls
        // for up to 10 s until the image view has a drawable.
        assertTrue("shop logo", host.until(() -> logo.getDrawable() != null, 10000));
        assertEquals("Anna Peeters", ((TextView) navigation.getHeaderView(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Role: Manager", ((TextView) navigation.getHeaderView(0).findViewById(R.id.txt_email)).getText().toString());

        TextView date = dashboard.findViewById(R.id.txt_toolbar_date);
        // Clearing the date and then running one minute on the host proves that a periodic update
        // rewrites the text, rather than text left over from creation.
        date.setText("");
        host.run(Duration.ofMinutes(1));
        // The pattern has to match the toolbar's own format exactly, or `parse` throws.
        long shown = new SimpleDateFormat("EEEE - dd MMM yyyy, HH:mm", Locale.getDefault()).parse(date.getText().toString()).getTime();
        // The 120000 ms tolerance (two minutes) covers the seconds that `HH:mm` drops and the
        // minute just run.
        assertTrue(Math.abs(shown - System.currentTimeMillis()) < 120000);

        dashboard.findViewById(R.id.imgDrawer).performClick();
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer);
        // Robolectric draws nothing, so the drawer's slide advances only as the host draws a frame.
        assertTrue(host.until(() -> {
            host.frame();
            return drawer.isDrawerOpen(GravityCompat.START);
        }, 3000));
        Menu menu = navigation.getMenu();
        // `performIdentifierAction` fires the drawer's item listener as a tap would.
        menu.performIdentifierAction(R.id.nav_zone_summary, 0);
        // Running the looper with zero time commits the fragment transaction before the lookup by
        // tag.
        host.run(Duration.ZERO);
        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag("tag_fragment_zone_summary"));

        menu.performIdentifierAction(R.id.nav_about_us, 0);
        // About us is a separate activity, so it is taken from the host's started activities.
        Activity about = host.follow(5000);
        assertEquals(AboutusActivity.class, about.getClass());
        assertEquals("Version 1.9.3.0 (1)", ((TextView) about.findViewById(R.id.txt_about_version)).getText().toString());
        about.findViewById(R.id.btn_about_ok).performClick();
        // The OK button finishes About us and leaves the dashboard underneath.
        assertTrue(about.isFinishing());

        menu.performIdentifierAction(R.id.nav_out, 0);
        // Logging out restarts at the splash screen and finishes the dashboard.
        assertEquals(SplashActivity.class, host.follow(5000).getClass());
        assertTrue(dashboard.isFinishing());

        // Logged in again (remembered), back asks before leaving the app.
        ((LoginActivity) host.follow(10000)).findViewById(R.id.btnLogin).performClick();
        // The remembered credentials fill the login form, so one tap on Login is enough to reach
        // the dashboard.
        DashboardActivity again = (DashboardActivity) host.follow(10000);
        again.onBackPressed();
        host.run(Duration.ZERO);
        // The exit question is a dialog fragment added under the tag "tag", and it is found only
        // after the looper runs.
        DialogFragment exit = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("tag");
        assertEquals("Do you want to exit the app?", ((TextView) exit.getDialog().findViewById(R.id.body_message_text)).getText().toString());
        exit.getDialog().findViewById(R.id.ok_button).performClick();
        // Confirming the question finishes the dashboard, which ends the app.
        assertTrue(again.isFinishing());
    }

    @Test
    public void theNameSetOnAScreensSettingsPageIsItsTitle() throws Exception {
        // `SettingsPages` wraps the host and stub. `dashboard()` logs in and opens the dashboard,
        // and `settings()` goes on to the settings screen.
        SettingsPages pages = new SettingsPages(host, stub);
        pages.dashboard();
        SettingsActivity settings = pages.settings();
        // Each call names one screen: visitor info, zone summary and bookings, in that order.
        name(pages, settings, R.id.ll_vis_info_type, R.id.visitor_name, "Entrance hall");
        name(pages, settings, R.id.ll_zone_smmm_info_type, R.id.ll_name, "Hall zones");
        name(pages, settings, R.id.ll_booking_info_type, R.id.name_row, "Courts");
        DashboardActivity dashboard = pages.leave(settings);
        TextView title = dashboard.findViewById(R.id.txt_toolbar_title);
        // The dashboard comes back on the visitor info screen, so its name is the first title.
        assertEquals("Entrance hall", title.getText().toString());
        pages.show(R.id.nav_zone_summary);
        assertEquals("Hall zones", title.getText().toString());
        pages.show(R.id.nav_overview);
        assertEquals("Courts", title.getText().toString());
    }

    /** Opens the settings page, types the name in its name dialog and goes back. */
    private void name(SettingsPages pages, SettingsActivity settings, int page, int row, String name) {
        pages.click(settings, page);
        pages.click(settings, row);
        // This is the name dialog that the row click just opened on the settings screen.
        Dialog dialog = pages.dialog(settings);
        ((TextView) dialog.findViewById(R.id.input_name)).setText(name);
        dialog.findViewById(R.id.button_submit).performClick();
        // Back leaves the page, and running the looper commits that change so the next click finds
        // the settings list again.
        settings.onBackPressed();
        host.run(Duration.ZERO);
    }
}
