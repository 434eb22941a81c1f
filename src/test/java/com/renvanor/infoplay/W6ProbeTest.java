package com.renvanor.infoplay;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.manager.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class W6ProbeTest extends WithBackEnd {
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void probe() throws Exception {
        SettingsPages pages = new SettingsPages(host, stub);
        pages.dashboard();
        SettingsActivity settings = pages.settings();
        pages.click(settings, R.id.ll_booking_info_type);
        pages.click(settings, R.id.divider_bg_sl_top);
        pages.tap(settings.findViewById(R.id.check_list_view), R.id.title, R.id.container, "Court 1 - Sports hall");
        host.until(() -> false, 500);
        settings.onBackPressed();
        host.until(() -> false, 1000);
        pages.click(settings, R.id.divider_bg_sl_middle);
        com.renvanor.infoplay.activity.DynamicBookingConfigActivity config = (com.renvanor.infoplay.activity.DynamicBookingConfigActivity) host.follow(5000);
        System.out.println("C1 " + Host.texts(config));
        config.findViewById(R.id.txt3FieldsSelection).performClick();
        System.out.println("C2 " + Host.texts(config));
        config.onBackPressed();
        System.out.println("S1 " + Host.texts(settings));
        DashboardActivity dash = pages.leave(settings);
        pages.show(R.id.nav_overview);
        host.until(() -> Host.texts(dash).contains("Janssens"), 10000);
        host.run(Duration.ofSeconds(2));
        System.out.println("D1 " + Host.texts(dash));
    }
}
