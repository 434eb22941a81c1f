package com.renvanor.infoplay;

import android.app.Activity;

import com.renvanor.infoplay.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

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
    public void formConfiguresTheApp() throws Exception {
        Activity after = host.login(stub);
        System.out.println(Host.texts(after));
    }
}
