package com.renvanor.infoplay;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.manager.InfoTypeDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class BookingSettingsTest {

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

    private SettingsActivity settingsFromDashboard() throws Exception {
        host.login(stub).findViewById(R.id.btnOKGotIt).performClick();
        dash = (DashboardActivity) host.follow(10000);
        dash.onPinVerified();
        return (SettingsActivity) host.follow(5000);
    }

    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            System.out.println("ROW " + ((TextView) row.findViewById(R.id.title)).getText());
            if (text.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.findViewById(R.id.container).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void probe() throws Exception {
        SettingsActivity settings = settingsFromDashboard();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT"); e.printStackTrace(System.out); });
        InfoTypeDataManager data = InfoTypeDataManager.getInstance(host.app);
        System.out.println("PLACES " + data.getSelectedPlaceIds() + " ACT " + data.getSelectedActivityIds());
        settings.findViewById(R.id.ll_booking_info_type).performClick();
        host.run(Duration.ofSeconds(1));
        System.out.println("S1 " + Host.texts(settings));
        settings.findViewById(R.id.divider_bg_sl_top).performClick();
        host.run(Duration.ofSeconds(1));
        System.out.println("S2 " + Host.texts(settings));
        ListView list = settings.findViewById(R.id.check_list_view);
        tapRow(list, "Court 1 - Sports hall");
        
        host.until(() -> false, 1000);
        settings.onBackPressed();
        host.run(Duration.ofSeconds(1));
        System.out.println("PLACES " + data.getSelectedPlaceIds() + " ACT " + data.getSelectedActivityIds());
        System.out.println("S3 " + Host.texts(settings));
        host.until(() -> false, 1000);
        System.out.println("S3b " + Host.texts(settings));
        for (com.renvanor.infoplay.database.PlaceData pd : data.buildPlaceDataList()) System.out.println("PD " + pd.getId() + " " + pd.isSelected() + " " + pd.getAllowedActivityIds());
        System.out.println("AM " + data.buildActivityMap().keySet());
        for (androidx.fragment.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f + " view " + f.getView());
            if (f instanceof com.renvanor.infoplay.fragment.OccupancyOverviewConfigFragment) {
                for (String n : new String[]{"titles", "loadThread", "hasSelection"}) {
                    java.lang.reflect.Field fl = f.getClass().getDeclaredField(n); fl.setAccessible(true);
                    Object v = fl.get(f);
                    System.out.println("FLD " + n + " " + v + (v instanceof Thread ? " " + ((Thread) v).getState() + java.util.Arrays.toString(((Thread) v).getStackTrace()) : ""));
                }
                System.out.println("ACTV " + ((TextView) f.getView().findViewById(R.id.activities)).getText());
            }
        }
        settings.findViewById(R.id.divider_bg_2_rl).performClick();
        host.run(Duration.ofSeconds(1));
        System.out.println("S4 " + Host.texts(settings));
        list = settings.findViewById(R.id.check_list_view);
        tapRow(list, "Badminton"); tapRow(list, "Futsal"); tapRow(list, "Futsal");
        settings.onBackPressed();
        host.until(() -> false, 1000);
        System.out.println("PLACES " + data.getSelectedPlaceIds() + " ACT " + data.getSelectedActivityIds());
        System.out.println("S5 " + Host.texts(settings));
        settings.onBackPressed();
        host.run(Duration.ofSeconds(1));
        settings.onBackPressed();
        host.run(Duration.ofSeconds(1));
        System.out.println("FIN " + settings.isFinishing());
        MenuItem item = ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_overview);
        dash.onNavigationItemSelected(item);
        host.until(() -> Host.texts(dash).contains("Jan"), 10000);
        System.out.println("D1 " + Host.texts(dash));
    }
}
