package com.renvanor.infoplay;

import android.app.Activity;
import android.content.Intent;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.manager.InfoTypeDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class DisplayScreensTest {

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
    public void probe() throws Exception {
        Activity next = host.login(stub);
        System.out.println("AFTER LOGIN " + Host.texts(next));
        InfoTypeDataManager data = InfoTypeDataManager.getInstance(host.app);
        System.out.println("ZONES " + data.getSelectedZoneIds() + " VIS " + data.getSelectedVisitorZoneIds()
                + " PLACES " + data.getSelectedPlaceIds() + " ACT " + data.getSelectedActivityIds() + " EXPO " + data.getSelectedExpositionIds());
        data.saveZoneSelection(new ArrayList<>(Arrays.asList("Z1")));
        DashboardActivity dash = host.open(DashboardActivity.class, new Intent(host.app, DashboardActivity.class));
        host.until(() -> false, 3000);
        System.out.println("DASH " + Host.texts(dash));
    }
}
