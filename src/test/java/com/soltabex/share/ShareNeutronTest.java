package com.soltabex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.lanrovan.android.aappcoin.internal.sdk.FundAuthInfo;
import com.lanrovan.android.aappcoin.util.ShareUtil;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.NeutronConfigManage;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.soltabex.share.activity.ChooseShareActivity;
import com.soltabex.share.activity.WBAuthActivity;
import com.soltabex.share.pay.IRePayInfo;
import com.soltabex.share.pay.data.RePaymentAuthInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The four nt://sdk-share/... handlers, reached through the neutron router.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareNeutronTest {

    /**
     * Rebuilt in setUp, because the auth map and QQ registration below use its application and
     * package manager.
     */
    private Activity activity;
    /**
     * One Answer per test instance, so done and errors start empty.
     */
    private final Answer answer = new Answer();

    @Before
    public void setUp() throws Exception {
        // Initialises SDKManager before the router config is loaded and before any link or route
        // is used; the other two arguments are null.
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication(), null, null);
        // The app's router, in case an earlier test replaced it.
        NeutronConfigManage.getInstance().updateConfig(
                FileUtils.read(RuntimeEnvironment.getApplication().getAssets().open("neutron/router.json")));
        // Host activity the router calls start from; its shadow records those starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers QQ and WeChat only; the repay info returns null, so repay has no credentials.
        Map<AuthType, IAuthInfo> authMap = new HashMap<>();
        authMap.put(AuthType.TYPE_QQ, FundAuthInfo.getAuthInfo(AuthType.TYPE_QQ));
        authMap.put(AuthType.TYPE_WEIXIN, FundAuthInfo.getAuthInfo(AuthType.TYPE_WEIXIN));
        ShareController.init(activity.getApplication(), new IRePayInfo() {
            @Override
            public RePaymentAuthInfo getAuthInfo() {
                return null;
            }
        }, authMap);
        // Makes QQ's agent activity resolvable so QQ counts as installed in every test here.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"));
    }

    /**
     * Parses an answer string passed to onDone into JSON for field checks.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void aShareLinkSharesItsFieldsAndFetchedPictureThroughTheChooserAndToastsTheCancel() throws Exception {
        // The server is stopped in finally so a failed assert does not leave it running for later
        // tests.
        BackendStandIn server = BackendStandIn.start();
        try {
            // Points the SDK's debug URLs at the local server, so the default picture is fetched
            // from it.
            SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
            // The lanrovan link names no type, so the four channels are asked for; the start-up
            // registered three of them, so the chooser offers those, and the user picks QQ. The
            // link names no picture, so the app's default one is fetched.
            assertTrue(ShareUtil.share(activity, "lanrovan://share?title=Fund&content=Hello"
                    + "&url=https%3A%2F%2Fexample.invalid%2Ffund"));
            // Lets the link handling finish and start the chooser from the host activity.
            shadowOf(Looper.getMainLooper()).idle();
            ChooseShareActivity chooser = Robolectric.buildActivity(ChooseShareActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            GridView grid = chooser.findViewById(R.id.gridView);
            // Defaults to 0 and is replaced by the index whose item map has the QQ label as
            // itemText. The position depends on which channels are offered, so it is looked up
            // rather than fixed.
            int qq = 0;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (chooser.getString(R.string.cs_QQ).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("itemText"))) {
                    qq = i;
                }
            }
            // Passes the found position as both position and id.
            grid.performItemClick(grid.getAdapter().getView(qq, null, grid), qq, qq);

            // Reuses the polling helper on the chooser, which starts the QQ hand-off.
            Intent handOff = ShareChooserTest.waitForHandOff(shadowOf(chooser));
            Bundle params = handOff.getBundleExtra("key_params");
            // title comes from title and summary from content. targetUrl is the decoded url
            // parameter.
            assertEquals("Fund", params.getString("title"));
            assertEquals("Hello", params.getString("summary"));
            assertEquals("https://example.invalid/fund", params.getString("targetUrl"));
            // imageLocalUrl names the file the fetched picture was written to.
            File picture = new File(params.getString("imageLocalUrl"));
            assertEquals("fe7c1b6f8c723bb5_512x512.png", picture.getName());
            // Byte-for-byte equality with what the server serves shows the downloaded picture was
            // stored unchanged.
            assertTrue(Arrays.equals(server.data("share/share-image.png"), Files.readAllBytes(picture.toPath())));
            // Runs the queued cancel handling so its toast is shown before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        } finally {
            // Removes only the keys this server added, leaving any other debug URLs in place.
            SDKManager.getInstance().getDebugUrls().keySet().removeAll(server.debugUrls().keySet());
            server.stop();
        }
    }

    @Test
    public void loginRunsTheAuthorizationAndAnswersItsOutcome() throws Exception {
        // Registering the SSO activity makes Weibo count as installed for login.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.sina.weibo", "com.sina.weibo.SSOActivity"));
        // KEY_AUTH_INFO carries the credential as URI-encoded JSON; token and userId become appKey
        // and redirectUri.
        NeutronProviders.of(activity).call("nt://sdk-share/login?KEY_AUTH_INFO=" + android.net.Uri.encode(
                "{\"authType\":\"TYPE_SINA_WEIBO\",\"token\":\"wb-key\",\"userId\":\"https://example.invalid/cb\"}"),
                activity, answer);
        shadowOf(Looper.getMainLooper()).idle();

        // The login route starts WBAuthActivity from the host activity.
        Intent host = shadowOf(activity).getNextStartedActivity();
        assertEquals(WBAuthActivity.class.getName(), host.getComponent().getClassName());
        WBAuthActivity wbAuth = Robolectric.buildActivity(WBAuthActivity.class, host).setup().get();
        // The Weibo SSO request is started for a result from the auth screen.
        Intent sso = shadowOf(wbAuth).getNextStartedActivityForResult().intent;
        assertEquals("wb-key", sso.getStringExtra("appKey"));
        assertEquals("https://example.invalid/cb", sso.getStringExtra("redirectUri"));
        // A cancelled result goes back into the auth screen, which answers the router call with
        // status cancel and finishes.
        shadowOf(wbAuth).receiveResult(sso, Activity.RESULT_CANCELED, null);

        assertEquals("cancel", json(answer.done.get(0)).getString("status"));
        assertTrue(wbAuth.isFinishing());
    }

    @Test
    public void repayAnswersTheStartThenTheHostsMissingCredentials() throws Exception {
        // The query fields mirror the repayment JSON used in ShareRepayTest, without card_name.
        NeutronProviders.of(activity).call("nt://sdk-share/repay?bank_alias=CMB&card_tail=1234&amount=100"
                + "&time_stamp=1500000000&partner_id=p1", activity, answer);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one onDone arrives for this call.
        assertEquals(1, answer.done.size());
        JSONObject result = json(answer.done.get(0));
        // state 1 with isSuccess false and the invalid-credentials text is what the handler
        // answers when the host's repay info returns null.
        assertEquals(1, result.getInt("state"));
        assertFalse(result.getBoolean("isSuccess"));
        assertEquals(activity.getString(R.string.rp_wx_authinfo_invalid), result.getString("errorMessage"));
    }

    /**
     * Keeps every onDone result and every error in arrival order, so a test can check how many
     * answers came.
     */
    static class Answer implements INeutronCallBack {
        final List<String> done = new ArrayList<>();
        final List<NeutronError> errors = new ArrayList<>();

        @Override
        public void onDone(String result) {
            done.add(result);
        }

        @Override
        public void onError(NeutronError error) {
            errors.add(error);
        }
    }
}
