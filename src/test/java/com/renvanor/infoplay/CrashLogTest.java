/*
 * Robolectric tests of the crash handler the app installs and of the device-info upload made on
 * start. Each test starts its own back-end stub, points the deviceInfoHost system property at it
 * for the test's duration, and launches SplashActivity. The crash helper hands a throwable to the
 * installed default handler while a SecurityManager turns any VM exit into an exception. The tests
 * then read the dated crash log file, the Crashlytics log tag and the scheduled restart alarm.
 */
package com.renvanor.infoplay;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Environment;

import com.renvanor.infoplay.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import stub.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Crash logging and restart (the handler every screen installs), device-info upload. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    private BackendStub stub;
    private Host host;
    private String deviceInfoHost;

    @Before
    public void setUp() throws Exception {
        stub = BackendStub.start();
        // Previous value kept so tearDown can restore it for later test classes.
        deviceInfoHost = System.getProperty("infoplay.deviceInfoHost");
        System.setProperty("infoplay.deviceInfoHost", stub.baseUrl());
        host = new Host();
        // Launching the splash screen installs the default uncaught-exception handler that crash()
        // calls.
        host.launch(SplashActivity.class);
    }

    @After
    public void tearDown() {
        System.setProperty("infoplay.deviceInfoHost", deviceInfoHost);
        stub.stop();
    }

    @Test
    public void startUploadsTheDeviceInfo() throws Exception {
        assertTrue(host.until(() -> !stub.deviceInfos().isEmpty(), 10000));
        assertTrue(stub.deviceInfos().get(0), stub.deviceInfos().get(0).contains("<appPackage>com.renvanor.infoplay</appPackage>"));
        // Splitting with limit -1 counts each occurrence of the tag text; an opening and closing
        // deviceMacAddress tag give three pieces, hence 2.
        assertEquals(stub.deviceInfos().get(0), 2, stub.deviceInfos().get(0).split("deviceMacAddress>", -1).length - 1);
    }

    @Test
    public void crashIsLoggedReportedAndTheAppRestarts() throws Exception {
        // An ordinary crash is expected to end the VM with status 2.
        assertEquals("exit 2", crash(new IllegalStateException("screen broke")));
        assertTrue(crashLog().contains("screen broke"));
        assertFalse(ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty());
        // The restart is an alarm whose PendingIntent targets SplashActivity.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(host.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void crashInTheAdminServerIsOnlyLogged() throws Exception {
        // Messages naming the admin management package are expected only to be written to the
        // crash log: no exit, no Crashlytics report, no alarm.
        assertNull(crash(new IllegalStateException("com.renvanor.infoplay.remote.management.admin.Page failed")));
        assertTrue(crashLog().contains("Page failed"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").isEmpty());
        assertNull(shadowOf(host.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    /** Hands the crash to the handler the app installed, as the VM does; returns how it exited the VM, if it did. */
    private static String crash(Throwable e) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // checkPermission allows everything, so only checkExit interferes and turns an exit into a
        // SecurityException carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), e);
            return null;
        } catch (SecurityException exit) {
            return exit.getMessage();
        } finally {
            // Removing the manager afterwards lets later code exit the VM normally.
            System.setSecurityManager(null);
        }
    }

    private static String crashLog() throws Exception {
        // Path of today's crash log, named with the dd-MM-yyyy date under InfoPlay/CrashLogs in
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "InfoPlay/CrashLogs/"
                + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + "_InfoPlay_log.txt");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
