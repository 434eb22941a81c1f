/*
 * Checks the update path that starts outside the app. The dashboard is reached through
 * SettingsPages, and an update broadcast carrying the stub's download URL opens
 * UpdateDialogActivity. Tapping Update downloads the file, shows progress and hands the file to
 * the installer.
 */
package com.renvanor.infoplay;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.renvanor.infoplay.ota.UpdateDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update broadcast, sent from outside the app, opens the update screen over the dashboard, whose real-time
 * connection stays open, and it downloads the file and asks to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaUpdateTest extends WithBackEnd {

    @Test
    public void updateIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
        new SettingsPages(host, stub).dashboard();
        // Waits until the dashboard's real-time connection reaches the stub, so the broadcast
        // arrives while that connection is open.
        assertTrue(host.until(() -> stub.realTimeClients() > 0, 10000));
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        // Posts a notification that must be gone once the install starts.
        notifications.notify(0, new Notification());
        // setPackage makes the broadcast explicit, so it reaches the app's own receiver.
        host.app.sendBroadcast(new Intent(AppStart.UPDATE).setPackage(host.app.getPackageName()).putExtra("APK_URL", stub.otaUrl()));
        UpdateDialogActivity screen = (UpdateDialogActivity) host.follow(5000);

        screen.findViewById(R.id.updateButton).performClick();
        // A one-element array lets the polling lambda hand out the intent it read.
        Intent[] install = new Intent[1];
        assertTrue(host.until(() -> (install[0] = host.shadowApp.getNextStartedActivity()) != null, 10000));

        assertEquals(0, shadowOf(notifications).size());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.percentText)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(65536, new File(install[0].getData().getPath()).length());
        assertTrue(screen.isFinishing());
    }
}
