/*
 * Checks the settings' event-log tracing against the stub back end. The device-info host system
 * property is pointed at the stub's base URL before each test and set back afterwards. Each test
 * configures the app, follows it to the login screen, and enters the settings through the PIN
 * dialog behind the login link. It then switches tracing on and confirms. The first test checks
 * the written log file, its viewer intent, and the hourly upload with its toast. The second test
 * switches tracing off from a second settings screen and checks that no upload then runs. The log
 * is read from the app's external "Documents" directory, where exactly one file is expected.
 */
package com.renvanor.infoplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvanor.infoplay.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings' event-log trace writes the log file, and the file is uploaded every hour while it is on. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest extends WithBackEnd {

    /**
     * The property value before the test, which `tearDown` writes back.
     */
    private String deviceInfoHost;
    /**
     * Kept by `openSettings` so that a later settings screen can be entered from the same login
     * activity.
     */
    private Activity login;

    @Before
    public void setUp() throws Exception {
        deviceInfoHost = System.getProperty("infoplay.deviceInfoHost");
        System.setProperty("infoplay.deviceInfoHost", stub.baseUrl());
    }

    @After
    public void tearDown() {
        System.setProperty("infoplay.deviceInfoHost", deviceInfoHost);
    }

    @Test
    public void tracingWritesTheLogAndUploadsIt() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.sc_event_log_tracing).performClick();
        host.run(Duration.ZERO);
        // Switching tracing on asks for confirmation, so the latest dialog's Yes button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_yes).performClick();
        // A settings change made after tracing starts must be written to the log.
        settings.findViewById(R.id.ll_auto_launch_app).performClick();
        assertTrue(eventLog(), host.until(() -> eventLog().contains("SETTING_CHANGED | Auto Launch on Reboot"), 5000));
        assertTrue(eventLog().contains("Start Tracking"));
        // a long press on the row opens the log, whose header names the back end's version
        settings.findViewById(R.id.ll_event_log_tracing).performLongClick();
        // The long press starts a view intent for the log as a plain-text file URI, and the file
        // it points to is read back.
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals("file", view.getData().getScheme());
        assertEquals("text/plain", view.getType());
        assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8)
                .contains("SETTING_CHANGED | Auto Launch on Reboot"));
        assertTrue(eventLog().contains("Web Service Version : 4.2.1.0"));

        // One hour on the host's clock brings the hourly upload, which the stub stores.
        host.run(Duration.ofHours(1));
        assertTrue(host.until(() -> !stub.logFiles().isEmpty(), 10000));
        assertTrue(stub.logFiles().get(0).contains("SETTING_CHANGED | Auto Launch on Reboot"));
        assertTrue(host.until(() -> "Log file uploaded".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void switchingTheTraceOffStopsTheUploadsThatAnotherSettingsScreenStarted() throws Exception {
        SettingsActivity first = openSettings();
        first.findViewById(R.id.sc_event_log_tracing).performClick();
        host.run(Duration.ZERO);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_yes).performClick();
        // Back is pressed until the first settings screen finishes, running the looper after each
        // press so every page transaction commits.
        while (!first.isFinishing()) {
            first.onBackPressed();
            host.run(Duration.ZERO);
        }
        host.settle();
        // The second settings screen is entered from the login activity kept by `openSettings`.
        CompoundButton trace = enterSettings(login).findViewById(R.id.sc_event_log_tracing);
        trace.performClick();
        assertFalse(trace.isChecked());
        assertTrue(host.until(() -> eventLog().contains("Stop Tracking"), 5000));

        // offline, an upload that starts tells at once that it failed
        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        // With no active network, an upload that started would show the failure toast at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Two hours would hold two uploads, so the toast's absence shows that the uploads stopped
        // with the trace.
        host.run(Duration.ofHours(2));
        assertNotEquals(host.app.getString(R.string.message_error_upload_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Configures the app, and opens the settings from the login screen's link with the settings PIN. */
    private SettingsActivity openSettings() throws Exception {
        host.configure(stub);
        // Configuring leads to the login screen, which is kept for re-entering the settings later.
        login = host.follow(10000);
        return enterSettings(login);
    }

    private SettingsActivity enterSettings(Activity login) throws Exception {
        // The login screen's config link opens the PIN dialog.
        login.findViewById(R.id.txtConfig).performClick();
        host.run(Duration.ZERO);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.pin_edit_case)).setText("4711");
        pin.findViewById(R.id.btn_ok).performClick();
        // A correct PIN starts the settings activity.
        return (SettingsActivity) host.follow(5000);
    }

    /** The trace file that the app last wrote to. */
    private String eventLog() {
        File[] files = new File(host.app.getExternalFilesDir("Documents"), "InfoPlay/EventLogs").listFiles();
        // An empty string is returned unless there is exactly one file, so polls using `contains`
        // keep waiting.
        if (files == null || files.length != 1) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
