package com.android.wacai.webview.neutron;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.wacai.webview.WebViewTestSupport;
import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.app.WacWebViewFragment;
import com.lanrovan.android.neutron.NeutronConfigManage;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.INeutronViewCallback;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Router targets of type "h5", registered at start-up, open as web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class H5NeutronTest {

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication(), null, null);
        WebViewTestSupport.clearMiddlewares();
        NeutronConfigManage.getInstance().updateConfig("{\"router\":{"
                + "\"fund/help\":{\"type\":\"h5\",\"code\":\"https://fund.finance.example/help\"},"
                + "\"fund/broken\":{\"type\":\"h5\",\"code\":\"ftp://files.example/x\"}}}");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void h5TargetOpensThePageWithItsParameters() {
        NeutronProviders.of(activity).open("nt://fund/help?from=mine", activity, null);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://fund.finance.example/help?from=mine", intent.getStringExtra("from_url"));

        final Fragment[] loaded = {null};
        NeutronProviders.of(activity).loadView("nt://fund/help", activity, new INeutronViewCallback() {
            @Override
            public void onSuccess(Fragment fragment) {
                loaded[0] = fragment;
            }

            @Override
            public void onError(NeutronError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(WacWebViewFragment.class, loaded[0].getClass());
        assertEquals("https://fund.finance.example/help", loaded[0].getArguments().getString("from_url"));
    }

    @Test
    public void h5TargetWithABadUrlReportsTheError() {
        final NeutronError[] failed = {null};
        NeutronProviders.of(activity).open("nt://fund/broken", activity, new INeutronCallBack() {
            @Override
            public void onDone(String result) {
            }

            @Override
            public void onError(NeutronError error) {
                failed[0] = error;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(2002, failed[0].getCode());
    }
}
