/*
 * Tests the debug-URL setting from edit to use. SDKManager gets a debug-mode host whose debug-URL
 * map holds only the fund base URL with an empty override, so the screen shows one editable row.
 * Typing the local server's base and pressing enter saves it and closes the screen. A second init
 * reads the saved value back, and Api.getManifest must then reach that server, which records one
 * call to the manifest path.
 */
package com.lanrovan.lib.common.activity;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanrovan.android.aappcoin.Constants;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Manifest;
import com.lanrovan.android.aappcoin.data.network.Api;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.R;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug-URL setting: edited on its screen, saved, read back at the next start, and followed
 * by the request queue.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySetDebugUrlTest {
    private BackendStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, stopped in tearDown.
        server = BackendStandIn.start();
        app = RuntimeEnvironment.getApplication();
        SDKManager.getInstance().init(app, new Host(), null);
        SDKManager.getInstance().getDebugUrls().clear();
        // Emptied first, then given one entry, so the screen shows exactly one row.
        SDKManager.getInstance().getDebugUrls().put(Constants.getFundBaseUrl(), "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedBaseIsUsedAfterTheNextStart() throws Exception {
        ActivitySetDebugUrl screen = Robolectric.buildActivity(ActivitySetDebugUrl.class).setup().get();
        LinearLayout content = screen.findViewById(R.id.content);
        assertEquals(1, content.getChildCount());
        // The test takes the row's second child as its input field.
        EditText input = (EditText) ((LinearLayout) content.getChildAt(0)).getChildAt(1);
        input.setText(server.base());
        screen.findViewById(R.id.enter).performClick();
        assertTrue(screen.isFinishing());

        // a later start: the in-memory setting is gone, the saved one is read back
        SDKManager.getInstance().getDebugUrls().clear();
        SDKManager.getInstance().init(app, new Host(), null);
        assertEquals(server.base(), SDKManager.getInstance().getDebugUrls().get(Constants.getFundBaseUrl()));

        final List<Manifest> manifests = new ArrayList<>();
        // Errors are ignored; only a received manifest counts.
        Api.getManifest(3).subscribe(manifests::add, e -> { });
        // Polls for up to 15 seconds, idling the main looper each round so results delivered there
        // are handled. The short sleep gives the request's thread time to run.
        long end = System.currentTimeMillis() + 15000;
        while (manifests.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, manifests.size());
        // One recorded request on the manifest path shows the request went to the saved base.
        assertEquals(1, server.calls("/server/jimi/v1/manifest").size());
    }

    /**
     * Not logged in, with debug mode on.
     */
    static class Host implements HostInfoExtractor {
        @Override public long getUserId() { return 0; }
        @Override public String getUserName() { return null; }
        @Override public String getUserAccount() { return null; }
        @Override public String getUserToken() { return null; }
        @Override public boolean isLoggedIn() { return false; }
        @Override public boolean isDebugMode() { return true; }
        @Override public boolean isTestEnv() { return false; }
    }
}
