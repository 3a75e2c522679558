package com.lanrovan.android.loginregistersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanrovan.android.loginregistersdk.network.LrLoginResponse;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.backend.UserRoutes;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.observers.TestSubscriber;

/**
 * The "refreshToken" link's Observable: callers within one refresh share one request, and the
 * new tokens replace the old ones.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshTokenObservableTest {

    @Rule
    public final LoginStandIn standIn = new LoginStandIn();

    @Test
    public void callersDuringARefreshShareOneRequestAndGetTheNewToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // LoginStandIn.call blocks until the login answer arrives, so the tokens read next are the
        // ones this login set.
        LoginStandIn.call(activity, "nt://sdk-user/loginWithUsernameAndPassword?" + NativeQS.stringify(
                new JSONObject().put("username", "demo").put("password", UserRoutes.SEED_PASSWORD)));
        // Kept so the asserts below can show that the refresh replaced both tokens.
        String oldToken = UserManager.getInstance().getToken();
        String oldRefreshToken = UserManager.getInstance().getRefreshToken();
        TestSubscriber<LrLoginResponse> first = new TestSubscriber<>();
        TestSubscriber<LrLoginResponse> second = new TestSubscriber<>();

        // Both subscriptions are made before waitFor idles the main looper, so the second one
        // joins while the first refresh is still pending.
        RefreshTokenObservable.getInstance().getObservable().subscribe(first);
        RefreshTokenObservable.getInstance().getObservable().subscribe(second);
        // Only the first subscriber is waited on; the asserts on the second rely on it being
        // finished by the same pass.
        LoginStandIn.waitFor(() -> !first.getOnCompletedEvents().isEmpty());

        first.assertValueCount(1);
        assertTrue(first.getOnNextEvents().get(0).isSuccess());
        second.assertValueCount(1);
        second.assertCompleted();
        assertNotEquals(oldToken, UserManager.getInstance().getToken());
        assertNotEquals(oldRefreshToken, UserManager.getInstance().getRefreshToken());
        // the old refresh token was used up: only one request reached the server
        TestSubscriber<LrLoginResponse> later = new TestSubscriber<>();
        // No waitFor follows, so this subscriber must complete synchronously when it subscribes.
        RefreshTokenObservable.getInstance().getObservable().subscribe(later);
        later.assertCompleted();
        // Runs with the new tokens; the account must still be "demo".
        JSONObject info = LoginStandIn.call(activity, "nt://sdk-user/fetchCurrentUserModel");
        assertEquals("demo", info.getString("account"));
    }
}
