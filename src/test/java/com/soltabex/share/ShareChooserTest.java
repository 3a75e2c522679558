/*
 * Drives sharing through ShareController the way a host app would, then follows each request to
 * the screen or intent it produces. Before each test the controller is initialised with a
 * registration map, and each test asks it to share. The test then takes the intent the controller
 * started, builds that activity itself, and clicks or feeds results into it. Outcomes land in
 * RecordingListener, which keeps only the last callback. Hand-offs to other apps are read by
 * polling started intents while idling the main looper, because they can appear only after queued
 * main-thread work has run.
 */
package com.soltabex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrovan.android.aappcoin.internal.sdk.FundAuthInfo;
import com.soltabex.share.activity.ChooseShareActivity;
import com.soltabex.share.activity.WBShareActivity;
import com.soltabex.share.util.NeutronUtils;
import com.soltabex.share.pay.IRePayInfo;
import com.soltabex.share.pay.data.RePaymentAuthInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Sharing through ShareController: the chooser lists the registered channels, a tap shares, a tap
 * outside cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChooserTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own fully set-up host
     * activity. Its shadow records every intent the controller starts from it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Fresh per test as well, so outcome is null until the code under test calls back.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void initAsTheHostDoes() {
        // Only QQ, WeChat and WeChat circle are registered. Because Sina Weibo is left out, the
        // chooser drops it from the channels asked for.
        Map<AuthType, IAuthInfo> authMap = new HashMap<>();
        authMap.put(AuthType.TYPE_QQ, FundAuthInfo.getAuthInfo(AuthType.TYPE_QQ));
        authMap.put(AuthType.TYPE_WEIXIN, FundAuthInfo.getAuthInfo(AuthType.TYPE_WEIXIN));
        authMap.put(AuthType.TYPE_WEIXIN_CIRCLE, FundAuthInfo.getAuthInfo(AuthType.TYPE_WEIXIN_CIRCLE));
        // Re-run before every test so each one starts from this registration. The repay info
        // returns null because these sharing tests never reach repayment.
        ShareController.init(activity.getApplication(), new IRePayInfo() {
            @Override
            public RePaymentAuthInfo getAuthInfo() {
                return null;
            }
        }, authMap);
    }

    /**
     * Asks for WeChat, Weibo and QQ in that order, then builds ChooseShareActivity from the intent
     * the controller started. Robolectric records started activities but does not launch them.
     */
    private ChooseShareActivity openChooser(ShareData data) {
        ShareController.shareWithAuthTypes(activity, data, new ArrayList<>(Arrays.asList(
                AuthType.TYPE_WEIXIN, AuthType.TYPE_SINA_WEIBO, AuthType.TYPE_QQ)), listener);
        // getNextStartedActivity consumes the recorded intent, so each start can be taken only
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ChooseShareActivity.class, intent).setup().get();
    }

    @Test
    public void tapOnQqSharesLinkAndLogoAndReportsCancel() {
        // Registering QQ's agent activity makes a package-manager lookup for QQ succeed, so QQ
        // counts as installed.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"));
        ShareData data = new ShareData();
        data.setTitle("Title");
        data.setDescription("Text");
        data.setUrl("https://example.invalid/page");
        ChooseShareActivity chooser = openChooser(data);

        // Weibo is not registered, so only WeChat and QQ are offered, in the order asked.
        GridView grid = chooser.findViewById(R.id.gridView);
        // Three channels asked minus the unregistered Weibo gives 2.
        assertEquals(2, grid.getAdapter().getCount());
        // QQ sits at position 1 because WeChat, asked first, takes position 0.
        View qqCell = grid.getAdapter().getView(1, null, grid);
        assertEquals(chooser.getString(R.string.cs_QQ), ((TextView) qqCell.findViewById(R.id.itemText)).getText());

        // Clicks the QQ cell with position 1 and id 1, which routes through the grid's item-click
        // listener.
        grid.performItemClick(qqCell, 1, 1);
        // The QQ hand-off is started from the chooser, not the host, so the chooser's shadow is
        // polled for up to 5 seconds.
        Intent handOff = waitForHandOff(shadowOf(chooser));

        // key_action names the kind of share, and key_params holds the QQ fields. Title maps to
        // title, description to summary, and url to targetUrl.
        assertEquals("action_share_qq", handOff.getStringExtra("key_action"));
        Bundle params = handOff.getBundleExtra("key_params");
        assertEquals("Title", params.getString("title"));
        assertEquals("Text", params.getString("summary"));
        assertEquals("https://example.invalid/page", params.getString("targetUrl"));
        // No image was set on ShareData, so a local file named share_logo.png is handed over
        // instead.
        assertTrue(new File(params.getString("imageLocalUrl")).getName().equals("share_logo.png"));
        assertTrue(chooser.isFinishing());
        // The hand-off itself is not a success: the listener's last callback after it was
        // onCancel.
        assertEquals("cancel", listener.outcome);
    }

    @Test
    public void qzoneShareHandsTheLinkAsItsTarget() throws Exception {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"));
        // Builds the Qzone credential from JSON through NeutronUtils; the token becomes the app
        // id.
        IAuthInfo qzone = NeutronUtils.toAuthInfo(new JSONObject("{\"authType\":\"TYPE_QQ_ZONE\",\"token\":\"qq-app-id\"}"));
        ShareData data = new ShareData();
        data.setTitle("Title");
        data.setUrl("https://example.invalid/page");

        // A one-element channel list skips the chooser, so the hand-off is started from the host
        // activity itself.
        ShareController.share(activity, data, new ArrayList<>(Arrays.asList(qzone)), listener);
        Intent handOff = waitForHandOff(shadowOf(activity));

        assertEquals("action_share_qzone", handOff.getStringExtra("key_action"));
        // Qzone gets the page url as targetUrl, just as QQ does.
        assertEquals("https://example.invalid/page", handOff.getBundleExtra("key_params").getString("targetUrl"));
    }

    @Test
    public void tapOutsideTheGridCancels() {
        // An empty ShareData is enough, because cancelling never reads the content.
        ChooseShareActivity chooser = openChooser(new ShareData());

        // The root view surrounds the grid, so clicking it stands for a tap outside the channels.
        chooser.findViewById(R.id.rootView).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals("cancel", listener.outcome);
    }

    @Test
    public void weiboShareHandsTitleAndLinkToWeiboAndReportsCancel() throws Exception {
        ShareData data = new ShareData();
        data.setTitle("Title");
        data.setUrl("https://example.invalid/page");

        // Runs create, start and resume on the Weibo share screen started for the single Weibo
        // channel.
        WBShareActivity wbShare = shareToWeibo(data).get();
        long end = System.currentTimeMillis() + 5000;
        ShadowActivity.IntentForResult handOff;
        // Polls for a startActivityForResult, idling the main looper between tries. If none
        // appears within 5 seconds, handOff stays null and the asserts below fail.
        while ((handOff = shadowOf(wbShare).getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Weibo receives the title as text and the url as webpage_actionUrl. Its appKey is the
        // credential token set in shareToWeibo.
        assertEquals("Title", handOff.intent.getStringExtra("text"));
        assertEquals("https://example.invalid/page", handOff.intent.getStringExtra("webpage_actionUrl"));
        assertEquals("wb-key", handOff.intent.getStringExtra("appKey"));
        // Feeding RESULT_CANCELED back into the screen's result handler makes it report cancel and
        // finish.
        shadowOf(wbShare).receiveResult(handOff.intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", listener.outcome);
        assertTrue(wbShare.isFinishing());
    }

    @Test
    public void weiboShareRecreatedFromSavedStateAnswersInsteadOfSharingAgain() throws Exception {
        ShareData data = new ShareData();
        data.setTitle("Title");
        // Keeps the controller rather than the activity so the test can recreate the screen below.
        ActivityController<WBShareActivity> controller = shareToWeibo(data);
        long end = System.currentTimeMillis() + 5000;
        // Waits until the Weibo request has gone out, so the recreation happens while Weibo is
        // open.
        while (shadowOf(controller.get()).getNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Recreated while Weibo is open: the intent it was created with carries no answer, which
        // the Weibo stand-in reads as a cancel.
        controller.recreate();
        // Runs the work posted by the recreated activity before checking its answer.
        shadowOf(Looper.getMainLooper()).idle();

        // The recreated screen answers the listener with cancel instead of starting a second Weibo
        // request.
        assertEquals("cancel", listener.outcome);
        assertTrue(controller.get().isFinishing());
    }

    /** Shares to Weibo (installed) through the controller and opens the Weibo share screen it starts. */
    private ActivityController<WBShareActivity> shareToWeibo(ShareData data) throws Exception {
        // Registering the composer activity makes a lookup for Weibo succeed.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerActivity"));
        // token becomes the Weibo appKey; userId carries a callback URL.
        IAuthInfo weibo = NeutronUtils.toAuthInfo(new JSONObject(
                "{\"authType\":\"TYPE_SINA_WEIBO\",\"token\":\"wb-key\",\"userId\":\"https://example.invalid/cb\"}"));
        ShareController.share(activity, data, new ArrayList<>(Arrays.asList(weibo)), listener);
        // setup() drives create, start and resume but returns the controller, so callers can
        // recreate.
        return Robolectric.buildActivity(WBShareActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    /**
     * Polls the given shadow's started intents, idling the main looper between tries, until one
     * appears or 5 seconds pass. It returns null on timeout. The other share test classes call it
     * too.
     */
    static Intent waitForHandOff(ShadowContextWrapper shadow) {
        long end = System.currentTimeMillis() + 5000;
        Intent intent;
        while ((intent = shadow.getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return intent;
    }

    /**
     * Each callback overwrites outcome, so only the last one is kept. An error is stored as
     * "error: " plus its message.
     */
    static class RecordingListener implements ShareListener {
        String outcome;
        /**
         * Set only on success, so after a cancel or error it keeps whatever it held before.
         */
        AuthResult result;

        @Override
        public void onSuccess(AuthResult authResult) {
            outcome = "success";
            result = authResult;
        }

        @Override
        public void onError(String msg) {
            outcome = "error: " + msg;
        }

        @Override
        public void onCancel() {
            outcome = "cancel";
        }
    }
}
