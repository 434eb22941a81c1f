package com.renvanor.infoplay;

import android.app.Activity;
import android.content.Intent;

import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.manager.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class W4ProbeTest {

    private final Host host = new Host();

    @Test
    public void probe() throws Exception {
        SettingsActivity s = host.open(SettingsActivity.class, new Intent(host.app, SettingsActivity.class));
        System.out.println("P1 " + Host.texts(s));
        for (int id : new int[]{R.id.ll_interrupted_display, R.id.ll_auto_launch_app, R.id.ll_login_authentication}) {
            s.findViewById(id).performClick();
            host.run(Duration.ofMillis(100));
        }
        System.out.println("P2 " + Prefs.getBoolean2("pref_int_display", true) + Prefs.getBoolean2("pref_auto_launch_app", true) + Prefs.getBoolean2("pref_login_auth", true) + " toast " + ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.ll_switch_screen).performClick();
        host.run(Duration.ofMillis(500));
        System.out.println("P3 " + s.getSupportFragmentManager().getFragments() + Host.texts(s));
        s.findViewById(R.id.check_switch).performClick();
        host.run(Duration.ofMillis(100));
        System.out.println("P4 " + Prefs.getBoolean2("switch_state", false) + " " + Prefs.getInt2("page_1_title") + Prefs.getInt2("page_2_title") + Prefs.getInt2("page_3_title"));
        s.findViewById(R.id.idle_row).performClick();
        host.run(Duration.ofMillis(100));
        System.out.println("P5 " + ShadowDialog.getLatestDialog());
        s.onBackPressed();
        host.run(Duration.ofMillis(500));
        s.findViewById(R.id.ll_advertisement).performClick();
        host.run(Duration.ofMillis(500));
        System.out.println("P6 " + s.getSupportFragmentManager().getFragments() + Host.texts(s));
        s.findViewById(R.id.addImageLayout).performClick();
        System.out.println("P7 " + shadowOf(s).getNextStartedActivityForResult());
    }
}
