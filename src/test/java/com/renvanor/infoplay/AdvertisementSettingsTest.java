/*
 * Reaches the settings through the login flow, opens the advertisement page, and checks how the
 * page behaves once advertising is switched on. Picking an image through the album picker fills
 * the first slot and enables it. Leaving without an enabled ad is refused with a confirmation
 * dialog. setUp clicks the page's entry and lets half a second pass, so each test starts on the
 * advertisement page.
 */
package com.renvanor.infoplay;

import android.app.Activity;
import android.content.Intent;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.fragment.AdvertisementFragment;
import com.renvanor.infoplay.fragment.ConfirmDialogFragment;
import com.renvanor.infoplay.manager.Prefs;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The advertisement settings page. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementSettingsTest extends WithBackEnd {

    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        settings = new SettingsPages(host, stub).settingsFromLogin();
        settings.findViewById(R.id.ll_advertisement).performClick();
        host.run(Duration.ofMillis(500));
    }

    private boolean adPageShown() {
        // The page is the fragment under the settings' child tag; after a back press that leaves
        // the page, another fragment or none is there.
        return settings.getSupportFragmentManager().findFragmentByTag(settings.getString(R.string.txt_settings_child)) instanceof AdvertisementFragment;
    }

    @Test
    public void aPickedImageFillsTheFirstSlotEnabledAndThePageCanBeLeft() throws Exception {
        File image = new File(host.app.getFilesDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A small file is enough, because the picker result passes only its path.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Advertising is switched on before the picker opens, which the next test shows is what
        // makes leaving depend on an enabled ad.
        settings.findViewById(R.id.enableSwitch).performClick();
        settings.findViewById(R.id.addImageLayout).performClick();
        Activity picker = host.follow(5000);
        assertEquals(AlbumSelectActivity.class, picker.getClass());
        // The picker is opened with a limit extra of 4.
        assertEquals(4, picker.getIntent().getIntExtra("limit", 0));

        // The result carries an "images" list of Image objects, as the picker returns, and the
        // page stores the path of the first one.
        picker.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images",
                new ArrayList<>(Collections.singletonList(new Image("ad.png", image.getPath())))));
        picker.finish();
        host.follow(5000);
        assertEquals(image.getPath(), Prefs.getString("ad_1_title"));
        assertTrue(Prefs.getBoolean("ad_1_sub_title", false));
        assertTrue(Prefs.getBoolean("advertisement_enable", false));
        // The first slot appears in the flow layout as a view tagged 0.
        assertNotNull(((FlowLayout) settings.findViewById(R.id.flow_layout)).findViewWithTag(0));

        // With an enabled ad in a slot, back leaves the page.
        settings.onBackPressed();
        host.run(Duration.ofMillis(500));
        assertTrue(!adPageShown());
    }

    @Test
    public void withAdvertisingOnThePageRefusesToLeaveWithoutAnEnabledAd() throws Exception {
        settings.findViewById(R.id.enableSwitch).performClick();
        settings.onBackPressed();
        host.run(Duration.ofMillis(500));
        assertTrue(adPageShown());
        // In place of leaving, a ConfirmDialogFragment tagged "data" is shown.
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("data") instanceof ConfirmDialogFragment);
    }
}
