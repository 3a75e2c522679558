package com.lanrovan.android.loginregistersdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lanrovan.android.loginregistersdk.LoginStandIn;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.backend.UserRoutes;
import com.lanrovan.android.nativeqs.NativeQS;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * nt://sdk-user/chooseAvatar: the picker, the avatar screen with a picture from the gallery, the
 * upload to the user server and the answer with the new URL.
 */
@RunWith(RobolectricTestRunner.class)
public class LrAvatarActivityTest {

    @Rule
    public final LoginStandIn standIn = new LoginStandIn();

    @Test
    public void pictureFromTheGalleryBecomesTheUsersAvatar() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginStandIn.call(activity, "nt://sdk-user/loginWithUsernameAndPassword?" + NativeQS.stringify(
                new JSONObject().put("username", "demo").put("password", UserRoutes.SEED_PASSWORD)));
        LoginStandIn.Answer answer = new LoginStandIn.Answer();

        // The call is made directly with a held Answer instead of through LoginStandIn.call,
        // because that helper would block until an answer that only comes after the dialog and
        // screen steps below.
        NeutronProviders.of(activity).call("nt://sdk-user/chooseAvatar", activity, answer);
        // The picker only exists once the main looper has run, so waitFor idles it until a dialog
        // is there.
        LoginStandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second entry; the screen it starts is read from the caller's next started
        // activity.
        shadowOf(picker).clickOnItem(1);
        Intent avatarIntent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds LrAvatarActivity from
        // that intent itself.
        LrAvatarActivity avatar = Robolectric.buildActivity(LrAvatarActivity.class, avatarIntent).setup().get();
        Intent gallery = shadowOf(avatar).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked picture travels as a Bitmap in the "data" extra of the result intent.
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // receiveResult delivers this to the avatar screen as the answer to the gallery request it
        // started.
        shadowOf(avatar).receiveResult(gallery, Activity.RESULT_OK, picked);
        LoginStandIn.waitFor(() -> answer.json != null);

        assertEquals("success", answer.json.getString("status"));
        String url = answer.json.getString("avatar");
        assertTrue(url, url.contains("/api/user/avatar/file?uid="));
        assertTrue(avatar.isFinishing());
        // The fetch call and the get call are both checked so the new URL is seen on both paths.
        JSONObject fetched = LoginStandIn.call(activity, "nt://sdk-user/fetchUserAvatarURL");
        assertEquals(url, fetched.getString("avatarURL"));
        JSONObject saved = LoginStandIn.call(activity, "nt://sdk-user/getUserAvatarURL");
        assertEquals(url, saved.getString("avatarURL"));
    }
}
