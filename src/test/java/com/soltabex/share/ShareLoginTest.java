package com.soltabex.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.lanrovan.android.aappcoin.internal.sdk.FundAuthInfo;
import com.soltabex.share.activity.WBAuthActivity;
import com.soltabex.share.util.NeutronUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.observers.TestSubscriber;

/**
 * Third-party login through ShareController.authorize, checked at the request each SDK is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLoginTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void qqLoginHandsScopeAllToQqAndEndsAsCancel() {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"));
        TestSubscriber<AuthResult> login = new TestSubscriber<>();

        ShareController.authorize(activity, FundAuthInfo.getAuthInfo(AuthType.TYPE_QQ)).subscribe(login);

        Intent handOff = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", handOff.getComponent().getPackageName());
        assertEquals("action_login", handOff.getStringExtra("key_action"));
        Bundle params = handOff.getBundleExtra("key_params");
        assertEquals("all", params.getString("scope"));
        assertEquals(FundAuthInfo.getAuthInfo(AuthType.TYPE_QQ).getToken(), params.getString("appid"));
        login.assertNoValues();
        login.assertCompleted();
    }

    @Test
    public void qqLoginWithoutQqAppFails() {
        TestSubscriber<AuthResult> login = new TestSubscriber<>();

        ShareController.authorize(activity, FundAuthInfo.getAuthInfo(AuthType.TYPE_QQ)).subscribe(login);

        login.assertError(Throwable.class);
        assertEquals("QQ is not installed", login.getOnErrorEvents().get(0).getMessage());
    }

    @Test
    public void weiboLoginGoesThroughWbAuthActivityToTheSsoRequest() throws Exception {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.sina.weibo", "com.sina.weibo.SSOActivity"));
        IAuthInfo weibo = NeutronUtils.toAuthInfo(new JSONObject(
                "{\"authType\":\"TYPE_SINA_WEIBO\",\"token\":\"wb-key\",\"userId\":\"https://example.invalid/cb\"}"));
        TestSubscriber<AuthResult> login = new TestSubscriber<>();

        ShareController.authorize(activity, weibo).subscribe(login);

        Intent host = shadowOf(activity).getNextStartedActivity();
        assertEquals(WBAuthActivity.class.getName(), host.getComponent().getClassName());
        WBAuthActivity wbAuth = Robolectric.buildActivity(WBAuthActivity.class, host).setup().get();
        Intent sso = shadowOf(wbAuth).getNextStartedActivityForResult().intent;
        assertEquals("wb-key", sso.getStringExtra("appKey"));
        assertEquals("https://example.invalid/cb", sso.getStringExtra("redirectUri"));

        shadowOf(wbAuth).receiveResult(sso, Activity.RESULT_CANCELED, null);

        login.assertNoValues();
        login.assertCompleted();
        assertEquals(true, wbAuth.isFinishing());
    }
}
