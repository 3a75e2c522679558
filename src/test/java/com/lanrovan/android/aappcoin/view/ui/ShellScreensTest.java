/*
 * Drives the app's start-up screens and the home screen under Robolectric against a server started
 * fresh for each test, checking which screen each one opens next. setUp points SDKManager at that
 * server, seeds StorageManager with the bundled manifest, signs the user out, resets the home
 * index and reports a Wi-Fi network, so every test starts from the same state. Tests advance the
 * main looper's clock with idleFor when they test timeouts, and poll with await when they wait on
 * network replies. nextScreen consumes the next started activity, so a later check only sees
 * screens started after it.
 */
package com.lanrovan.android.aappcoin.view.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.agreement.UserAgreementHelper;
import com.lanrovan.android.aappcoin.data.StorageManager;
import com.lanrovan.android.aappcoin.internal.FundCoinHostInfo;
import com.lanrovan.android.aappcoin.tab.HomeTab;
import com.lanrovan.android.aappcoin.user.activity.JZLoginObserver;
import com.lanrovan.android.aappcoin.util.CoinFileUtil;
import com.lanrovan.android.aappcoin.util.startManager;
import com.lanrovan.android.aappcoin.view.ui.home.HomeActivity_;
import com.lanrovan.android.aappcoin.view.ui.home.IndexManager;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.neutron.NeutronConfigManage;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.backend.FundRoutes;
import com.lanrovan.lib.common.sdk.SDKManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Launch -> Guide (first run) or Splash -> Home (later runs), and Home's joins. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    /**
     * Recreated in setUp and stopped in tearDown; it records the calls it receives, which the
     * tests read back through calls(path).
     */
    private BackendStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        app = RuntimeEnvironment.getApplication();
        StorageManager.init(app);
        // Seeds the stored manifest from the bundled asset so screens that read it at start have a
        // config before any server reply.
        StorageManager.putString("APP_MANIFEST", CoinFileUtil.readAssetFile(app, "config/newDefault.json"));
        FundCoinHostInfo hostInfo = new FundCoinHostInfo(app);
        // The same FundCoinHostInfo is passed as both of init's host arguments.
        SDKManager.getInstance().init(app, hostInfo, hostInfo);
        // The debug URL map lives on the SDKManager singleton, so it is cleared first to drop
        // entries that an earlier test's server left behind.
        SDKManager.getInstance().getDebugUrls().clear();
        SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
        // Every test starts signed out; the gated-tab test relies on this to get a login screen
        // instead of the tab.
        UserManager.getInstance().logout();
        // a new process: home starts on its first tab
        IndexManager.getInstance().setIndex(0);
        // the device is on Wi-Fi (Robolectric's default network is a mobile one without a subtype name)
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchWaitsForTheGuideOnAFirstRunAndGoesToSplashLater() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // After 2400 ms of simulated time nothing has started yet, and by 2500 ms the guide has.
        // This pins the launch delay into the 2400–2500 ms window.
        idleFor(2400);
        assertNull(shadowOf(first).peekNextStartedActivity());
        idleFor(100);
        assertEquals(GuideActivity_.class.getName(), nextScreen(first));

        // Marks the guide as already shown, so the second launch takes the later-run path.
        StorageManager.putBoolean("IS_GUID_SHOWED1.0", true);
        LaunchActivity later = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // No idling comes before this check, so the splash must be started during setup itself,
        // not after a delay.
        assertEquals(SplashActivity.class.getName(), nextScreen(later));
        assertTrue(later.isFinishing());
    }

    @Test
    public void guideShowsTwoPagesThenTheAgreementAndEndsOnHome() {
        GuideActivity_ guide = Robolectric.buildActivity(GuideActivity_.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The pager holds exactly two pages. On the last one (index 1) the skip button is hidden
        // and the start button is shown.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, guide.findViewById(R.id.ivSkipBtn).getVisibility());
        View start = guide.findViewById(R.id.ivStartBtn);
        assertEquals(View.VISIBLE, start.getVisibility());

        // Start does not leave the guide at once: it first shows the agreement dialog, and
        // agreeing records both the agreement and the guide as shown before Home is opened.
        start.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        assertTrue(UserAgreementHelper.isAgreed());
        assertTrue(startManager.isGuideShown());
        assertEquals(HomeActivity_.class.getName(), nextScreen(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void splashShowsTheStoredImageThenHomeAndStoresTheServersManifest() throws Exception {
        // The stored manifest's tip id is changed from 2 to 1, so a tip id of 2 can only mean that
        // the manifest the server sent has been stored.
        StorageManager.putString("APP_MANIFEST", server.dataText("fund/manifest.json").replace("\"id\": 2", "\"id\": 1"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for both the splash image request and the stored manifest from the server.
        await(() -> !server.calls("/static/splash.png").isEmpty() && startManager.getManifest().getTips().getId() == 2);
        // the splash's timeout (1500 ms) runs from the screen's start
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // await only idles the looper and does not move its clock, so the 1500 ms timeout is still
        // pending until this advance fires it.
        idleFor(1500);
        assertEquals(HomeActivity_.class.getName(), nextScreen(splash));
    }

    @Test
    public void aTapOnTheSplashOpensHomeOnce() throws Exception {
        StorageManager.putString("APP_MANIFEST", server.dataText("fund/manifest.json"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.img).performClick();
        // Runs the tasks the tap posted, without advancing the clock.
        idleFor(0);
        assertEquals(HomeActivity_.class.getName(), nextScreen(splash));
        // The timeout still fires after the tap, but it must not open Home a second time.
        idleFor(1500);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void homeShowsFourTitledTabsAndTheTipAndFollowsAHomeLink() {
        // The link's index=2 selects the third tab, counting from zero.
        HomeActivity_ home = openHome("wcjimi://home?index=2");
        String[] titles = {"精选", "行情", "排行", "我的"};
        int[] texts = {R.id.home_bottom_text_1, R.id.home_bottom_text_2, R.id.home_bottom_text_3, R.id.home_bottom_text_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) home.findViewById(texts[i])).getText().toString());
        }
        HomeTab tabs = home.findViewById(R.id.home_bottom_bar);
        assertEquals(2, tabs.getCurrentIndex());
        // The selected tab's text takes the first colour and unselected ones the second.
        assertEquals(Color.parseColor("#E85A3C"), ((TextView) home.findViewById(R.id.home_bottom_text_3)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) home.findViewById(R.id.home_bottom_text_1)).getCurrentTextColor());
        ViewGroup fragments = home.findViewById(R.id.fragment_switcher);
        assertTrue(fragments.getChildCount() > 0);

        ViewGroup tip = home.findViewById(R.id.activity_main_tooltipRelativeLayout);
        assertTrue(tip.getChildCount() > 0);
        // The tooltip hides once 3000 ms have passed, and hiding it stores the tip version as 1.
        idleFor(3000);
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(1, StorageManager.getInt("TIP_VERSION", -1));

        // the marketing popup from the server opens the image ad once its picture has loaded
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleImageAdActivity.class.getName(), ad.getComponent().getClassName());
        // The popup's id reaches the ad screen as an int extra, which SingleImageAdActivityTest
        // relies on as well.
        assertEquals(1024, ad.getIntExtra("banner_id", 0));
    }

    @Test
    public void aHomeLinkToTheFirstTabAfterOneToTheSecondLandsOnTheFirst() {
        // Opens one home at tab 1 first. The next activity must still honour an explicit index of
        // 0 and not stay on 1.
        openHome("wcjimi://home?index=1");
        HomeTab tabs = openHome("wcjimi://home?index=0").findViewById(R.id.home_bottom_bar);
        assertEquals(0, tabs.getCurrentIndex());
    }

    @Test
    public void homeOpensAWebLinkSendsAGatedTabToLoginAndAsksForTheUpdatedPrivacyPolicy() {
        // stored and served manifests both mark "mine" as a tab that needs a login
        final String gated = CoinFileUtil.readAssetFile(app, "config/newDefault.json")
                .replace("\"fund_jimi_tab_mine\", \"needLogin\": false", "\"fund_jimi_tab_mine\", \"needLogin\": true");
        // Both the stored and the served manifest mark the tab as needing login, so the server's
        // reply cannot lift the gate partway through the test.
        StorageManager.putString("APP_MANIFEST", gated);
        server.route("/server/jimi/v1/manifest", call -> BackendStandIn.ok(gated));
        // Makes the server's popup reply a privacy one, which leads to the agreement dialog later
        // in the test.
        server.routes(FundRoutes.class).setPopup("privacy");
        // An openwebview link is handed to WacWebViewActivity, with the url query value passed on
        // unchanged as from_url.
        HomeActivity_ home = openHome("wcjimi://openwebview?url=https://fund.finance-portal.example/product/pages/news");
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://fund.finance-portal.example/product/pages/news", web.getStringExtra("from_url"));

        HomeTab tabs = home.findViewById(R.id.home_bottom_bar);
        int shown = tabs.getCurrentIndex();
        // The user is signed out, so tapping the fourth tab leaves the current tab selected and
        // starts a login screen.
        home.findViewById(R.id.tab_4).performClick();
        assertEquals(shown, tabs.getCurrentIndex());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertNotNull(login);
        // A successful login event on the default EventBus completes the tab switch that was put
        // off, to index 3.
        EventBus.getDefault().post(new JZLoginObserver("success"));
        assertEquals(3, tabs.getCurrentIndex());

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.tv_agree).performClick();
        // Agreeing sends a trace to the server. Its body must contain "privacy-policy" and "3".
        await(() -> !server.calls("/server/save-agreement-trace").isEmpty());
        String body = server.calls("/server/save-agreement-trace").get(0).body;
        assertTrue(body, body.contains("privacy-policy") && body.contains("3"));
        // Agreeing to the updated policy keeps Home open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeOpensWithATabWhoseViewDoesNotLoad() throws Exception {
        String router = CoinFileUtil.readAssetFile(app, "neutron/router.json");
        // Removes one route from the router config, so the tab that would use it has no view to
        // load. Selection must still land on index 3.
        NeutronConfigManage.getInstance().updateConfig(router.replace("\"sdk-fund-wax/fund-rank-jimi\": \"nt://sdk-fund-wax/get-fund?index=2\",", ""));
        try {
            HomeActivity_ home = openHome("wcjimi://home?index=3");
            assertEquals(3, ((HomeTab) home.findViewById(R.id.home_bottom_bar)).getCurrentIndex());
        } finally {
            // NeutronConfigManage is a singleton, so the full router is put back even when the
            // test fails, or later tests would inherit the cut-down one.
            NeutronConfigManage.getInstance().updateConfig(router);
        }
    }

    private HomeActivity_ openHome(String link) {
        // An explicit ACTION_VIEW intent carrying the deep link, so HomeActivity_ reads its link
        // from getData().
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, HomeActivity_.class);
        return Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
    }

    private static String nextScreen(android.app.Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, unlike
        // peekNextStartedActivity, so two calls return two different screens.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next.getComponent().getClassName();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's simulated clock and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 200 times with a 25 ms sleep between tries, about 5 s of real time, for work
     * done off the main thread. Each pass first runs the main looper's due tasks so replies can be
     * delivered.
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 5 s");
    }
}
