/*
 * Checks that rn-type routes turn into React screens. open starts WacReactActivity with the module
 * in the rn_module extra, and loadView yields a WacReactFragment whose arguments carry the module,
 * the page and the query parameters. The second test swaps in a one-entry router config for the
 * call and then restores the bundled asset.
 */
package com.lanrovan.android.rn.bridge.neutron;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lanrovan.android.neutron.NeutronConfigManage;
import com.lanrovan.android.neutron.router.INeutronViewCallback;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.ui.WacReactActivity;
import com.lanrovan.android.rn.bridge.ui.WacReactFragment;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RnRoutesTest {

    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // SDKManager is initialised with no host info, then ReactBridgeSDK, both before any route
        // is called.
        SDKManager.getInstance().init(app, null, null);
        ReactBridgeSDK.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theSettingRouteOpensTheFundMineModule() {
        // Resolved through the bundled router config, which maps this target to the fund-mine
        // React module.
        NeutronProviders.of(activity).open("nt://rn-fund-mine/setting", activity, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WacReactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("@wac/sdk-rn-fund-mine", started.getStringExtra("rn_module"));
    }

    @Test
    public void rnTargetsLoadAsReactFragmentsOfTheirModuleAndPage() throws Exception {
        final List<Fragment> fragments = new ArrayList<>();
        INeutronViewCallback callback = new INeutronViewCallback() {
            @Override
            public void onSuccess(Fragment fragment) {
                fragments.add(fragment);
            }

            @Override
            public void onError(NeutronError neutronError) {
            }
        };
        // Replaces the whole router config with a single entry, so this test does not depend on
        // the bundled asset's contents.
        NeutronConfigManage.getInstance().updateConfig("{\"router\":{"
                + "\"fund/home\":{\"type\":\"rn\",\"code\":\"rn://sdk-fund-home/index\"}}}");
        try {
            NeutronProviders.of(activity).loadView("nt://fund/home?tab=2", activity, callback);
        } finally {
            NeutronConfigManage.getInstance().updateConfig(FileUtils.read(activity.getAssets().open("neutron/router.json")));
        }

        WacReactFragment fragment = (WacReactFragment) fragments.get(0);
        assertEquals("@wac/sdk-fund-home", fragment.getArguments().getString("rn_module"));
        assertEquals("index", fragment.getArguments().getString("rn_page"));
        // The query parameter tab=2 from the nt URL reaches the fragment arguments as the string
        // "2".
        assertEquals("2", fragment.getArguments().getString("tab"));
    }
}
