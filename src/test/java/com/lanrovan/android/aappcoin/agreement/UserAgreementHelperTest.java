package com.lanrovan.android.aappcoin.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.agreement.bean.AgreementData;
import com.lanrovan.android.aappcoin.data.StorageManager;
import com.lanrovan.android.loginregistersdk.Agreements;
import com.lanrovan.android.loginregistersdk.LoginStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy gate: the agreement list from nt://sdk-user/getAgreements (kept as the SDK's copy),
 * the SDK's copy without a network, and one agreed flag.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementHelperTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LoginStandIn.start();
        StorageManager.init(activity());
        Agreements.init();
        Agreements.load();
    }

    @After
    public void tearDown() {
        LoginStandIn.stop();
    }

    private Activity activity() {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return activity;
    }

    @Test
    public void firstRunDialogAgreeSetsTheFlagThatTrackingReads() throws Exception {
        assertFalse(UserAgreementHelper.isAgreed());

        UserAgreementHelper.showAgreementDialog(activity(), new AgreementClickListener() {
            @Override
            public void onAgree() {
                UserAgreementHelper.markAgreed();
            }

            @Override
            public void onDisagree() {
            }
        });
        LoginStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserAgreementDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agree).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(UserAgreementHelper.isAgreed());
        assertTrue(SDKManager.getInstance().isAgreed());
        // the list the server sent is now the SDK's copy
        assertEquals(1, new JSONObject(Agreements.getAgreementsJson()).getJSONObject("data").getInt("version"));
        assertEquals(1, Agreements.getVersion());
    }

    @Test
    public void withoutANetworkTheBundledCopyGivesTheOfflinePages() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final AgreementData[] got = new AgreementData[1];

        UserAgreementHelper.fetchAgreements(activity(), data -> got[0] = data);
        LoginStandIn.waitFor(() -> got[0] != null);

        assertEquals(Agreements.getPrivacyPolicyPath(), got[0].secondAgreement.getDisplayUrl());
        assertEquals(Agreements.getUserAgreementPath(), got[0].thirdAgreement.getDisplayUrl());
        assertTrue(new java.io.File(Agreements.getPrivacyPolicyPath()).exists());
    }
}
