package com.renvanor.infoplay;

import android.app.Activity;
import android.widget.TextView;

import com.renvanor.infoplay.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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

    @Test
    public void explore() throws Exception {
        host.shadowApp.grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_WIFI_STATE);
        com.renvanor.infoplay.manager.Prefs.putString2("webshop_url", stub.baseUrl() + "/json");
        com.renvanor.infoplay.manager.Prefs.putString2("webshop_id", "1001");
        com.renvanor.infoplay.manager.Prefs.putString2("webshop_password", "kiosk-1001");
        com.renvanor.infoplay.manager.Prefs.putString2("system_version", "4.2.1.0");
        host.launch(com.renvanor.infoplay.activity.SplashActivity.class);
        Activity login = host.follow(10000);
        System.out.println("X1 " + Host.texts(login));
        ((TextView) login.findViewById(R.id.edtUserName)).setText("anna");
        ((TextView) login.findViewById(R.id.edtPassword)).setText("anna-1234");
        login.findViewById(R.id.btnLogin).performClick();
        Activity help = host.follow(10000);
        System.out.println("X2 " + Host.texts(help));
        help.findViewById(R.id.btnOKGotIt).performClick();
        Activity dash = host.follow(10000);
        System.out.println("X3 " + Host.texts(dash));
        host.run(java.time.Duration.ofSeconds(3));
        System.out.println("X4 " + Host.texts(dash));
    }
}
