/*
 * Drives four app-coin routes through NeutronProviders from a bare Robolectric activity and checks
 * the visible effect of each. The effects checked are a tab index held by IndexManager, an Intent
 * queued on the activity's shadow, or a fragment handed to an INeutronViewCallback. Every
 * assertion runs straight after the route call with no looper idling, so each test needs the route
 * to finish its work inside that call.
 */
package com.lanrovan.android.neutron;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.wacai.webview.app.WacWebViewFragment;
import com.lanrovan.android.aappcoin.Constants;
import com.lanrovan.android.aappcoin.user.activity.JZLoginActivity;
import com.lanrovan.android.aappcoin.view.ui.home.IndexManager;
import com.lanrovan.android.aappcoin.view.ui.setting.PrivacySettingAct;
import com.lanrovan.android.neutron.router.INeutronViewCallback;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-coin handlers of NeutronService, reached as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class NeutronServiceRoutesTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can start activities.
        // A new one per test keeps its queue of started intents empty.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gotoHomeSelectsTheFirstTab() {
        // Moving off tab 0 first means the later check for 0 proves the route changed the index
        // rather than reading a default.
        IndexManager.getInstance().setIndex(3);
        NeutronProviders.of(activity).call("nt://app-coin/goto-home", activity, null);

        assertEquals(0, IndexManager.getInstance().getIndex());
        // goto-home must only switch the tab; a null here means no screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginOpensTheAppsLoginScreen() {
        NeutronProviders.of(activity).open("nt://app-coin/login", activity, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JZLoginActivity.class.getName(), started.getComponent().getClassName());
        // The bitwise AND isolates one flag bit, so an existing login activity in the task is
        // brought forward instead of a second one being stacked.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void deviceInfoAndPermissionsOpensThePrivacySettings() {
        NeutronProviders.of(activity).call("nt://app-coin/device_info_and_permissions", activity, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacySettingAct.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void assetIsTheFundPositionPage() {
        // Collects what the callback delivers; get(0) below finds it only if onSuccess fires
        // before loadView returns.
        final List<Fragment> fragments = new ArrayList<>();
        NeutronProviders.of(activity).loadView("nt://app-coin/asset", activity, new INeutronViewCallback() {
            @Override
            public void onSuccess(Fragment fragment) {
                fragments.add(fragment);
            }

            @Override
            public void onError(NeutronError error) {
                // Throwing surfaces the routing error itself instead of a later
                // IndexOutOfBoundsException on the empty list.
                throw new AssertionError(error);
            }
        });

        assertTrue(fragments.get(0) instanceof WacWebViewFragment);
        // The expected URL is built from the same base the app uses, so the test follows whatever
        // environment Constants reports. from_url is the argument key the web fragment is checked
        // against.
        assertEquals(Constants.getFundBaseUrl() + "/product/pages/auth/fund/position/jimi?jimiRefreshable=1&lanrovanClientNav=0",
                fragments.get(0).getArguments().getString("from_url"));
    }
}
