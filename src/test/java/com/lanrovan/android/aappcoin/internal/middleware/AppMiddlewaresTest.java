/*
 * Registers the app's webview middlewares on a cleared MiddlewareManager and opens
 * WacWebViewActivity on a URL for each case. It then checks what the middlewares do to the page:
 * nav bar colour and layer type, pull to refresh, links handed to the browser, another app or the
 * app's own screens, and pages that close with RESULT_OK. It also covers the camera and gallery
 * bridges, which answer with a base64 image or an error code. Each test acts on the page through
 * the webview client's shouldOverrideUrlLoading or through invokeBridge. It then reads the
 * activity that was started, the activity's result, or the last bridge answer through
 * WebViewTestSupport.lastAnswer.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import static com.android.wacai.webview.WebViewTestSupport.invokeBridge;
import static com.android.wacai.webview.WebViewTestSupport.lastAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.wacai.webview.NavBar;
import com.android.wacai.webview.R;
import com.android.wacai.webview.WebViewTestSupport;
import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.middleware.MiddlewareManager;
import com.lanrovan.android.aappcoin.Frame;
import com.lanrovan.android.aappcoin.internal.FundCoinHostInfo;
import com.lanrovan.android.aappcoin.view.ui.home.HomeActivity_;
import com.lanrovan.android.loginregistersdk.LoginStandIn;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.middleware.ex.GalleryBridgeMiddleWare;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.soltabex.share.activity.ChooseShareActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's webview middlewares, registered as the app registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMiddlewaresTest {

    private WacWebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Starts from an empty registry, so each test runs only the middlewares registered here
        // plus any that the test adds itself.
        WebViewTestSupport.clearMiddlewares();
        FundCoinHostInfo hostInfo = new FundCoinHostInfo(RuntimeEnvironment.getApplication());
        // Two SDKManager classes from different packages are both initialised: the common one gets
        // the same FundCoinHostInfo for both host arguments, and the other gets null for both.
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication(), hostInfo, hostInfo);
        com.lanrovan.android.SDKManager.sdk.SDKManager.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
        MiddlewareManager m = MiddlewareManager.getInstance();
        m.register(new PullToRefreshMiddleWare());
        m.register(new FundThemeMiddleWare());
        m.register(new ResetPwdBridgeMiddleWare());
        m.register(new GalleryBridgeMiddleWare());
        m.register(new SXBPaySuccessMiddleWare());
        m.register(new GetImageByCameraMiddleware());
        m.register(new setRefreshEnableBridgeMiddleWare());
        m.register(new FundOpenHardWareMiddleWare());
        m.register(new FundOnWebViewActive());
        m.register(new JumpSystemBrowserMiddleWare());
        m.register(new JumpThirdAppMiddleWare());
    }

    /**
     * The URL goes in the from_url extra; the new activity and its webview replace the fields, so
     * a second open in one test makes later asserts read the newest page.
     */
    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WacWebViewActivity.class);
        intent.putExtra("from_url", url);
        activity = WebViewTestSupport.start(intent).get();
        webView = WebViewTestSupport.webViewOf(activity);
    }

    /**
     * The cast assumes a middleware has set a plain colour background on the nav bar; any other
     * drawable type throws ClassCastException here.
     */
    private int navBarColor() {
        return ((ColorDrawable) activity.<NavBar>findViewById(R.id.navbar).getBackground()).getColor();
    }

    @Test
    public void ownDomainGetsWhiteNavBarXiaomiHardwareLayerAndActivePageCallback() {
        // Build.BRAND is a static field, so it is set by reflection before open. On the own-domain
        // page with this brand, the test expects a white nav bar, a hardware layer and the
        // active-page callback evaluated as JavaScript.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        open("https://fund.finance.example/p");
        assertEquals(Color.WHITE, navBarColor());
        assertEquals(View.LAYER_TYPE_HARDWARE, webView.getLayerType());
        assertEquals("javascript:try{wacClient_callback({status: 1});}catch (error) {}", shadowOf(webView).getLastEvaluatedJavascript());

        // The second page changes both the brand and the domain. So it only shows that this pair
        // together leaves a non-white nav bar and no layer, not which of the two causes each
        // effect.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "robolectric");
        open("https://other.example/p");
        assertFalse(Color.WHITE == navBarColor());
        assertEquals(View.LAYER_TYPE_NONE, webView.getLayerType());
    }

    @Test
    public void pullToRefreshFollowsJimiRefreshableAndThePage() throws Exception {
        // jimiRefreshable=1 in the query is what the test expects to enable pull to refresh; the
        // later page without it must leave the layout disabled.
        open("https://fund.finance.example/position?jimiRefreshable=1&lanrovanClientNav=0");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        assertTrue(refresh.isEnabled());
        // SwipeRefreshLayout keeps its listener in the private mListener field. Calling onRefresh
        // on it stands for a user's pull, and should reload the webview exactly once.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // The page turns refresh off through the setRefreshEnable bridge; the answer's code "0" is
        // the success the test expects, and the layout must follow it.
        invokeBridge(webView, "setRefreshEnable", "{\"enable\":false}");
        assertEquals("0", lastAnswer(webView).getString("code"));
        assertFalse(refresh.isEnabled());

        open("https://fund.finance.example/position");
        assertFalse(activity.<SwipeRefreshLayout>findViewById(R.id.swipeRefreshLayout).isEnabled());
    }

    @Test
    public void linksForBrowserAndOtherAppsLeaveThePage() {
        open("https://fund.finance.example/p");
        // True means the middleware took the link: the jimiOpenBrowser=1 flag sends it out as an
        // ACTION_VIEW intent carrying the same URL.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example/a?jimiOpenBrowser=1"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://news.example/a?jimiOpenBrowser=1", browser.getDataString());

        // A URL with another app's scheme also leaves the page, as an intent whose data string is
        // the unchanged URL.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://dl/business/?t=x"));
        assertEquals("weixin://dl/business/?t=x", shadowOf(activity).getNextStartedActivity().getDataString());

        // A plain https link with neither flag stays in the webview, so the client returns false
        // and starts nothing.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example/b"));
    }

    @Test
    public void appLinksInAPageGoToTheAppsOwnHandlers() {
        open("https://fund.finance.example/p");
        // Links with the app's own scheme open the app's screens; the login link starts
        // LrLoginActivity at once.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lanrovan://login"));
        assertEquals(LrLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lanrovan://share?title=Fund"));
        // The share screen is started only after the main looper runs, so the looper is idled
        // before the next started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(ChooseShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paySuccessAndPasswordResetCloseThePageWithOk() throws Exception {
        open("https://fund.finance.example/pay");
        // The sxb_pay_success=1 query flag on a followed link finishes the page with RESULT_OK.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://fund.finance.example/done?sxb_pay_success=1"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // On the password-reset page the resetPwd bridge answers code "0" and finishes the page.
        open("https://user.example/set_pwd_h5?lanrovanClientNav=0");
        invokeBridge(webView, "resetPwd", "{}");
        assertEquals("0", lastAnswer(webView).getString("code"));
        assertTrue(activity.isFinishing());
    }

    /**
     * The test looks for the photo in this directory, under the last path segment of the output
     * URI that the capture intent carries.
     */
    private File photoDir() {
        return activity.getExternalFilesDir("photos");
    }

    @Test
    public void cameraPhotoIsAnsweredAsBase64() throws Exception {
        // Both the camera feature and the CAMERA permission are set before the capture intent is
        // expected; cameraErrorsAreAnsweredWithTheirCodes removes them one at a time.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        open("https://fund.finance.example/upload");
        invokeBridge(webView, "getImageByCamera", "{\"maxSize\":100}");

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // Stands in for the camera app: an 8x8 JPEG is written to the file the capture intent
        // names before its result is delivered.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(photoDir(), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries RESULT_OK and no data intent, so the image can come only from the
        // output file; the answer is read after the looper runs.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        JSONObject answer = lastAnswer(webView);
        assertEquals("0", answer.getString("code"));
        String image = answer.getJSONObject("data").getString("image");
        // The prefix "data:image/jpeg;base64," is 23 characters long, so a length over 30 requires
        // at least 8 encoded characters after it.
        assertTrue(image.startsWith("data:image/jpeg;base64,") && image.length() > 30);
    }

    @Test
    public void cameraErrorsAreAnsweredWithTheirCodes() throws Exception {
        // Here neither the camera feature nor the permission is set, and the bridge answers code
        // 1100 at once.
        open("https://fund.finance.example/upload");
        invokeBridge(webView, "getImageByCamera", "{\"maxSize\":100}");
        assertEquals("1100", lastAnswer(webView).getString("code"));

        // With the feature but without the permission, a permission toast is shown; the test idles
        // the main looper for two seconds before it reads code 8010.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        invokeBridge(webView, "getImageByCamera", "{\"maxSize\":100}");
        assertEquals(activity.getString(com.lanrovan.android.aappcoin.R.string.jimi_camera_permission_desc), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("8010", lastAnswer(webView).getString("code"));

        // With both in place, the capture intent goes out, and a RESULT_CANCELED result is
        // answered with code 2000.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        invokeBridge(webView, "getImageByCamera", "{\"maxSize\":100}");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("2000", lastAnswer(webView).getString("code"));
    }

    @Test
    public void storageRefusedByTheFirstCameraBridgeIsAnswered() throws Exception {
        // Registers a GetImageByCameraBridge under its own bridge name, separate from the
        // GetImageByCameraMiddleware from setUp. Nothing is granted in this test, and after two
        // seconds of looper time it must answer code 8010.
        final GetImageByCameraBridge bridge = new GetImageByCameraBridge();
        MiddlewareManager.getInstance().register(new com.android.wacai.webview.middleware.BridgeMiddleWare() {
            public com.android.wacai.webview.bridge.JsCallHandler getHandler() { return bridge; }
            public String getName() { return "getImageByCameraFirst"; }
            public boolean needLogin() { return false; }
        });
        open("https://fund.finance.example/upload");
        invokeBridge(webView, "getImageByCameraFirst", "{\"maxSize\":100}");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("8010", lastAnswer(webView).getString("code"));
    }

    @Test
    public void galleryPictureIsAnsweredAsBase64() throws Exception {
        // The read-storage permission is granted first. The picture URI is backed by an 8x8 JPEG
        // registered on the content resolver, which is where the picked image is read from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        open("https://fund.finance.example/upload");
        Uri picture = Uri.parse("content://media/external/images/media/3");
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));

        invokeBridge(webView, "getImageByGallery", "{\"maxSize\":50}");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The picked picture comes back as the data of the ACTION_PICK result intent, as a gallery
        // returns it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowLooper.idleMainLooper();
        JSONObject answer = lastAnswer(webView);
        assertEquals("0", answer.getString("code"));
        assertTrue(answer.getJSONObject("data").getString("image").length() > 30);
    }

    @Test
    public void tokenFailureLogsOutTellsAndGoesHome() throws Exception {
        LoginStandIn.start();
        Frame.setContext(RuntimeEnvironment.getApplication());
        MiddlewareManager.getInstance().register(new FundTokenFailureMiddleware());
        // A token is put on the user info by reflection, so that the isLoggedIn false asserted
        // below shows that a logout took place.
        ReflectionHelpers.setField(UserManager.getInstance().getUserInfo(), "token", "t");
        open("https://fund.finance.example/p");
        // The token_failure=1 query flag triggers the middleware. After the looper runs, the user
        // is logged out, the expected toast is shown, and HomeActivity_ is started from the
        // application, not from the page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://fund.finance.example/p?token_failure=1"));
        ShadowLooper.idleMainLooper();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
    }
}
