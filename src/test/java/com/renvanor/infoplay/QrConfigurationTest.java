package com.renvanor.infoplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvanor.infoplay.activity.ConfigurationActivity;
import com.renvanor.infoplay.activity.StillImageActivity;
import com.renvanor.infoplay.utility.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import net.idik.lib.cipher.so.CipherClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: configuration by QR code, from the camera or a still image. */
@RunWith(RobolectricTestRunner.class)
public class QrConfigurationTest extends WithBackEnd {

    private ConfigurationActivity config;

    @Before
    public void setUp() throws Exception {
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        config = host.openConfiguration();
    }

    @Test
    public void cameraScanFillsTheFormAndChecksTheBackEnd() throws Exception {
        scan(payload());
        assertEquals(stub.baseUrl(), text(R.id.edt_url));
        assertEquals("1001", text(R.id.edt_webshop_id));
        assertEquals("kiosk-1001", text(R.id.edt_password));
        assertTrue(host.until(() -> config.findViewById(R.id.tv_app_version).isShown(), 10000));
    }

    @Test
    public void stillImageFillsTheForm() throws Exception {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 400, 400, pixels(payload(), 400, 400), 0, 400);
        File file = new File(host.app.getCacheDir(), "code.png");
        ImageIO.write(image, "png", file);

        config.findViewById(R.id.imageStill).performClick();
        ShadowActivity.IntentForResult request = shadowOf(config).getNextStartedActivityForResult();
        StillImageActivity still = host.open(StillImageActivity.class, request.intent);
        Intent pick = shadowOf(still).getNextStartedActivityForResult().intent;
        shadowOf(still).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(config).receiveResult(request.intent, shadowOf(still).getResultCode(), shadowOf(still).getResultIntent());
        assertEquals(stub.baseUrl(), text(R.id.edt_url));
        assertEquals("1001", text(R.id.edt_webshop_id));
    }

    @Test
    public void aCodeNotMadeForTheAppIsRefused() throws Exception {
        scan("{\"web_shop_url\":\"http://127.0.0.1:8000\",\"web_shop_id\":\"1001\",\"web_shop_password\":\"kiosk-1001\"}");
        assertEquals(config.getString(R.string.error_qr_scan), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.edt_url));
    }

    /**
     * The form's values, encrypted as the app's codes are: AES-CBC under the PBKDF2 key of "qr" and the build's salt,
     * the random IV in front, Base64. About one code in a hundred holds data that ZXing's finder misses even in a
     * perfect image; such a code is made again (a new IV), as a user would print it again.
     */
    private String payload() throws Exception {
        String json = "{\"web_shop_url\":\"" + stub.baseUrl() + "\",\"web_shop_id\":\"1001\",\"web_shop_password\":\"kiosk-1001\"}";
        byte[] key = SecretKeyFactory.getInstance(Global.PBE_ALGORITHM).generateSecret(new PBEKeySpec("qr".toCharArray(),
                CipherClient.salt().getBytes(StandardCharsets.UTF_8), Global.PBE_ITERATION_COUNT, Global.PBE_KEY_LENGTH)).getEncoded();
        String payload;
        do {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            payload = Base64.getEncoder().encodeToString(out);
        } while (!readable(payload, 400, 400) || !readable(payload, 640, 480));
        return payload;
    }

    private static boolean readable(String text, int width, int height) throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return text.equals(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels(text, width, height)))), hints).getText());
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return false;
        }
    }

    /** The QR code of the text, black on white, as RGB pixels. */
    private static int[] pixels(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                pixels[y * width + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return pixels;
    }

    /** Taps the camera button and lets the camera deliver a preview frame (NV21) that shows the QR code of the text. */
    private void scan(String text) throws Exception {
        config.findViewById(R.id.imageCamera).performClick();
        host.run(java.time.Duration.ZERO);
        Camera camera = ReflectionHelpers.getField(config, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
        shadowOf(camera).invokePreviewCallback(frame);
        host.run(java.time.Duration.ZERO);
    }

    private String text(int id) {
        return ((TextView) config.findViewById(id)).getText().toString();
    }
}
