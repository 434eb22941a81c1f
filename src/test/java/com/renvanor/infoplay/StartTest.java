/*
 * Starts the app at SplashActivity under Robolectric and checks where start-up leads: the
 * configuration screen when nothing is set, and the login screen once a back end is configured,
 * once the configuration is typed in through AppStart, and once a lost network comes back. JUnit
 * builds a new instance for each test method, so each test gets its own Host. Tests that need a
 * back end start a BackendStub and stop it in finally, which closes its HTTP server and socket
 * even after a failed assertion.
 */
package com.renvanor.infoplay;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvanor.infoplay.activity.ConfigurationActivity;
import com.renvanor.infoplay.activity.LoginActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.fragment.ConnectionErrorDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stub.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Host host = new Host();

    @Test
    public void splashRoutesToConfigurationWhenNoBackEndIsSet() throws Exception {
        host.launch(SplashActivity.class);
        Activity next = host.follow(5000);
        assertNotNull(next);
        assertEquals(ConfigurationActivity.class, next.getClass());
    }

    @Test
    public void configuredAppStartsTheAdminServerAndOpensLogin() throws Exception {
        BackendStub stub = BackendStub.start();
        try {
            host.configure(stub);
            assertEquals(LoginActivity.class, host.follow(10000).getClass());
            assertTrue(host.service.getServiceState().isServiceStarted());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void configurationTypedIntoTheStartReachesTheLoginScreen() throws Exception {
        BackendStub stub = BackendStub.start();
        try {
            ByteArrayOutputStream screens = new ByteArrayOutputStream();
            // AppStart prints each screen it shows into screens. The final assertion searches that
            // text and also passes it as the failure message, so the printed screens appear when
            // it fails.
            AppStart start = new AppStart(host, stub, new PrintStream(screens, true));
            host.launch(SplashActivity.class);
            host.follow(5000);
            // The shop id and password must equal the shop in BackendStub's data file, because
            // BackendStub answers 401 to any /json/ call whose Context holds other values.
            for (String line : new String[]{"type edt_url " + stub.baseUrl(), "type edt_webshop_id 1001", "type edt_password kiosk-1001",
                    "done edt_socket_port", "click OK", "done edt_socket_port"}) {
                start.execute(line);
            }
            assertTrue(host.until(() -> host.current.findViewById(R.id.tv_app_version).isShown(), 20000));
            start.execute("click buttonSave");
            // follow is the loop condition, so the body is empty: the loop stops at a
            // LoginActivity or when no further activity starts within 10 s.
            while (!(host.current instanceof LoginActivity) && host.follow(10000) != null) {
            }
            start.execute("show");
            assertEquals(LoginActivity.class, host.current.getClass());
            assertTrue(screens.toString(), screens.toString().contains("[LoginActivity] InfoPlay\n  User name\n  [edtUserName] (User name)\n"));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void offlineStartShowsTheConnectionErrorUntilTheNetworkReturns() throws Exception {
        BackendStub stub = BackendStub.start();
        try {
            host.configure(stub);
            // Drops the activity that configure started from Robolectric's queue, so the follow
            // calls below only see what the offline splash starts.
            host.shadowApp.getNextStartedActivity();
            ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // A null active network makes the device offline; the saved network is put back below.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            SplashActivity splash = host.launch(SplashActivity.class);
            assertTrue(host.until(() -> splash.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof ConnectionErrorDialogFragment && ((ConnectionErrorDialogFragment) f).getDialog().isShowing()), 5000));
            assertEquals(null, host.follow(500));

            shadowOf(connectivity).setActiveNetworkInfo(network);
            // Setting the shadow's network sends no broadcast of its own, so the app hears of the
            // return only through this one.
            host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertEquals(LoginActivity.class, host.follow(5000).getClass());
        } finally {
            stub.stop();
        }
    }
}
