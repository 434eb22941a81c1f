package com.renvanor.infoplay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.renvanor.infoplay.activity.ConfigurationActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.manager.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The configuration writes the encrypted settings file once the master data is in (before Save stores the
 * socket), and a fresh start offers to restore it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFileTest extends WithBackEnd {

    private final File settings = new File(Environment.getExternalStorageDirectory(), "InfoPlay/Configuration/Settings.txt");

    @Test
    public void settingsAreExportedAndRestoredOnAFreshStart() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // the shop logo that the dashboard's drawer shows
        String logo = host.app.getString(R.string.key_shop_logo);
        Prefs.putString(logo, "logo-1001.png");
        host.configure(stub);
        assertTrue(host.until(() -> settings.length() > 0, 10000));
        assertFalse(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8).contains("1001"));

        ConfigurationActivity config = freshStart();
        Dialog restore = ShadowDialog.getLatestDialog();
        restore.findViewById(R.id.btn_restore).performClick();
        assertEquals(stub.baseUrl() + "/json", text(config, R.id.edt_url));
        assertEquals("1001", text(config, R.id.edt_webshop_id));
        assertEquals("kiosk-1001", text(config, R.id.edt_password));
        assertEquals("logo-1001.png", Prefs.getString(logo));
    }

    @Test
    public void noFileIsWrittenWithoutFreeSpaceAndAnUnreadableFileIsNotOffered() throws Exception {
        host.configure(stub);
        // with room, the file is made at once and filled in the background
        assertFalse(settings.exists());

        Files.write(settings.toPath(), "not the settings".getBytes(StandardCharsets.UTF_8));
        freshStart();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Clears what the app stored, as a new installation would, leaving the storage card, and starts the app. */
    private ConfigurationActivity freshStart() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().clear().commit();
        ShadowDialog.reset();
        host.launch(SplashActivity.class);
        Activity next = host.follow(5000);
        return (ConfigurationActivity) next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
