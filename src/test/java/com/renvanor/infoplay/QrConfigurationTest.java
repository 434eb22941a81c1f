/*
 * Checks that a configuration QR code fills the configuration form, whether it comes from the
 * camera or from a picked image. setUp reports a camera and opens ConfigurationActivity. Each test
 * then feeds either a code built by Host.configurationCode for the stub or a code the app must
 * refuse, and reads the form's fields.
 */
package com.renvanor.infoplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.renvanor.infoplay.activity.ConfigurationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Configuration by QR code, from the camera or a still image. */
@RunWith(RobolectricTestRunner.class)
public class QrConfigurationTest extends WithBackEnd {

    private ConfigurationActivity config;

    @Before
    public void setUp() throws Exception {
        // The camera feature is reported before the screen opens, so the screen's camera path is
        // available.
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        config = host.openConfiguration();
    }

    @Test
    public void cameraScanFillsTheFormAndChecksTheBackEnd() throws Exception {
        scan(Host.configurationCode(stub));
        assertEquals(stub.baseUrl(), text(R.id.edt_url));
        assertEquals("1001", text(R.id.edt_webshop_id));
        assertEquals("kiosk-1001", text(R.id.edt_password));
        // After filling the form the app contacts the back end; the app version view turning
        // visible within 10 s shows that the check answered.
        assertTrue(host.until(() -> config.findViewById(R.id.tv_app_version).isShown(), 10000));
    }

    @Test
    public void stillImageFillsTheForm() throws Exception {
        File file = new File(host.app.getCacheDir(), "code.png");
        ImageIO.write(Host.qrCode(Host.configurationCode(stub), 400), "png", file);

        config.findViewById(R.id.imageStill).performClick();
        host.settle();
        // Answers the image picker that the tap started, as if the user had picked the PNG written
        // above.
        host.finishOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        host.settle();
        assertEquals(stub.baseUrl(), text(R.id.edt_url));
        assertEquals("1001", text(R.id.edt_webshop_id));
    }

    @Test
    public void aCodeNotMadeForTheAppIsRefused() throws Exception {
        // Holds the same three fields, but is not a code built by Host.configurationCode, so the
        // app shows the scan error and leaves the URL empty.
        scan("{\"web_shop_url\":\"http://127.0.0.1:8000\",\"web_shop_id\":\"1001\",\"web_shop_password\":\"kiosk-1001\"}");
        assertEquals(config.getString(R.string.error_qr_scan), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.edt_url));
    }

    /** Taps the camera button and holds the QR code of the text before the camera. */
    private void scan(String text) throws Exception {
        config.findViewById(R.id.imageCamera).performClick();
        // Lets the camera screen start before the code is held before it.
        host.run(java.time.Duration.ZERO);
        host.showToCamera(Host.qrCode(text, 400));
    }

    private String text(int id) {
        return ((TextView) config.findViewById(id)).getText().toString();
    }
}
