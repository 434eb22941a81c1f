package com.renvanor.infoplay;

import android.app.Dialog;
import android.widget.TextView;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.manager.InfoTypeDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stub.backend.BackendStub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Visitor-info settings (zones, visible number, invalid message, name, ...) and what the visitor screen makes of them. */
@RunWith(RobolectricTestRunner.class)
public class VisitorSettingsTest {

    private BackendStub stub;
    private final Host host = new Host();
    private SettingsPages pages;

    @Before
    public void setUp() throws Exception {
        stub = BackendStub.start();
        pages = new SettingsPages(host, stub);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private boolean shows(DashboardActivity dash, String text) throws InterruptedException {
        return host.until(() -> Host.texts(dash).contains(text), 10000);
    }

    @Test
    public void theVisitorScreenShowsTheChosenZoneUpToTheChosenNumberWithTheInvalidMessage() throws Exception {
        pages.dashboard();
        InfoTypeDataManager data = InfoTypeDataManager.getInstance(host.app);
        // the readers of both zones, as the visitor screen's reader filter selects them
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        data.saveReaderSelection(new ArrayList<>(Arrays.asList("R1", "R2")), "Z1");
        data.saveReaderSelection(new ArrayList<>(Collections.singletonList("R3")), "Z2");
        RxJavaPlugins.reset();
        SettingsActivity settings = pages.settings();
        pages.click(settings, R.id.ll_vis_info_type);
        pages.click(settings, R.id.visitor_zones);
        pages.tap(settings.findViewById(R.id.lv_numberplate), R.id.text_title, R.id.row_layout, "POOL");
        settings.onBackPressed();
        assertTrue(host.until(() -> data.getSelectedVisitorZoneIds().equals(Collections.singletonList("Z1")), 5000));
        pages.choose(settings, R.id.visitor_visible_number, "1");
        pages.click(settings, R.id.reader_config);
        Dialog message = pages.dialog(settings);
        ((TextView) message.findViewById(R.id.edt)).setText("Pass expired, see the desk");
        message.findViewById(R.id.ok_bt).performClick();
        DashboardActivity dash = pages.leave(settings);

        assertTrue(host.until(() -> stub.realTimeClients() > 0, 10000));
        stub.pushVisitor("R3", "S1", false);
        stub.pushVisitor("R1", "S2", false);
        assertTrue(Host.texts(dash), shows(dash, "Tom Dubois"));
        stub.pushVisitor("R1", "S3", false);
        assertTrue(Host.texts(dash), shows(dash, "Noor Vermeulen"));
        String screen = pages.texts(dash);
        assertTrue(screen, screen.contains("Pass expired, see the desk"));
        assertFalse(screen, screen.contains("Tom Dubois") || screen.contains("Lisa Wouters"));
    }
}
