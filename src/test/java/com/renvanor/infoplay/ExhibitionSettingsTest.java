package com.renvanor.infoplay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.ExhibitionFilterActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.fragment.CheckboxListFragment;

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

/** Job 21: exhibition settings with the exhibition filter, and what the exhibition screen then shows. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionSettingsTest {

    private BackendStub stub;
    private final Host host = new Host();
    private DashboardActivity dash;

    @Before
    public void setUp() throws Exception {
        BookingSettingsTest.freshProcess();
        stub = BackendStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Logs in, opens Settings from the Dashboard as the PIN gate does, then the exhibition settings' exposition list. */
    private SettingsActivity expositionList() throws Exception {
        host.login(stub).findViewById(R.id.btnOKGotIt).performClick();
        dash = (DashboardActivity) host.follow(10000);
        dash.onPinVerified();
        SettingsActivity settings = (SettingsActivity) host.follow(5000);
        settings.findViewById(R.id.ll_exhibition_info_type).performClick();
        host.run(Duration.ofSeconds(1));
        settings.findViewById(R.id.exposition_part).performClick();
        host.run(Duration.ofSeconds(1));
        return settings;
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append(';');
        }
        return out.toString();
    }

    private static void tap(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(R.id.title)).getText().toString())) {
                item.findViewById(R.id.container).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    @Test
    public void typeFilterAndChosenExpositionDecideWhatTheExhibitionScreenShows() throws Exception {
        SettingsActivity settings = expositionList();
        settings.findViewById(R.id.img_filter).performClick();
        ExhibitionFilterActivity filter = (ExhibitionFilterActivity) host.follow(5000);
        host.run(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.checkBoxSecond).getVisibility());
        tap(filter.findViewById(R.id.list_view_check), "Permanent");
        host.run(Duration.ofMillis(500));
        filter.onBackPressed();
        assertTrue(host.until(filter::isFinishing, 10000));
        shadowOf(settings).receiveResult(new Intent(settings, ExhibitionFilterActivity.class), Activity.RESULT_OK, new Intent());
        host.run(Duration.ofSeconds(1));
        ListView list = settings.findViewById(R.id.check_list_view);
        assertEquals("Dinosaurs;Little explorers;", rows(list));
        tap(list, "Dinosaurs");
        settings.onBackPressed();
        host.run(Duration.ofSeconds(1));
        settings.findViewById(R.id.show_ticket_price).performClick();
        settings.onBackPressed();
        host.run(Duration.ofSeconds(1));
        settings.onBackPressed();
        shadowOf(dash).receiveResult(new Intent(dash, SettingsActivity.class), Activity.RESULT_OK, null);
        dash.onNavigationItemSelected(((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_exhibition));
        assertTrue(host.until(() -> Host.texts(dash).contains("Dinosaurs"), 10000));
        host.run(Duration.ofSeconds(6));
        String screen = Host.texts(dash);
        assertFalse(screen, screen.contains("Little explorers") || screen.contains("Into space") || screen.contains("12.50"));
    }

    @Test
    public void expositionListKeepsAtLeastOneChosen() throws Exception {
        SettingsActivity settings = expositionList();
        ListView list = settings.findViewById(R.id.check_list_view);
        tap(list, "Dinosaurs");
        settings.onBackPressed();
        host.run(Duration.ofSeconds(1));
        settings.findViewById(R.id.exposition_part).performClick();
        host.run(Duration.ofSeconds(1));
        tap(settings.findViewById(R.id.check_list_view), "Dinosaurs");
        settings.onBackPressed();
        assertEquals(settings.getString(R.string.exposition_validate_message), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.getSupportFragmentManager().getFragments().get(settings.getSupportFragmentManager().getFragments().size() - 1) instanceof CheckboxListFragment);
    }
}
