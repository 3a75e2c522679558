/*
 * Serves an invalid three-tab manifest, then stops the server, calling SdkInitHelper.fetchManifest
 * after each step. Both times the stored manifest must keep tips id 1 and stay valid. setUp points
 * the SDK's debug URLs at the server and asserts the value stored by the application's start.
 * Answers arrive asynchronously, so the test alternates real sleeps with idling the main looper.
 */
package com.lanrovan.android.aappcoin.data;

import android.os.Looper;

import com.lanrovan.android.aappcoin.util.SdkInitHelper;
import com.lanrovan.android.aappcoin.util.startManager;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.backend.FundRoutes;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stored start-up manifest: the home refresh replaces it with a fetched one only when that
 * one is valid (four tabs), and keeps it otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestRefreshTest {
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        // The debug-URL map sends the app's requests to this local server.
        SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
        // MainApplication stored the bundled manifest (tips id 1)
        assertEquals(1, startManager.getManifest().getTips().getId());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeRefreshKeepsTheStoredManifestOnAnInvalidOneOrAFailure() throws Exception {
        server.routes(FundRoutes.class).setManifest("manifest-three-tabs");
        SdkInitHelper.fetchManifest();
        // The test waits until the request has reached the server, then idles 300 ms so the
        // response can be handled before the check.
        await(() -> server.calls("/server/jimi/v1/manifest").size() == 1);
        idle(300);
        assertEquals(1, startManager.getManifest().getTips().getId());

        // With the server down, the fetch fails; 1500 ms gives the failure time to be handled.
        server.stop();
        SdkInitHelper.fetchManifest();
        idle(1500);
        assertEquals(1, startManager.getManifest().getTips().getId());
        assertTrue(startManager.getManifest().isValidate());
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Polls roughly every 10 ms for up to 15 seconds and fails with "timed out" if the condition
     * never holds.
     */
    private static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            idle(10);
        }
        assertTrue("timed out", condition.holds());
    }

    /**
     * The do-while idles at least once, even for 0 ms. Real time passes between passes, so work
     * finishing off the main looper can post its result.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
