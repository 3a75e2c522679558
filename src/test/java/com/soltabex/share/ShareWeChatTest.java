/*
 * Tests WeChat share, login and mini-program launch through the real OpenSDK with no live app
 * involved. setUp initialises the SDK and router and registers only WeChat. installWeChat fakes a
 * package with the signature the SDK expects. A test calls ShareController or the router, opens
 * the host's WXEntryActivity from the intent started on the host, and rebuilds the SDK request
 * from the intent sent to the WeChat package. WeChat's answer is simulated by calling
 * WeiXin.onResp with that entry activity. Login outcomes are read from an RxJava TestSubscriber.
 */
package com.soltabex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.lanrovan.android.aappcoin.internal.sdk.FundAuthInfo;
import com.lanrovan.android.aappcoin.wxapi.WXEntryActivity;
import com.lanrovan.android.neutron.NeutronConfigManage;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.soltabex.share.auth.WeiXin;
import com.soltabex.share.pay.IRePayInfo;
import com.soltabex.share.pay.data.RePaymentAuthInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.observers.TestSubscriber;

/**
 * WeChat through the real OpenSDK: share, login and mini program are checked at the request the
 * SDK hands to a (signature-matching) WeChat package; answers go to the handler the SDK calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWeChatTest {

    /**
     * A new host activity per test; openEntry reads the entry intent from its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The same credential object is registered, passed to share and authorize, and its token is
     * expected in the mini-program query.
     */
    private final IAuthInfo weixin = FundAuthInfo.getAuthInfo(AuthType.TYPE_WEIXIN);

    @Before
    public void setUp() throws Exception {
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication(), null, null);
        // The app's router, in case an earlier test replaced it.
        NeutronConfigManage.getInstance().updateConfig(
                FileUtils.read(RuntimeEnvironment.getApplication().getAssets().open("neutron/router.json")));
        // Only WeChat is registered, so only it can be shared to or logged in with.
        Map<AuthType, IAuthInfo> authMap = new HashMap<>();
        authMap.put(AuthType.TYPE_WEIXIN, weixin);
        ShareController.init(activity.getApplication(), new IRePayInfo() {
            @Override
            public RePaymentAuthInfo getAuthInfo() {
                return null;
            }
        }, authMap);
    }

    /**
     * Reads the SDK's private signature constant by reflection and installs a package carrying it,
     * so the SDK treats WeChat as installed and genuine.
     */
    private void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Starts the host's WXEntryActivity from the intent the share SDK sent. */
    private WXEntryActivity openEntry() {
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
    }

    /**
     * Polls the application's started intents, where the request to WeChat shows up, then checks
     * it targets the WeChat package.
     */
    private static Intent handOffToWeChat() {
        Intent intent = ShareChooserTest.waitForHandOff(shadowOf(RuntimeEnvironment.getApplication()));
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent;
    }

    @Test
    public void shareToAChatSendsTheWebPageAndReportsTheAnswer() throws Exception {
        installWeChat();
        ShareData data = new ShareData();
        data.setTitle("Title");
        data.setUrl("https://example.invalid/page");
        ShareChooserTest.RecordingListener listener = new ShareChooserTest.RecordingListener();

        // A one-element channel list skips the chooser, so the next start from the host is the
        // entry activity.
        ShareController.share(activity, data, new ArrayList<>(Collections.singletonList(weixin)), listener);
        WXEntryActivity entry = openEntry();

        // Rebuilds the SDK's share request from the extras sent to WeChat; WXSceneSession is a
        // single chat, not the timeline.
        SendMessageToWX.Req req = new SendMessageToWX.Req(handOffToWeChat().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Title", req.message.title);
        assertEquals("https://example.invalid/page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // An ERR_OK answer passed through WeiXin reaches the listener as onSuccess with the WeChat
        // auth type.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        new WeiXin(entry, weixin).onResp(resp);
        assertEquals("success", listener.outcome);
        assertEquals(AuthType.TYPE_WEIXIN, listener.result.getAuthType());
    }

    @Test
    public void loginAsksForTheUserInfoScopeAndReportsADenial() throws Exception {
        installWeChat();
        TestSubscriber<AuthResult> login = new TestSubscriber<>();

        // Subscribing starts the login; the observable stays open until WeChat's answer arrives.
        ShareController.authorize(activity, weixin).subscribe(login);
        WXEntryActivity entry = openEntry();

        SendAuth.Req req = new SendAuth.Req(handOffToWeChat().getExtras());
        // The login asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", req.scope);
        // No completion or error yet: the login waits for onResp.
        login.assertNoTerminalEvent();

        SendAuth.Resp resp = new SendAuth.Resp();
        // A denial's errStr becomes the message of the login's onError.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "denied";
        new WeiXin(entry, weixin).onResp(resp);
        assertEquals("denied", login.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void loginTradesTheCodeForTokenAndProfileAndCompletes() throws Exception {
        installWeChat();
        BackendStandIn server = BackendStandIn.start();
        // Routes WeChat API calls to the local server: the code exchange answers with token data
        // and the profile call with a nickname.
        server.serves("https://api.weixin.qq.com");
        server.route("/sns/oauth2/access_token", call -> BackendStandIn.Reply.json(200,
                "{\"access_token\":\"at\",\"expires_in\":7200,\"refresh_token\":\"rt\",\"openid\":\"oid\"}"));
        server.route("/sns/userinfo", call -> BackendStandIn.Reply.json(200, "{\"unionid\":\"u1\",\"nickname\":\"Li\"}"));
        try {
            // Switches the SDK to the server's URLs; they are removed in finally.
            SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
            TestSubscriber<AuthResult> login = new TestSubscriber<>();
            ShareController.authorize(activity, weixin).subscribe(login);
            WXEntryActivity entry = openEntry();
            // Consumes the WeChat request so it is not left for later reads.
            handOffToWeChat();

            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "the-code";
            // An ERR_OK answer with a code triggers the token exchange and profile fetch.
            new WeiXin(entry, weixin).onResp(resp);
            // Those network calls finish asynchronously, so this polls with looper idling and
            // short sleeps until completion or error, capped at 5 seconds.
            long end = System.currentTimeMillis() + 5000;
            while (login.getCompletions() == 0 && login.getOnErrorEvents().isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // The code from the answer is forwarded as the code query parameter.
            assertEquals("the-code", server.calls("/sns/oauth2/access_token").get(0).query.get("code"));
            // The AuthResult combines the profile nickname with the access token from the
            // exchange.
            assertEquals("Li", login.getOnNextEvents().get(0).getNickname());
            assertEquals("at", login.getOnNextEvents().get(0).getToken());
            login.assertCompleted();
            // The entry activity finishes once the login completes.
            assertTrue(entry.isFinishing());
        } finally {
            SDKManager.getInstance().getDebugUrls().keySet().removeAll(server.debugUrls().keySet());
            server.stop();
        }
    }

    @Test
    public void aCancelWithNothingPendingClosesTheEntry() throws Exception {
        installWeChat();
        ShareController.authorize(activity, weixin).subscribe(new TestSubscriber<AuthResult>());
        WXEntryActivity entry = openEntry();
        // As when the app's process was restarted while WeChat was open.
        SubscribesManager.getInstance().takeAuthSubscriber();

        // With no pending subscriber, a cancel only closes the entry activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        new WeiXin(entry, weixin).onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void loginWithoutWeChatFailsAndClosesTheEntry() {
        // WeChat is not installed here, so the login fails at once.
        TestSubscriber<AuthResult> login = new TestSubscriber<>();

        ShareController.authorize(activity, weixin).subscribe(login);
        // The entry activity is still started, and it reports the not-installed error and
        // finishes.
        WXEntryActivity entry = openEntry();

        assertEquals(entry.getString(R.string.cs_weixinNotInstalledError), login.getOnErrorEvents().get(0).getMessage());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void miniProgramHandlerLaunchesItThroughWeChatsProvider() throws Exception {
        installWeChat();
        // Captures the SDK's launch query instead of it reaching a real WeChat.
        Robolectric.setupContentProvider(RecordingProvider.class, "com.tencent.mm.sdk.comm.provider");
        ShareNeutronTest.Answer answer = new ShareNeutronTest.Answer();

        // programPath is URL-encoded and arrives decoded as pages/index.
        NeutronProviders.of(activity).call("nt://sdk-share/jump-wechat-miniprogram?programUsername=gh_program"
                + "&programPath=pages%2Findex&programType=2", activity, answer);
        shadowOf(Looper.getMainLooper()).idle();
        WXEntryActivity entry = openEntry();

        // The router's handler launches through WeChat's provider URI for mini programs.
        assertEquals("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram", RecordingProvider.uri.toString());
        // The captured arguments include the app token, user name, decoded path and program type.
        assertTrue(RecordingProvider.args.containsAll(Arrays.asList(weixin.getToken(), "gh_program", "pages/index", "2")));
        // The router answers success as soon as the launch request is sent, without waiting for
        // WeChat.
        assertEquals("success", new JSONObject(answer.done.get(0)).getString("status"));
        // WeChat's later answer from the mini program finds nothing pending and closes the entry.
        new WeiXin(entry, weixin).onResp(new WXLaunchMiniProgram.Resp());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void anIntentThatIsNoWeChatAnswerIsReported() {
        // A plain intent with no SDK extras cannot be parsed as a WeChat answer.
        Intent intent = new Intent(activity, WXEntryActivity.class);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

        // The entry toasts the parameter-error message and finishes.
        assertEquals(entry.getString(R.string.cs_error_parameter_message), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    /** Another app's content provider: records the last query and answers it with the row set, if any. */
    public static class RecordingProvider extends ContentProvider {
        static Uri uri;
        static java.util.List<String> args;
        /**
         * Public and static so a test can set a row to return; it stays set for later queries
         * until changed.
         */
        public static Object[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            uri = u;
            // Null selection arguments are stored as null rather than an empty list.
            args = selectionArgs == null ? null : Arrays.asList(selectionArgs);
            // Without a projection the cursor gets a single _id column; it is empty unless row is
            // set.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            if (row != null) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri u, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
