package com.lanrovan.android.loginregistersdk;

import static com.lanrovan.android.loginregistersdk.LoginStandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.lanrovan.android.aappcoin.internal.sdk.FundAuthInfo;
import com.lanrovan.android.aappcoin.util.UserCenterHelper;
import com.lanrovan.android.loginregistersdk.activity.LrChooseAccountActivity;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.backend.UserRoutes;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.soltabex.share.AuthType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The nt://sdk-user handlers against the user stand-in: password login (with the image code the
 * server asks for after failures, and the choice among several accounts), SMS login (new user,
 * old account to confirm), user info and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterNeutronServiceTest {

    @Rule
    public final LoginStandIn standIn = new LoginStandIn();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A created, started and resumed activity serves as the caller for every route and as the
        // one whose started intents are inspected.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JSONObject passwordLogin(String username, String password, String tips, String imgVercode) throws Exception {
        // With Android's org.json, put with a null value removes the key, so null tips or
        // imgVercode simply leave that parameter out of the query.
        JSONObject params = new JSONObject().put("username", username).put("password", password)
                .put("tips", tips).put("imgVercode", imgVercode);
        return call(activity, "nt://sdk-user/loginWithUsernameAndPassword?" + NativeQS.stringify(params));
    }

    @Test
    public void passwordLoginStoresTheUserAndUserInfoDescribesIt() throws Exception {
        JSONObject answer = passwordLogin("demo", UserRoutes.SEED_PASSWORD, null, null);

        assertEquals("success", answer.getString("status"));
        assertEquals("demo", answer.getJSONArray("users").getJSONObject(0).getString("account"));
        assertTrue(UserManager.getInstance().isLoggedIn());
        JSONObject info = call(activity, "nt://sdk-user/getuserinfo");
        assertEquals("demo", info.getString("account"));
        assertEquals(UserManager.getInstance().getToken(), info.getString("token"));
        assertEquals(LoginType.USERNAME.getValue(), info.getInt("lastLoginMethod"));
        JSONObject last = call(activity, "nt://sdk-user/getLastUserModel");
        // The last-user model is a separate handler, and the test expects it to report the method
        // as the literal 1.
        assertEquals(1, last.getInt("lastLoginMethod"));
        JSONObject history = call(activity, "nt://sdk-user/getHistoryAccounts");
        assertEquals("[\"demo\"]", history.getString("accounts"));
        // the user is kept (msgpack file) for the next start
        LoginStandIn.waitFor(() -> WacUserInfo.load() != null && "demo".equals(WacUserInfo.load().getUserName()));
        assertEquals(UserManager.getInstance().getToken(), WacUserInfo.load().token);
    }

    @Test
    public void wrongPasswordFailsAndTheServerThenAsksForTheImageCode() throws Exception {
        // Two wrong passwords in a row. The third attempt then fails with imgVercode even though
        // its password is right.
        assertEquals("authFailed", passwordLogin("demo", "wrong", null, null).getString("status"));
        assertEquals("authFailed", passwordLogin("demo", "wrong", null, null).getString("status"));

        JSONObject captcha = passwordLogin("demo", UserRoutes.SEED_PASSWORD, null, null);
        assertEquals("imgVercode", captcha.getString("status"));
        String tips = captcha.getString("tips");
        // tips names the server's challenge, and the image for it comes back as Base64.
        JSONObject image = call(activity, "nt://sdk-user/getImageVerifyCode?tips=" + tips);
        assertEquals("success", image.getString("status"));
        assertFalse(image.getString("imgBase64").isEmpty());
        // A wrong code keeps the challenge open and logs nobody in.
        assertEquals("imgVercode", passwordLogin("demo", UserRoutes.SEED_PASSWORD, tips, "XXXX").getString("status"));
        assertFalse(UserManager.getInstance().isLoggedIn());

        // A new challenge is requested, and the code the server issued for it, read through
        // captchaCode, completes the login.
        captcha = passwordLogin("demo", UserRoutes.SEED_PASSWORD, null, null);
        tips = captcha.getString("tips");
        JSONObject answer = passwordLogin("demo", UserRoutes.SEED_PASSWORD, tips, LoginStandIn.users().captchaCode(tips));
        assertEquals("success", answer.getString("status"));
    }

    @Test
    public void twoAccountsOfOneNumberAreChosenOnTheChooserScreen() throws Exception {
        // This number belongs to two accounts, so the password login only lists them and signs
        // nobody in yet.
        JSONObject answer = passwordLogin("13800000002", UserRoutes.SEED_PASSWORD, null, null);
        assertEquals("multipleUser", answer.getString("status"));
        assertFalse(UserManager.getInstance().isLoggedIn());

        JSONObject params = new JSONObject().put("username", "13800000002").put("users", answer.getJSONArray("users"));
        LoginStandIn.Answer chosen = new LoginStandIn.Answer();
        // chooseUser answers through the chosen callback only after an account is picked on the
        // chooser screen it starts.
        com.lanrovan.android.neutronbridge.NeutronProviders.of(activity)
                .call("nt://sdk-user/chooseUser?" + NativeQS.stringify(params), activity, chosen);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(LrChooseAccountActivity.class.getName(), chooser.getComponent().getClassName());
        LrChooseAccountActivity screen = Robolectric.buildActivity(LrChooseAccountActivity.class, chooser).setup().get();
        // The chooser's list is expected to be the first child of the content view.
        ListView accounts = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, accounts.getCount());
        // Position 1 is the second account of the earlier answer, which is alice_work.
        accounts.performItemClick(null, 1, 1);
        LoginStandIn.waitFor(() -> chosen.json != null);

        assertEquals("success", chosen.json.getString("status"));
        assertEquals("alice_work", chosen.json.getString("account"));
        // the nickname the server's token login sends for the chosen account
        assertEquals(answer.getJSONArray("users").getJSONObject(1).getString("nickName"), chosen.json.getString("nickName"));
        assertEquals("alice_work", UserManager.getInstance().getUserInfo().getUserName());
        // Choosing an account also closes the chooser.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smsLoginOfANewNumberCreatesTheUserAndTheCodeIsRateLimited() throws Exception {
        String mobNum = "13900000009";
        JSONObject sent = call(activity, "nt://sdk-user/getLoginSMSVercode?mobNum=" + mobNum);
        assertEquals("success", sent.getString("status"));
        JSONObject again = call(activity, "nt://sdk-user/getLoginSMSVercode?mobNum=" + mobNum);
        // A second code request right after the first is answered with an image challenge, not a
        // new SMS.
        assertEquals("imgVercode", again.getString("status"));

        // A code that is not the issued one answers with an error field, not a status.
        JSONObject wrong = call(activity, "nt://sdk-user/loginWithSMSVercode?mobNum=" + mobNum + "&smsVercode=000000x");
        assertTrue(wrong.has("error"));
        JSONObject answer = call(activity, "nt://sdk-user/loginWithSMSVercode?mobNum=" + mobNum
                + "&smsVercode=" + LoginStandIn.users().smsCode(mobNum));

        assertEquals("success", answer.getString("status"));
        assertEquals(mobNum, UserManager.getInstance().getUserInfo().getMobNum());
        assertEquals(LoginType.SMS, UserManager.getInstance().getUserInfo().getLoginType());
    }

    @Test
    public void smsLoginToAnOldAccountIsConfirmedFirst() throws Exception {
        String mobNum = "13800000003";
        call(activity, "nt://sdk-user/getLoginSMSVercode?mobNum=" + mobNum);
        String login = "nt://sdk-user/loginWithSMSVercode?mobNum=" + mobNum + "&smsVercode=" + LoginStandIn.users().smsCode(mobNum);

        // The first SMS login to an existing account only asks for confirmation, and repeating the
        // same call completes it.
        assertEquals("oldUser", call(activity, login).getString("status"));
        assertEquals("success", call(activity, login).getString("status"));
        assertEquals("oldjz", UserManager.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void qqLoginIsHandedToQqThroughTheShareSdk() throws Exception {
        // With QQ registered but no QQ activity installed, the call answers with an error.
        UserCenter.getInstance().addAuthInfo(FundAuthInfo.getAuthInfo(AuthType.TYPE_QQ));
        assertTrue(call(activity, "nt://sdk-user/loginWithThirdMethod?thirdMethod=101").has("error"));
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"));

        // Now QQ's agent activity resolves, so the call starts it. Nothing returns a result from
        // that screen here, and the answer expected is cancel with no login.
        JSONObject answer = call(activity, "nt://sdk-user/loginWithThirdMethod?thirdMethod=101");

        assertEquals("com.tencent.mobileqq", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("cancel", answer.getString("status"));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void logoutClearsTheUserAndTellsTheServer() throws Exception {
        // the profile fetch that follows the login has to land before the logout
        AtomicBoolean profileFetched = new AtomicBoolean();
        // The listener goes on the shared queue and is removed right after the profile answer, so
        // later requests never touch the flag.
        RequestQueue.RequestEventListener fetched = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/api/user/info")) {
                profileFetched.set(true);
            }
        };
        VolleyTools.getDefaultRequestQueue().addRequestEventListener(fetched);
        passwordLogin("demo", UserRoutes.SEED_PASSWORD, null, null);
        LoginStandIn.waitFor(profileFetched::get);
        VolleyTools.getDefaultRequestQueue().removeRequestEventListener(fetched);
        // Logout calls are counted before logging out, so the wait below looks only for a new one.
        int logouts = LoginStandIn.server().calls("/api/user/logout").size();

        UserCenterHelper.logout(activity);
        LoginStandIn.waitFor(() -> LoginStandIn.server().calls("/api/user/logout").size() > logouts);

        assertFalse(UserManager.getInstance().isLoggedIn());
        // After logout the name fields read as empty strings, not null.
        assertEquals("", UserManager.getInstance().getUserInfo().getUserName());
        assertEquals("", UserManager.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void nicknameIsStoredOnTheServerAndInTheProfile() throws Exception {
        passwordLogin("demo", UserRoutes.SEED_PASSWORD, null, null);

        // The nickname is URL-encoded as UTF-8 so the Chinese characters survive the query.
        JSONObject changed = call(activity, "nt://sdk-user/updateNickName?nickName=" + java.net.URLEncoder.encode("小明", "UTF-8"));
        assertEquals("小明", changed.getString("newNickName"));
        // This call fetches the user model again, so the new name is checked as it comes back, not
        // just as it was sent.
        JSONObject model = call(activity, "nt://sdk-user/fetchCurrentUserModel");

        assertEquals("小明", model.getString("nickName"));
        assertEquals("小明", UserManager.getInstance().getUserInfo().getNickName());
        assertEquals("小明", call(activity, "nt://sdk-user/getuserinfo").getString("nickName"));
        // kept (msgpack file) for the next start
        LoginStandIn.waitFor(() -> WacUserInfo.load() != null && "小明".equals(WacUserInfo.load().getNickName()));
    }
}
