package com.lanrovan.android.aappcoin.util;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.app.WacWebViewFragment;
import com.lanrovan.android.neutron.NeutronConfigManage;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.INeutronViewCallback;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.android.rn.bridge.ui.WacReactFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page targets that start-up registers (RouteUtil.init): "h5" targets open their web page, "rn"
 * targets their React page.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteUtilTest {

    private Activity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<NeutronError> errors = new ArrayList<>();

    private final INeutronViewCallback viewCallback = new INeutronViewCallback() {
        @Override
        public void onSuccess(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public void onError(NeutronError error) {
            errors.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NeutronConfigManage.getInstance().updateConfig("{\"router\":{"
                + "\"help/center\":{\"type\":\"h5\",\"code\":\"https://help.example/center\"},"
                + "\"help/broken\":{\"type\":\"h5\",\"code\":\"help center\"},"
                + "\"fund/mine-setting\":{\"type\":\"rn\",\"code\":\"x://sdk-rn-fund-mine/setting\"}}}");
    }

    @After
    public void tearDown() throws Exception {
        NeutronConfigManage.getInstance().updateConfig(
                FileUtils.read(RuntimeEnvironment.getApplication().getAssets().open("neutron/router.json")));
    }

    @Test
    public void h5TargetsOpenTheirWebPageAsScreenOrFragment() {
        NeutronProviders.of(activity).open("nt://help/center?entranceID=2004", activity, null);
        NeutronProviders.of(activity).loadView("nt://help/center?entranceID=2004", activity, viewCallback);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://help.example/center?entranceID=2004", started.getStringExtra("from_url"));
        assertEquals("help/center", started.getStringExtra("nuetron_name_space"));
        assertTrue(fragments.get(0) instanceof WacWebViewFragment);
        assertEquals("https://help.example/center?entranceID=2004", fragments.get(0).getArguments().getString("from_url"));
    }

    @Test
    public void anH5TargetWithoutAWebAddressIsAnError() {
        final List<NeutronError> callErrors = new ArrayList<>();
        NeutronProviders.of(activity).open("nt://help/broken", activity, new INeutronCallBack() {
            @Override
            public void onDone(String result) {
            }

            @Override
            public void onError(NeutronError error) {
                callErrors.add(error);
            }
        });

        assertEquals(2002, callErrors.get(0).getCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rnTargetsGiveTheReactPageOfTheirModule() {
        NeutronProviders.of(activity).loadView("nt://fund/mine-setting?tab=2", activity, viewCallback);

        Fragment page = fragments.get(0);
        assertTrue(page instanceof WacReactFragment);
        assertEquals("@wac/sdk-rn-fund-mine", page.getArguments().getString("rn_module"));
        assertEquals("setting", page.getArguments().getString("rn_page"));
        assertEquals("2", page.getArguments().getString("tab"));
        assertEquals(0, errors.size());
    }
}
