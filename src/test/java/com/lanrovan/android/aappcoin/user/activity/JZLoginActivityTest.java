package com.lanrovan.android.aappcoin.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.agreement.UserAgreementHelper;
import com.lanrovan.android.aappcoin.user.widget.GraphicVerifyDialog;
import com.lanrovan.android.aappcoin.user.widget.PLLoadingDialog;
import com.lanrovan.android.loginregistersdk.Agreements;
import com.lanrovan.android.loginregistersdk.LoginStandIn;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.backend.UserRoutes;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;

/**
 * The app's login screen against the user stand-in: password login with the image code the
 * server asks for, SMS code with countdown and SMS login, agreements, and the events HomeActivity
 * waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class JZLoginActivityTest {

    private final List<String> events = new ArrayList<>();
    private JZLoginActivity screen;

    /**
     * EventBus calls this by its onEvent name for each JZLoginObserver posted; names are kept in
     * order, so "[success]" means exactly one success event.
     */
    public void onEvent(JZLoginObserver observer) {
        events.add(observer.getName());
    }

    @Rule
    public final LoginStandIn standIn = new LoginStandIn();

    @Before
    public void setUp() throws Exception {
        // Registered before any screen is built, so events posted during setup are not missed;
        // tearDown unregisters so this instance stops collecting once its test ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opening counts as done only once the agreement row is visible. Tests that expect the row to
     * stay hidden build the activity themselves.
     */
    private void open() throws Exception {
        ActivityController<JZLoginActivity> controller = Robolectric.buildActivity(JZLoginActivity.class).setup();
        screen = controller.get();
        LoginStandIn.waitFor(() -> screen.findViewById(R.id.ll_Protocol).getVisibility() == View.VISIBLE);
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void firstOpenAsksForThePrivacyAgreementAndAgreeingStartsTracking() throws Exception {
        // No markAgreed here, so the first open shows the privacy dialog. The wait ends once the
        // dialog holds the agree button, and the SDK's consent is still off at that point.
        screen = Robolectric.buildActivity(JZLoginActivity.class).setup().get();
        LoginStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree) != null);
        assertFalse(SDKManager.getInstance().isAgreed());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();

        assertTrue(UserAgreementHelper.isAgreed());
        assertTrue(SDKManager.getInstance().isAgreed());
        LoginStandIn.waitFor(() -> {
            for (BackendStandIn.Call call : LoginStandIn.server().calls("/sensor/sa")) {
                if (call.body.contains("finance_wcb_guide_agreepolicy_click")) {
                    return true;
                }
            }
            return false;
        });
        // Agreeing only closes the dialog; the login screen itself stays open.
        assertFalse(screen.isFinishing());
        // the list the server sent is now the SDK's copy
        assertEquals(1, Agreements.getVersion());
        assertTrue(Agreements.getAgreementsJson().contains("《用户注册协议》"));
    }

    @Test
    public void passwordLoginWithTheImageCodeLogsInAndTellsHome() throws Exception {
        // The privacy agreement is marked as given, unlike the first test, so no consent dialog is
        // expected on this open.
        UserAgreementHelper.markAgreed();
        open();
        assertTrue(((TextView) screen.findViewById(R.id.tvProtocol)).getText().toString().contains("《用户注册协议》"));
        // Switches to password mode and ticks the agreement box, which
        // withoutTheAgreementTickedNothingIsSentAndBackIsCancelled shows login needs.
        click(R.id.tv_passsword_login);
        click(R.id.pl_checkbox_agreement);
        type(R.id.jz_etAccount, "demo");
        type(R.id.jz_etPassword, "wrong");
        click(R.id.jz_btn_login);
        // A wrong password gives the error toast. The second click repeats the failure, and the
        // wait counts toasts because a second toast with the same text could not be told apart by
        // its text.
        LoginStandIn.waitFor(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        click(R.id.jz_btn_login);
        LoginStandIn.waitFor(() -> ShadowToast.shownToastCount() >= 2);
        type(R.id.jz_etPassword, UserRoutes.SEED_PASSWORD);

        // With the seed password a loading dialog shows at once; then the server asks for an image
        // code and the GraphicVerifyDialog replaces it.
        click(R.id.jz_btn_login);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PLLoadingDialog);
        LoginStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GraphicVerifyDialog);
        Dialog captcha = ShadowDialog.getLatestDialog();
        View image = captcha.findViewById(R.id.lr_verify_image);
        LoginStandIn.waitFor(() -> image.getVisibility() == View.VISIBLE);
        String tips = LoginStandIn.users().lastCaptchaTips();
        ((EditText) captcha.findViewById(R.id.lr_image_verify_text)).setText(LoginStandIn.users().captchaCode(tips));
        captcha.findViewById(R.id.lr_image_verify_ok).performClick();
        // Login ends with the screen finishing with RESULT_OK, the user name stored and exactly
        // one success event.
        LoginStandIn.waitFor(() -> screen.isFinishing());

        assertEquals("demo", UserManager.getInstance().getUserInfo().getUserName());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("[success]", events.toString());
        // the next time the screen opens in password mode, the last way used
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_ed_password).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_ed_sms).getVisibility());
    }

    @Test
    public void smsCodeCountsDownAndSmsLoginCreatesTheUser() throws Exception {
        UserAgreementHelper.markAgreed();
        open();
        // SMS mode; the send button is disabled while the countdown runs, so the wait ends on that
        // rather than on the toast.
        click(R.id.tv_verify_code);
        click(R.id.pl_checkbox_agreement);
        type(R.id.sl_etPhoneNum, "13900000001");

        click(R.id.tv_send_verifycode);
        TextView send = (TextView) screen.findViewById(R.id.tv_send_verifycode);
        LoginStandIn.waitFor(() -> !send.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(R.id.sl_etVerifyCode, LoginStandIn.users().smsCode("13900000001"));
        click(R.id.jz_btn_login);
        LoginStandIn.waitFor(() -> screen.isFinishing());

        assertEquals("13900000001", UserManager.getInstance().getUserInfo().getMobNum());
        assertEquals("[success]", events.toString());
    }

    @Test
    public void smsLoginOfAnOldAccountAsksToConfirmAndLoginSwitchesToPassword() throws Exception {
        UserAgreementHelper.markAgreed();
        open();
        click(R.id.tv_verify_code);
        click(R.id.pl_checkbox_agreement);
        type(R.id.sl_etPhoneNum, "13800000003");
        click(R.id.tv_send_verifycode);
        LoginStandIn.waitFor(() -> LoginStandIn.users().smsCode("13800000003") != null);
        type(R.id.sl_etVerifyCode, LoginStandIn.users().smsCode("13800000003"));

        click(R.id.jz_btn_login);
        // Instead of finishing, the screen starts ConfirmAccountActivity for a result. peek leaves
        // the intent queued for getNextStartedActivityForResult to take.
        LoginStandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmAccountActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen is built from that intent and shows the number, and its login button
        // sets a result. Feeding that result back must switch the login screen to password mode
        // with the number filled in, while nobody is logged in.
        ConfirmAccountActivity confirmScreen = Robolectric.buildActivity(ConfirmAccountActivity.class, confirm).setup().get();
        assertEquals("13800000003", ((TextView) confirmScreen.findViewById(R.id.tv_user_name)).getText().toString());
        confirmScreen.findViewById(R.id.btn_login).performClick();
        shadowOf(screen).receiveResult(confirm, shadowOf(confirmScreen).getResultCode(), shadowOf(confirmScreen).getResultIntent());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_ed_password).getVisibility());
        assertEquals("13800000003", ((EditText) screen.findViewById(R.id.jz_etAccount)).getText().toString());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void withNoAgreementToShowBothCopiesOfTheScreenStillLogIn() throws Exception {
        UserAgreementHelper.markAgreed();
        // The agreements route is replaced to answer an empty list. With it, both screen classes
        // come with the box ticked and the row INVISIBLE, and password login still goes through.
        LoginStandIn.server().route("/register_api/agreements", call -> BackendStandIn.ok("{\"agreements\":[]}"));
        try {
            for (Class<? extends Activity> type : Arrays.asList(JZLoginActivity.class,
                    com.lanrovan.jz.user.activity.JZLoginActivity.class)) {
                // Logs out before each screen class, so the second class's login is checked from a
                // logged-out user as well.
                UserManager.getInstance().logout();
                Activity login = Robolectric.buildActivity(type).setup().get();
                LoginStandIn.waitFor(() -> ((CheckBox) login.findViewById(R.id.pl_checkbox_agreement)).isChecked());
                assertEquals(View.INVISIBLE, login.findViewById(R.id.ll_Protocol).getVisibility());
                login.findViewById(R.id.tv_passsword_login).performClick();
                ((EditText) login.findViewById(R.id.jz_etAccount)).setText("demo");
                ((EditText) login.findViewById(R.id.jz_etPassword)).setText(UserRoutes.SEED_PASSWORD);
                login.findViewById(R.id.jz_btn_login).performClick();
                LoginStandIn.waitFor(login::isFinishing);
                assertTrue(UserManager.getInstance().isLoggedIn());
            }
        } finally {
            // The user routes are installed on the server again in finally, so this runs even when
            // an assert fails.
            LoginStandIn.users().install(LoginStandIn.server());
        }
    }

    @Test
    public void backWhileTheSmsCodeIsOnItsWayLeavesBothCopiesOfTheScreenQuietly() throws Exception {
        UserAgreementHelper.markAgreed();
        String[] numbers = {"13900000003", "13900000004"};
        List<Class<? extends Activity>> types = Arrays.asList(JZLoginActivity.class,
                com.lanrovan.jz.user.activity.JZLoginActivity.class);
        for (int i = 0; i < types.size(); i++) {
            Activity login = Robolectric.buildActivity(types.get(i)).setup().get();
            LoginStandIn.waitFor(() -> login.findViewById(R.id.ll_Protocol).getVisibility() == View.VISIBLE);
            login.findViewById(R.id.tv_verify_code).performClick();
            ((EditText) login.findViewById(R.id.sl_etPhoneNum)).setText(numbers[i]);
            // The toast count is taken before send and back is pressed right after, without
            // waiting. The wait then needs a new toast, which must be the code-sent one, and the
            // screen must be finishing.
            int toasts = ShadowToast.shownToastCount();
            login.findViewById(R.id.tv_send_verifycode).performClick();
            login.onBackPressed();
            LoginStandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
            assertTrue(login.isFinishing());
        }
    }

    @Test
    public void theAgreementBoxShowsOnlyWithTheListWhoseFlagSetsIt() throws Exception {
        UserAgreementHelper.markAgreed();
        // The latch holds the agreements answer until finally counts it down, so the screen can be
        // checked before any list arrives; counting down in finally also releases the waiting
        // route if the assert fails.
        CountDownLatch listSent = new CountDownLatch(1);
        LoginStandIn.server().route("/register_api/agreements", call -> {
            try {
                listSent.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The held answer carries focus false and one agreement; once it arrives the row turns
            // visible and the box must stay unticked.
            return BackendStandIn.ok("{\"focus\":false,\"agreements\":[{\"agreementName\":\"《用户注册协议》\"}]}");
        });
        try {
            screen = Robolectric.buildActivity(JZLoginActivity.class).setup().get();
            // no box to tick before the list's flag sets it
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_Protocol).getVisibility());
        } finally {
            listSent.countDown();
            LoginStandIn.users().install(LoginStandIn.server());
        }
        LoginStandIn.waitFor(() -> screen.findViewById(R.id.ll_Protocol).getVisibility() == View.VISIBLE);
        assertFalse(((CheckBox) screen.findViewById(R.id.pl_checkbox_agreement)).isChecked());
    }

    @Test
    public void withoutTheAgreementTickedNothingIsSentAndBackIsCancelled() throws Exception {
        UserAgreementHelper.markAgreed();
        open();
        // The box is never ticked in this test, so the login click is refused with the agreement
        // toast.
        assertFalse(((CheckBox) screen.findViewById(R.id.pl_checkbox_agreement)).isChecked());
        click(R.id.tv_verify_code);
        type(R.id.sl_etPhoneNum, "13900000002");
        type(R.id.sl_etVerifyCode, "123456");

        click(R.id.jz_btn_login);
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        // Back after the refused login must post one cancelled event and leave no user logged in.
        screen.onBackPressed();

        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("[cancelled]", events.toString());
    }
}
