package com.lanrovan.android.aappcoin.data;

import com.lanrovan.android.aappcoin.data.entity.StartPage.Manifest;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Tab;
import com.lanrovan.android.aappcoin.util.startManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The first-run manifest: the bundled asset, stored by the app's start and read back as the
 * splash and home screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartManifestTest {

    @Test
    public void bundledManifestHasFourTabsThatOpenTheFundPages() {
        // stored by MainApplication's start (SdkInitHelper.initBaseServices)
        Manifest manifest = startManager.getManifest();

        assertTrue(manifest.isValidate());
        String[] pages = {"shelf", "market", "rank", "mine"};
        for (int i = 0; i < 4; i++) {
            Tab tab = manifest.getTabs().get(i);
            assertEquals("nt://sdk-fund-wax/fund-" + pages[i] + "-jimi", tab.getUrl());
            assertTrue(tab.getTitle().length() > 0);
            assertEquals("#999999", tab.getColorOff());
        }
        assertTrue(manifest.getSplash().getTimeout() <= 100);
        assertTrue(manifest.getTips().getText().length() > 0);
    }
}
