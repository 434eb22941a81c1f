package com.renvanor.infoplay;

import android.app.Activity;

import com.renvanor.infoplay.activity.ConfigurationActivity;
import com.renvanor.infoplay.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashRoutesToConfigurationWhenNoBackEndIsSet() throws Exception {
        Host host = new Host();
        host.launch(SplashActivity.class);
        Activity next = host.follow(5000);
        assertNotNull(next);
        assertEquals(ConfigurationActivity.class, next.getClass());
    }
}
