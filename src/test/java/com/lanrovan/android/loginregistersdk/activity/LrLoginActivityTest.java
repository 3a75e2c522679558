/*
 * Gets the intent for LrLoginActivity from LoginRegisterNeutronService.openLoginAct with
 * query-string options, builds that screen, and checks that it starts the app's login screen for a
 * result with the default account taken from defAccountName. Returning RESULT_CANCELED must set
 * the answer's status to "cancel" and finish the screen.
 */
package com.lanrovan.android.loginregistersdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanrovan.android.loginregistersdk.LoginRegisterNeutronService;
import com.lanrovan.android.loginregistersdk.LoginStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The SDK's login screen opens the app's login screen with the caller's options, and leaving it
 * without a login answers the sdk-user login call with "cancel".
 */
@RunWith(RobolectricTestRunner.class)
public class LrLoginActivityTest {

    @Rule
    public final LoginStandIn standIn = new LoginStandIn();

    @Test
    public void leavingTheAppLoginScreenAnswersCancel() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginStandIn.Answer answer = new LoginStandIn.Answer();
        // openLoginAct returns the intent instead of starting it, so the test builds the screen
        // from it; the callback passed here is the one that receives "cancel".
        Intent intent = new LoginRegisterNeutronService().openLoginAct(caller, "defAccountName=demo&isShowThird=false", answer);

        LrLoginActivity screen = Robolectric.buildActivity(LrLoginActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.lanrovan.android.aappcoin.user.activity.JZLoginActivity", login.intent.getComponent().getClassName());
        // The defAccountName=demo option reaches the started intent as the
        // "extra-key-def-accounts" extra.
        assertEquals("demo", login.intent.getStringExtra("extra-key-def-accounts"));
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, null);

        // Read right after receiveResult with no waitFor, so the cancel answer must arrive
        // synchronously; a missing answer would leave json null and throw here.
        assertEquals("cancel", answer.json.getString("status"));
        assertTrue(screen.isFinishing());
    }
}
