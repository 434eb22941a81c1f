/*
 * Checks the exhibition settings against the stub back end. `SettingsPages` logs in, opens the
 * dashboard and enters the settings, and the exposition list is opened on the exhibition settings
 * page. The first test filters the list by type in `ExhibitionFilterActivity` and picks one
 * exposition. It turns the ticket price off, returns to the dashboard, and checks that the
 * exhibition screen shows only that exposition without prices. The second test checks that
 * unchecking the last chosen exposition is refused with a toast. Files saved on worker threads are
 * awaited with `host.rewritten` against their content read before the change.
 */
package com.renvanor.infoplay;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.ExhibitionFilterActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.fragment.CheckboxListFragment;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Exhibition settings with the exhibition filter, and what the exhibition screen then shows. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitionSettingsTest extends WithBackEnd {

    private SettingsPages pages;

    @Before
    public void setUp() {
        // A fresh helper per test, sharing the test's host and stub.
        pages = new SettingsPages(host, stub);
    }

    /** Logs in, opens Settings from the Dashboard through the PIN gate, then the exhibition settings' exposition list. */
    private SettingsActivity expositionList() throws Exception {
        pages.dashboard();
        SettingsActivity settings = pages.settings();
        pages.click(settings, R.id.ll_exhibition_info_type);
        pages.click(settings, R.id.exposition_part);
        return settings;
    }

    private void tap(ListView list, String text) {
        // Finds the row whose title has the given text and clicks its container, which toggles it.
        pages.tap(list, R.id.title, R.id.container, text);
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built afresh from the adapter, and the titles are joined with ";".
            // For example, two rows give "Dinosaurs;Little explorers;".
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void typeFilterAndChosenExpositionDecideWhatTheExhibitionScreenShows() throws Exception {
        SettingsActivity settings = expositionList();
        pages.click(settings, R.id.img_filter);
        ExhibitionFilterActivity filter = (ExhibitionFilterActivity) host.follow(5000);
        // Running one second lets the filter load its types before the second checkbox's
        // visibility is read.
        host.run(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, filter.findViewById(R.id.checkBoxSecond).getVisibility());
        // The type file's content is read before the tap, so `rewritten` can wait until the saved
        // content differs.
        String types = Utility.readFile(host.app, Global.EXPOSITION_TYPE_FILE);
        tap(filter.findViewById(R.id.list_view_check), "Permanent");
        assertTrue(host.rewritten(Global.EXPOSITION_TYPE_FILE, types));
        filter.onBackPressed();
        // Back finishes the filter, and `follow` then moves on to the next activity the host
        // started.
        assertTrue(host.until(filter::isFinishing, 10000));
        host.follow(5000);
        host.run(Duration.ofSeconds(1));
        ListView list = settings.findViewById(R.id.check_list_view);
        // After filtering by Permanent, only these two expositions are listed.
        assertEquals("Dinosaurs;Little explorers;", rows(list));
        tap(list, "Dinosaurs");
        settings.onBackPressed();
        host.run(Duration.ofSeconds(1));
        // Clicking the ticket-price row turns prices off here, as the final check expects no
        // price.
        pages.click(settings, R.id.show_ticket_price);
        DashboardActivity dash = pages.leave(settings);
        pages.show(R.id.nav_exhibition);
        assertTrue(host.until(() -> Host.texts(dash).contains("Dinosaurs"), 10000));
        // Six seconds on the host's clock would reach a rotation, so no other exposition may
        // appear.
        host.run(Duration.ofSeconds(6));
        String screen = Host.texts(dash);
        assertFalse(screen, screen.contains("Little explorers") || screen.contains("Into space") || screen.contains("12.50"));
    }

    @Test
    public void expositionListKeepsAtLeastOneChosen() throws Exception {
        SettingsActivity settings = expositionList();
        // The exposition file is read before the change so the worker thread's save can be
        // awaited.
        String expositions = Utility.readFile(host.app, Global.EXPOSITION_FILE_NAME);
        tap(settings.findViewById(R.id.check_list_view), "Dinosaurs");
        settings.onBackPressed();
        // the list is saved on a worker thread
        assertTrue(host.rewritten(Global.EXPOSITION_FILE_NAME, expositions));
        pages.click(settings, R.id.exposition_part);
        // This tap would leave no exposition chosen.
        tap(settings.findViewById(R.id.check_list_view), "Dinosaurs");
        settings.onBackPressed();
        // Going back is then refused with the validation toast, and the exposition list stays in
        // place.
        assertEquals(settings.getString(R.string.exposition_validate_message), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag(settings.getString(R.string.title_reader_zone)) instanceof CheckboxListFragment);
    }
}
