/*
 * Opens SingleImageAdActivity with the three extras HomeActivity passes, image_url, from_url and
 * an int banner_id, and checks both ways of leaving it. The image is fetched from the test server,
 * and taps report a click back to that server. A tap on the image reports the click and opens the
 * landing page in WacWebViewActivity. A tap on close reports the same click but opens nothing, and
 * in both cases the ad finishes.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home popup's image ad, opened as HomeActivity opens it (the creative id is an int extra).
 */
@RunWith(RobolectricTestRunner.class)
public class SingleImageAdActivityTest {
    /**
     * The landing page must reach the web screen unchanged as from_url.
     */
    private static final String LANDING = "https://fund.finance-portal.example/product/pages/activity/popup-1024";

    private BackendStandIn server;
    private SingleImageAdActivity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // A signed-out host with user id 0, no name, account or token, and neither debug nor test
        // mode. The second host argument is null.
        SDKManager.getInstance().init(app, new HostInfoExtractor() {
            @Override public long getUserId() { return 0; }
            @Override public String getUserName() { return null; }
            @Override public String getUserAccount() { return null; }
            @Override public String getUserToken() { return null; }
            @Override public boolean isLoggedIn() { return false; }
            @Override public boolean isDebugMode() { return false; }
            @Override public boolean isTestEnv() { return false; }
        }, null);
        // Routes the SDK's requests, the click report included, to this test's server.
        SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());

        Intent intent = new Intent(app, SingleImageAdActivity.class);
        intent.putExtra("image_url", server.base() + "/static/popup-ad.png");
        intent.putExtra("from_url", LANDING);
        // banner_id must be an int extra; the click report sends it as the popupId query value.
        intent.putExtra("banner_id", 1024);
        activity = Robolectric.buildActivity(SingleImageAdActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheImageAndATapReportsTheClickAndOpensTheLandingPage() throws Exception {
        android.widget.ImageView image = activity.findViewById(R.id.imageAd);
        // The image is loaded asynchronously, so this polls for up to 15 s of real time, running
        // the main looper each pass so the loaded drawable can be set.
        long end = System.currentTimeMillis() + 15000;
        while (image.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the served image is shown", image.getDrawable() != null);
        activity.findViewById(R.id.imageAd).performClick();

        BackendStandIn.Call click = awaitClick();
        assertEquals("1024", click.query.get("popupId"));
        // The click report carries location 5401 alongside the popup id.
        assertEquals("5401", click.query.get("location"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LANDING, next.getStringExtra("from_url"));
        // The ad finishes itself after handing off to the landing page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeReportsTheClickAndLeaves() throws Exception {
        activity.findViewById(R.id.btnClose).performClick();

        assertEquals("1024", awaitClick().query.get("popupId"));
        // Close reports the click but must not start any screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    private BackendStandIn.Call awaitClick() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Polls the server's record of click reports for up to 15 s. It then requires exactly one,
        // so a click reported twice also fails.
        List<BackendStandIn.Call> calls = server.calls("/server/popup/clickPopup");
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            calls = server.calls("/server/popup/clickPopup");
        }
        assertEquals(1, calls.size());
        return calls.get(0);
    }
}
