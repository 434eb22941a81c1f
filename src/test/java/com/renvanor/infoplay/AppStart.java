package com.renvanor.infoplay;

import android.app.Activity;

import com.renvanor.infoplay.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

/**
 * The start: runs the app in Robolectric as Android would (the manifest's Application, then the launcher activity),
 * with the back-end stand-in on 127.0.0.1, starts each activity the app starts in turn, prints what each screen holds,
 * and keeps running, with the admin web server, until stopped. Not a test: surefire runs it only when asked
 * (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        BackendStub backend = BackendStub.start();
        System.setProperty("infoplay.deviceInfoHost", backend.baseUrl());
        System.out.println("Back end (type this URL on the configuration screen): " + backend.baseUrl()
                + ", real-time socket 127.0.0.1:" + backend.socketPort());
        Host host = new Host();
        Activity screen = host.launch(SplashActivity.class);
        System.out.println(Host.texts(screen));
        System.out.println("Admin web server: " + host.service.getServiceState().getServerUrl());
        while (true) {
            Activity next = host.follow(1000);
            if (next != null) {
                System.out.println(Host.texts(next));
            }
        }
    }
}
