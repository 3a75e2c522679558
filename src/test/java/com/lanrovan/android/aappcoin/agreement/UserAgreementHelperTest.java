package com.lanrovan.android.aappcoin.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lanrovan.android.aappcoin.agreement.bean.AgreementData;
import com.lanrovan.android.loginregistersdk.Agreements;
import com.lanrovan.android.loginregistersdk.LoginStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The agreement list without a network: the SDK's bundled copy, with its offline pages.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementHelperTest {

    private Activity activity;

    @Rule
    public final LoginStandIn standIn = new LoginStandIn();

    private Activity activity() {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return activity;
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
