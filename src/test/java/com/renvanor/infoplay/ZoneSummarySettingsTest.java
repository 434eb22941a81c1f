/*
 * Drives the zone-summary page of SettingsActivity against BackendStub. One test leaves only GYM
 * checked, waits until InfoTypeDataManager holds that zone's id, and then expects the dashboard's
 * zone summary to list GYM but not POOL. The other test expects an empty zone list and a too-short
 * auto-slide time to be refused. selectZones is the shared step that brings every row's checkbox
 * to the wanted state.
 */
package com.renvanor.infoplay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.fragment.CheckboxListFragment;
import com.renvanor.infoplay.manager.InfoTypeDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Zone-summary settings (zones, auto-slide interval) and what the zone summary screen makes of them. */
@RunWith(RobolectricTestRunner.class)
public class ZoneSummarySettingsTest extends WithBackEnd {

    private SettingsPages pages;

    @Before
    public void setUp() throws Exception {
        pages = new SettingsPages(host, stub);
    }

    /** Checks the given zones in the zone list and unchecks the others. */
    private void selectZones(SettingsActivity settings, String... zones) {
        ListView list = settings.findViewById(R.id.check_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a fresh row for each position from the adapter's state. Its container
            // is clicked only when its box differs from the wanted state, so calling with no names
            // clears every checked zone.
            View row = list.getAdapter().getView(i, null, list);
            boolean wanted = Arrays.asList(zones).contains(((TextView) row.findViewById(R.id.title)).getText().toString());
            if (((CheckBox) row.findViewById(R.id.checkbox)).isChecked() != wanted) {
                row.findViewById(R.id.container).performClick();
            }
        }
    }

    @Test
    public void theZoneSummaryShowsTheZonesSelectedInItsSettings() throws Exception {
        pages.dashboard();
        SettingsActivity settings = pages.settings();
        pages.click(settings, R.id.ll_zone_smmm_info_type);
        pages.click(settings, R.id.ll_select_zones);
        selectZones(settings, "GYM");
        settings.onBackPressed();
        InfoTypeDataManager data = InfoTypeDataManager.getInstance(host.app);
        // GYM has to resolve to Z2. The save finishes out of step with the test, hence the wait.
        assertTrue(host.until(() -> data.getSelectedZoneIds().equals(Collections.singletonList("Z2")), 5000));
        DashboardActivity dash = pages.leave(settings);
        pages.show(R.id.nav_zone_summary);
        assertTrue(Host.texts(dash), host.until(() -> Host.texts(dash).contains("GYM"), 10000));
        assertFalse(Host.texts(dash).contains("POOL"));
    }

    @Test
    public void noZoneAndAnAutoSlideUnderFiveSecondsAreRefused() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_zone_smmm_info_type);
        pages.click(settings, R.id.ll_select_zones);
        selectZones(settings);
        settings.onBackPressed();
        assertEquals(settings.getString(R.string.zone_validate_message), ShadowToast.getTextOfLatestToast());
        // The zone list's fragment is still attached under its tag, which shows that back was
        // refused and the page stayed.
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag(settings.getString(R.string.tag_falcon_config)) instanceof CheckboxListFragment);

        pages.click(settings, R.id.ll_interval);
        // Four seconds is under the five-second minimum and is refused with a toast. The pick of 1
        // minute 30 seconds then shows as " 1m 30s".
        pages.pickTime(0, 0, 4);
        assertEquals(settings.getString(R.string.auto_slide_time_), ShadowToast.getTextOfLatestToast());
        pages.click(settings, R.id.ll_interval);
        pages.pickTime(0, 1, 30);
        assertEquals(" 1m 30s", ((TextView) settings.findViewById(R.id.tv_time_interval)).getText().toString());
    }
}
