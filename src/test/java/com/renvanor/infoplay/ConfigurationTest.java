/*
 * Robolectric tests of the configuration form, run against the back-end stub. A correct form moves
 * on to the splash screen after storing the server settings and downloading master data files.
 * Field rules are reported as hints or dialogs before the back end is asked. A refused password
 * stores nothing, and a socket port nobody listens on keeps the app on the form.
 */
package com.renvanor.infoplay;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvanor.infoplay.activity.ConfigurationActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Configuration by form. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest extends WithBackEnd {

    @Test
    public void formConfiguresTheApp() throws Exception {
        Activity next = host.configure(stub);
        assertEquals(SplashActivity.class, next.getClass());
        // The stored server URL is the typed base URL with "/json" appended.
        assertEquals(stub.baseUrl() + "/json", Prefs.getString(next.getString(R.string.server_url)));
        assertEquals("1001", Prefs.getString(next.getString(R.string.account_id)));
        assertEquals("4.2.1.0", Prefs.getString(next.getString(R.string.system_version)));
        assertEquals(stub.socketPort(), Prefs.getIntOrDefault(next.getString(R.string.socket_port), 0));
        // Paired by index with firstIds, so both arrays must keep the same order and length; each
        // file must contain its first id in quotes.
        String[] masterData = {Global.ZONE_READER_FILE, Global.READER_FILE, Global.PLACES_FILE, Global.ACTIVITY_FILE,
                Global.EXPOSITION_FILE_NAME, Global.AUDIENCE_FILE, Global.EXPOSITION_TYPE_FILE};
        String[] firstIds = {"Z1", "R1", "P1", "A1", "X1", "U1", "T1"};
        for (int i = 0; i < masterData.length; i++) {
            assertTrue(masterData[i], Utility.readFile(next, masterData[i]).contains("\"" + firstIds[i] + "\""));
        }
    }

    @Test
    public void formRulesAreToldBeforeTheBackEndIsAsked() throws Exception {
        ConfigurationActivity config = host.openConfiguration();
        // Saving the empty form is expected to show the config_required dialog.
        config.findViewById(R.id.buttonSave).performClick();
        // Runs the tasks already queued on the main looper so the dialog exists before it is read.
        host.run(java.time.Duration.ZERO);
        assertEquals(config.getString(R.string.config_required), dialogMessage());

        // Field errors come back as hints; an ftp URL gets url_not_correct on the URL field.
        assertEquals(config.getString(R.string.url_not_correct), submit(config, "ftp://shop", "1001", "kiosk-1001", "", "", R.id.edt_url));
        assertEquals(config.getString(R.string.url_required), submit(config, stub.baseUrl(), "", "kiosk-1001", "", "", R.id.edt_webshop_id));
        // An IP without a port gets access_code_required on the port field, and the next line
        // covers the reverse case on the IP field.
        assertEquals(config.getString(R.string.access_code_required), submit(config, stub.baseUrl(), "1001", "kiosk-1001", "127.0.0.1", "", R.id.edt_socket_port));
        assertEquals(config.getString(R.string.ip_required), submit(config, stub.baseUrl(), "1001", "kiosk-1001", "", "5000", R.id.edt_socket_ip));
        submit(config, stub.baseUrl(), "1001", "kiosk-1001", "127.0.0.1", "1024", 0);
        assertEquals(config.getString(R.string.invalid_access_code), dialogMessage());
        // The octet 300 exceeds 255, so the address is refused with invalid_ip.
        submit(config, stub.baseUrl(), "1001", "kiosk-1001", "127.0.0.300", "5000", 0);
        assertEquals(config.getString(R.string.invalid_ip), dialogMessage());
        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        // Clearing the active network makes the otherwise valid form fail with no_connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(config, stub.baseUrl(), "1001", "kiosk-1001", "127.0.0.1", "5000", 0);
        assertEquals(config.getString(R.string.no_connection), dialogMessage());
        // The system version stays empty, showing the back end was never reached in any case
        // above.
        assertEquals("", Prefs.getString(config.getString(R.string.system_version)));
    }

    @Test
    public void refusedShopPasswordIsToldAndNothingIsStored() throws Exception {
        ConfigurationActivity config = host.openConfiguration();
        // Blank IP and port leave only the back end's answer to the wrong password to report.
        submit(config, stub.baseUrl(), "1001", "wrong", "", "", 0);
        // The back end answers asynchronously, so the test waits up to 10000 ms for a dialog that
        // has its message view.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null, 10000));
        assertEquals("Unknown web shop or wrong password", dialogMessage());
        assertEquals("", Prefs.getString(config.getString(R.string.server_url)));
    }

    @Test
    public void saveWithAnUnreachableSocketStaysOnTheForm() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port; closing the socket at once leaves a port with nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ConfigurationActivity config = host.openConfiguration();
        submit(config, stub.baseUrl(), "1001", "kiosk-1001", "127.0.0.1", String.valueOf(closedPort), 0);
        // The version label being shown again is taken as the sign that the form is back after the
        // failed socket attempt.
        assertTrue(host.until(() -> config.findViewById(R.id.tv_app_version).isShown(), 10000));
        config.findViewById(R.id.buttonSave).performClick();
        // A second save against the closed port is expected to toast no_service_found.
        assertTrue(host.until(() -> config.getString(R.string.no_service_found).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // No activity is started within 500 ms, so the app stays on the form.
        assertEquals(null, host.follow(500));
    }

    /** Types the form, presses Done, and returns the hint the given field shows then. */
    private String submit(ConfigurationActivity config, String url, String shopId, String password, String ip, String port, int field) {
        // Done on the socket-port field submits the form the same way as the Save button.
        Host.fill(config, url, shopId, password, ip, port);
        ((TextView) config.findViewById(R.id.edt_socket_port)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(java.time.Duration.ZERO);
        // Field 0 means no hint is wanted, and null is returned.
        return field == 0 ? null : String.valueOf(((TextView) config.findViewById(field)).getHint());
    }

    /**
     * Message text of the latest dialog's tv_msg view; it throws if no dialog has been shown.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
    }
}
