/*
 * Checks the dashboard's idle rotation and its advertisements. Each test writes the same
 * preference keys the settings pages would, reaches the dashboard through SettingsPages, and then
 * moves the host's clock with host.run. Fragment tags show which page is up, and started
 * activities show when an advertisement opens. Idle and page times are 5 s and ads start after 5
 * s, so each wait ends a second past a switch rather than on its edge.
 */
package com.renvanor.infoplay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renvanor.infoplay.activity.AdvertisementActivity;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.manager.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dashboard's idle rotation over the switch-screen pages, and the advertisements between them. */
@RunWith(RobolectricTestRunner.class)
public class RotationAndAdvertisementTest extends WithBackEnd {

    /**
     * A page counts as shown while a fragment with its tag string is attached.
     */
    private boolean shows(DashboardActivity dash, int tagRes) {
        return dash.getSupportFragmentManager().findFragmentByTag(dash.getString(tagRes)) != null;
    }

    /** As the switch-screen settings store them: on, 5 s times, pages bookings, zone summary (off), exhibition. */
    private DashboardActivity dashboardRotatingOverBookingsAndExhibition() throws Exception {
        Prefs.putBoolean("switch_state", true);
        Prefs.putInt("page_1_title", 12);
        Prefs.putInt("page_2_title", 11);
        Prefs.putInt("page_3_title", 13);
        // The second page is switched off, so the rotation must skip it.
        Prefs.putBoolean("page_2_description", false);
        return new SettingsPages(host, stub).dashboard();
    }

    @Test
    public void afterTheIdleTimeTheDashboardShowsTheEnabledPagesInOrderThenHome() throws Exception {
        DashboardActivity dash = dashboardRotatingOverBookingsAndExhibition();
        assertTrue(shows(dash, R.string.tag_fragment_visitor_info));

        // At 6 s the 5 s idle time has passed and the first enabled page is up; each further 5 s
        // moves on one page, and the last page is followed by home again.
        host.run(Duration.ofSeconds(6));
        assertTrue(shows(dash, R.string.tag_fragment_booking_overview));
        host.run(Duration.ofSeconds(5));
        assertTrue(shows(dash, R.string.tag_fragment_exhibition));
        host.run(Duration.ofSeconds(5));
        assertTrue(shows(dash, R.string.tag_fragment_visitor_info));
    }

    @Test
    public void aTouchOnTheBookingsScreenStartsTheIdleTimeAgain() throws Exception {
        DashboardActivity dash = dashboardRotatingOverBookingsAndExhibition();
        host.run(Duration.ofSeconds(6));
        assertTrue(shows(dash, R.string.tag_fragment_booking_overview));

        // Worked timing: bookings came at 5 s, and the touch lands at 7 s. Without it exhibition
        // would follow at 10 s; with it, at 12 s. So 11 s still shows bookings and 13 s shows
        // exhibition.
        host.run(Duration.ofSeconds(1));
        // A touch that no view inside takes goes to the screen's own listener (here the lists cover the screen).
        View bookings = dash.getSupportFragmentManager().findFragmentByTag(dash.getString(R.string.tag_fragment_booking_overview)).getView();
        // Calls the view's touch listener directly with a down event at (1, 1).
        shadowOf(bookings).getOnTouchListener().onTouch(bookings, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.run(Duration.ofSeconds(4));
        assertTrue(shows(dash, R.string.tag_fragment_booking_overview));
        host.run(Duration.ofSeconds(2));
        assertTrue(shows(dash, R.string.tag_fragment_exhibition));
    }

    private File picture(String name) throws Exception {
        File image = new File(host.app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8x8 PNG gives the advertisement screen a real image file at a known path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    @Test
    public void anEnabledAdWaitsForTheClosedDrawerThenShowsForItsDuration() throws Exception {
        File image = picture("ad.png");
        // As the advertisement settings store them: on, one picked image, start after 5 s (the default), show for 8 s.
        Prefs.putBoolean("advertisement_enable", true);
        Prefs.putString("ad_1_title", image.getPath());
        Prefs.putBoolean("ad_1_sub_title", true);
        Prefs.putInt("advertisement_duration_second", 8);
        DashboardActivity dash = new SettingsPages(host, stub).dashboard();
        DrawerLayout drawer = dash.findViewById(R.id.drawer);

        // While the drawer is open the ad holds back, even past its 5 s start.
        drawer.openDrawer(GravityCompat.START, false);
        host.run(Duration.ofSeconds(6));
        assertNull(host.shadowApp.getNextStartedActivity());
        drawer.closeDrawer(GravityCompat.START, false);
        host.run(Duration.ofSeconds(6));
        // 6 s after the drawer closes, the ad has started.
        Activity ad = host.follow(1000);
        assertNotNull(ad);
        assertEquals(AdvertisementActivity.class, ad.getClass());
        assertEquals(image.getPath(), ad.getIntent().getStringExtra("image_path"));
        // The 8 s duration at work: the ad is still up after 7 s and finishing after the 8th.
        host.run(Duration.ofSeconds(7));
        assertTrue(!ad.isFinishing());
        host.run(Duration.ofSeconds(1));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void anAdSwitchedOffWhileTheOtherShowsIsLeftOutOfTheNextRound() throws Exception {
        File first = picture("ad.png");
        Prefs.putBoolean("advertisement_enable", true);
        Prefs.putString("ad_1_title", first.getPath());
        Prefs.putBoolean("ad_1_sub_title", true);
        Prefs.putString("ad_2_title", picture("ad2.png").getPath());
        Prefs.putBoolean("ad_2_sub_title", true);
        DashboardActivity dash = new SettingsPages(host, stub).dashboard();
        host.run(Duration.ofSeconds(6));
        assertEquals(first.getPath(), host.follow(1000).getIntent().getStringExtra("image_path"));

        // The second ad is switched off in the settings while the first one shows.
        Prefs.putBoolean("ad_2_sub_title", false);
        // The first ad ends and the dashboard is current again. The next round offers the first ad
        // again, because the second was switched off in between.
        assertEquals(dash, host.follow(10000));
        host.run(Duration.ofSeconds(6));
        assertEquals(first.getPath(), host.follow(1000).getIntent().getStringExtra("image_path"));
    }
}
