/*
 * Drives the visitor-info page of SettingsActivity through SettingsPages. Tests open it from a
 * dashboard when the effect on screen matters, or straight from login when only the page's own
 * checks matter. The end-to-end tests pick readers in both zones with selectReaders, change
 * settings, leave to the dashboard and wait for its real-time connection. They then push passes,
 * which BackendStub logs and sends as Subscription events. The other tests cover refused or
 * trimmed input: blank texts, a message over fifty characters, auto-clear times and a custom
 * picture with no file.
 */
package com.renvanor.infoplay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.DisplayVisInfoActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.manager.InfoTypeDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Visitor-info settings (zones, visible number, invalid message, name, ...) and what the visitor screen makes of them. */
@RunWith(RobolectricTestRunner.class)
public class VisitorSettingsTest extends WithBackEnd {

    private SettingsPages pages;

    @Before
    public void setUp() throws Exception {
        pages = new SettingsPages(host, stub);
    }

    /**
     * Selects the readers of both zones, as the visitor screen's reader filter does, one zone after the other: each
     * save's file write ends before the next starts (two writes of the reader file at once may land in either order).
     */
    private InfoTypeDataManager selectReaders() {
        InfoTypeDataManager data = InfoTypeDataManager.getInstance(host.app);
        // Trampoline schedulers run the saves' io and computation work on this thread, so the
        // first save's write ends before the second starts. The reset afterwards puts the default
        // schedulers back for the rest of the test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Z1 gets readers R1 and R2, and Z2 gets R3; the tests below rely on which zone each
        // reader belongs to.
        data.saveReaderSelection(new ArrayList<>(Arrays.asList("R1", "R2")), "Z1");
        data.saveReaderSelection(new ArrayList<>(Collections.singletonList("R3")), "Z2");
        RxJavaPlugins.reset();
        return data;
    }

    private boolean shows(DashboardActivity dash, String text) throws InterruptedException {
        // Polls the dashboard's texts for up to 10 s and gives false if the text never appears.
        return host.until(() -> Host.texts(dash).contains(text), 10000);
    }

    @Test
    public void theVisitorScreenShowsTheChosenZoneUpToTheChosenNumberWithTheInvalidMessage() throws Exception {
        pages.dashboard();
        InfoTypeDataManager data = selectReaders();
        SettingsActivity settings = pages.settings();
        pages.click(settings, R.id.ll_vis_info_type);
        pages.click(settings, R.id.visitor_zones);
        pages.tap(settings.findViewById(R.id.lv_numberplate), R.id.text_title, R.id.row_layout, "POOL");
        settings.onBackPressed();
        // Leaving the zone list saves the selection out of step with the test, hence the wait;
        // POOL has to resolve to Z1.
        assertTrue(host.until(() -> data.getSelectedVisitorZoneIds().equals(Collections.singletonList("Z1")), 5000));
        pages.choose(settings, R.id.visitor_visible_number, "1");
        pages.click(settings, R.id.reader_config);
        Dialog message = pages.dialog(settings);
        ((TextView) message.findViewById(R.id.edt)).setText("Pass expired, see the desk");
        message.findViewById(R.id.ok_bt).performClick();
        DashboardActivity dash = pages.leave(settings);

        // Pushes start only once the app holds a connection to BackendStub's real-time socket,
        // since each pushVisitor goes out as one event on it.
        assertTrue(host.until(() -> stub.realTimeClients() > 0, 10000));
        // R3 is in Z2, which is not selected, so this pass must not reach the screen. pushVisitor
        // throws if the subscription is not in the data.
        stub.pushVisitor("R3", "S1", false);
        stub.pushVisitor("R1", "S2", false);
        assertTrue(Host.texts(dash), shows(dash, "Tom Dubois"));
        stub.pushVisitor("R1", "S3", false);
        assertTrue(Host.texts(dash), shows(dash, "Noor Vermeulen"));
        String screen = pages.texts(dash);
        assertTrue(screen, screen.contains("Pass expired, see the desk"));
        // With one visible visitor, S3's pass replaces S2's, so Tom Dubois must be gone.
        assertFalse(screen, screen.contains("Tom Dubois") || screen.contains("Lisa Wouters"));
    }

    @Test
    public void hiddenDisplayFieldsAreHiddenOnTheVisitorScreenAndOneFieldMustStay() throws Exception {
        pages.dashboard();
        selectReaders();
        SettingsActivity settings = pages.settings();
        pages.click(settings, R.id.ll_vis_info_type);
        pages.click(settings, R.id.visitor_info_types);
        DisplayVisInfoActivity fields = (DisplayVisInfoActivity) host.follow(10000);
        assertTrue(host.until(() -> ((Spinner) fields.findViewById(R.id.spinnerGender)).getAdapter() != null, 10000));
        // Each click toggles a row off, so all five fields end up hidden. Back must then be
        // refused with a toast while the activity stays open.
        for (int row : new int[]{R.id.rowVisitorName, R.id.rowProfilePicture, R.id.rowGender, R.id.rowAge, R.id.rowMembership}) {
            pages.click(fields, row);
        }
        fields.onBackPressed();
        assertEquals(fields.getString(R.string.fewElementsMustBeDisplayed), ShadowToast.getTextOfLatestToast());
        assertFalse(fields.isFinishing());
        // Turning the name back on leaves one field shown, which is enough for back to finish the
        // activity.
        pages.click(fields, R.id.rowVisitorName);
        fields.onBackPressed();
        assertTrue(fields.isFinishing());
        DashboardActivity dash = pages.leave(settings);
        // the dashboard is resumed, with the visitor screen it showed, when the settings close

        assertTrue(host.until(() -> stub.realTimeClients() > 0, 10000));
        stub.pushVisitor("R1", "S2", false);
        stub.pushVisitor("R3", "S2", false);
        assertTrue(Host.texts(dash), shows(dash, "Tom Dubois"));
        // Membership stays hidden, so its text must not appear beside the visitor's name.
        assertFalse(pages.texts(dash).contains("10-visit card"));
    }

    @Test
    public void theInvalidMessageKeepsFiftyCharactersAndABlankOneShowsNone() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_vis_info_type);
        pages.click(settings, R.id.reader_config);
        Dialog message = pages.dialog(settings);
        String sixty = "Your pass is not valid here, please ask at the desk for help";
        ((TextView) message.findViewById(R.id.edt)).setText(sixty);
        // The field keeps at most 50 characters. Of the 60 typed, the first 50 are kept, ending in
        // "des", and the counter reads 50 / 50.
        assertEquals("50 / 50", ((TextView) message.findViewById(R.id.countText)).getText().toString());
        message.findViewById(R.id.ok_bt).performClick();
        assertEquals(sixty.substring(0, 50), text(settings, R.id.reader_config_text));
        pages.click(settings, R.id.reader_config);
        message = pages.dialog(settings);
        ((TextView) message.findViewById(R.id.edt)).setText("  ");
        message.findViewById(R.id.ok_bt).performClick();
        assertEquals("None", text(settings, R.id.reader_config_text));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_vis_info_type);
        assertTrue(settings.findViewById(R.id.visitor_name).isShown());
        pages.click(settings, R.id.visitor_name);
        Dialog name = pages.dialog(settings);
        ((TextView) name.findViewById(R.id.input_name)).setText("   ");
        name.findViewById(R.id.button_submit).performClick();
        // A name of only spaces keeps the dialog open.
        assertTrue(name.isShowing());
        ((TextView) name.findViewById(R.id.input_name)).setText("Entrance hall");
        name.findViewById(R.id.button_submit).performClick();
        host.run(Duration.ZERO);
        assertFalse(name.isShowing());
        assertEquals("Entrance hall", text(settings, R.id.visitor_name_text));
    }

    @Test
    public void theAutoClearIntervalMustBeUnderAnHourAndNotZero() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_vis_info_type);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // While auto-clear is off, the interval row opens nothing: the latest AlertDialog is still
        // the one from before the click.
        pages.click(settings, R.id.visitor_interval_layout);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        pages.click(settings, R.id.visitor_auto_clear_toggle);
        pages.click(settings, R.id.visitor_interval_layout);
        pages.pickTime(0, 0, 0);
        assertEquals(settings.getString(R.string.invalid_auto_clear_interval), ShadowToast.getTextOfLatestToast());
        pages.click(settings, R.id.visitor_interval_layout);
        pages.pickTime(1, 0, 5);
        assertEquals(" 1m", text(settings, R.id.visitor_auto_clear_interval_text));
        pages.click(settings, R.id.visitor_interval_layout);
        pages.pickTime(0, 2, 5);
        assertEquals(" 2m 5s", text(settings, R.id.visitor_auto_clear_interval_text));
    }

    @Test
    public void aCustomPictureIsRefusedWithoutAPictureFile() throws Exception {
        SettingsActivity settings = pages.settingsFromLogin();
        pages.click(settings, R.id.ll_vis_info_type);
        pickPicture(settings, R.string.article_picture);
        assertEquals("Article", text(settings, R.id.visitor_profile_text));
        Dialog dialog = pickPicture(settings, R.string.custom_picture);
        // Without a picture file the custom option is refused: the dialog stays open and the
        // earlier choice remains.
        assertEquals(settings.getString(R.string.no_custom_picture_to_show), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("Article", text(settings, R.id.visitor_profile_text));
    }

    /**
     * Opens the profile-picture dialog, taps the row titled with the option's text and presses OK.
     * It returns the dialog so the caller can check whether it stayed open.
     */
    private Dialog pickPicture(SettingsActivity settings, int option) {
        pages.click(settings, R.id.visitor_profile);
        Dialog dialog = pages.dialog(settings);
        pages.tap(dialog.findViewById(R.id.lv_list), R.id.text_title, R.id.row_layout, settings.getString(option));
        dialog.findViewById(R.id.btn_ok).performClick();
        host.run(Duration.ZERO);
        return dialog;
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
