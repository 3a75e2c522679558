package com.lanrovan.android.neutron;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fund.wax.FundWaxFragment;
import com.lanrovan.android.aappcoin.R;
import com.lanrovan.android.aappcoin.tab.FragmentSwitcher;
import com.lanrovan.android.aappcoin.view.ui.home.HomeActivity_;
import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's four tabs are the fragments that their nt:// routes return.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeTabsTest {

    /**
     * Kept in a field so tearDown can stop it.
     */
    private BackendStandIn server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFourTabsAreTheFundPagesOfTheirRoutes() throws Exception {
        server = BackendStandIn.start();
        // With LazyApplication ON the application is only created by the next line, so the debug
        // URLs are in place before it starts.
        SDKManager.getInstance().getDebugUrls().putAll(server.debugUrls());
        RuntimeEnvironment.getApplication();

        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        FragmentSwitcher tabs = home.findViewById(R.id.fragment_switcher);

        // Four switches, one for each tab; index i must match the "index" argument of the fragment
        // shown.
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentItem(i);
            // Idling lets the fragment transaction started by the switch finish before the
            // fragments are inspected.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            // When several fragments qualify, the last one in the manager's list is taken as the
            // shown tab.
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment.isAdded() && !fragment.isDetached()) {
                    shown = fragment;
                }
            }
            assertTrue(shown instanceof FundWaxFragment);
            assertEquals(i, shown.getArguments().getInt("index"));
            assertTrue(shown.getArguments().getBoolean("hideBack"));
            assertNotNull(shown.getArguments().getString("NEUTRON_SOURCE_ID"));
        }
    }
}
