package com.renvanor.infoplay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.manager.InfoTypeDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class VisitorSettingsTest {

    private BackendStub stub;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        stub = BackendStub.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Configures the app, and opens the settings from the login screen through the PIN gate. */
    private SettingsActivity openSettings() throws Exception {
        host.configure(stub);
        Activity login = host.follow(10000);
        login.findViewById(R.id.txtConfig).performClick();
        host.run(java.time.Duration.ZERO);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.pin_edit_case)).setText(System.getProperty("infoplay.cipher.defaultSettingPin", "4711"));
        pin.findViewById(R.id.btn_ok).performClick();
        return (SettingsActivity) host.follow(10000);
    }

    /** Taps the row of the list that shows the given text. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.text_title)).getText().toString())) {
                row.findViewById(R.id.row_layout).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void probe() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.ll_vis_info_type).performClick();
        host.run(java.time.Duration.ofSeconds(1));
        settings.findViewById(R.id.visitor_zones).performClick();
        host.run(java.time.Duration.ofSeconds(1));
        tapRow((ListView) settings.findViewById(R.id.lv_numberplate), "POOL");
        settings.onBackPressed();
        InfoTypeDataManager data = InfoTypeDataManager.getInstance(host.app);
        host.until(() -> data.getSelectedVisitorZoneIds().equals(java.util.Collections.singletonList("Z1")), 5000);
        System.out.println("VIS " + data.getSelectedVisitorZoneIds());
        System.out.println("S4 " + Host.texts(settings));
        settings.onBackPressed();
        host.run(java.time.Duration.ofSeconds(1));
        settings.onBackPressed();
        host.run(java.time.Duration.ofSeconds(1));
        System.out.println("FIN " + settings.isFinishing());
        Activity login = host.follow(2000);
        System.out.println("NEXT " + login);
        login = host.current;
        ((TextView) login.findViewById(R.id.edtUserName)).setText("anna");
        ((TextView) login.findViewById(R.id.edtPassword)).setText("anna-1234");
        login.findViewById(R.id.btnLogin).performClick();
        Activity help = host.follow(10000);
        System.out.println("HELP " + help);
        help.findViewById(R.id.btnOKGotIt).performClick();
        Activity dash = host.follow(10000);
        System.out.println("DASH " + dash);
        host.until(() -> stub.realTimeClients() > 0, 10000);
        System.out.println("CLIENTS " + stub.realTimeClients());
        stub.pushVisitor("R1", "S1", false);
        host.until(() -> Host.texts(dash).contains("Lisa"), 10000);
        System.out.println("D1 " + Host.texts(dash));
        stub.pushVisitor("R3", "S2", false);
        host.until(() -> Host.texts(dash).contains("Tom"), 5000);
        System.out.println("D2 " + Host.texts(dash));
    }
}
