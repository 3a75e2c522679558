/*
 * Tests that React fragments load lazily. A WacReactFragment added hidden builds its ReactRootView
 * but starts no module and no React context until it is shown. Once shown it starts the rn_module
 * module, sends a userVisible event, and then sends auth results as pageEvents.
 * WacReactAppFragment, the platform fragment, loads its module as soon as its view exists and
 * binds the React context to the hosting activity. setUp records every event sent to JS, its name
 * and its payload in two parallel lists.
 */
package com.lanrovan.android.rn.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WacReactFragmentTest {

    /**
     * Filled in step with payloads, so index i of both lists describes the same event.
     */
    private final List<String> events = new ArrayList<>();
    private final List<HashMap<String, Object>> payloads = new ArrayList<>();

    @Before
    public void setUp() {
        ReactBridgeSDK.init(RuntimeEnvironment.getApplication());
        // Attaches to each React context created after setup; no context exists yet at this point.
        ReactBridgeSDK.getReactInstanceManager().addReactInstanceEventListener(context ->
                context.addJSEventListener((name, data) -> {
                    events.add(name);
                    // Assumes every event's data is a ReadableMap; toHashMap gives plain Java
                    // values for the assertions.
                    payloads.add(((ReadableMap) data).toHashMap());
                }));
    }

    @Test
    public void loadsWhenFirstShownThenTellsThePageOfItsAuthResult() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("rn_module", "@wac/sdk-rn-fund-mine");
        WacReactFragment fragment = new WacReactFragment();
        fragment.setArguments(args);
        // Adding and hiding in one transaction, committed synchronously by commitNow, brings the
        // fragment to resumed without it ever being visible.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).hide(fragment).commitNow();

        // created and resumed, but hidden: nothing is loaded yet
        ReactRootView root = (ReactRootView) ((android.view.ViewGroup) fragment.getView()).getChildAt(0);
        // A null module name shows the root view exists but no module was started on it.
        assertNull(root.getJSModuleName());
        // A null current context means the instance manager has not created a React context at
        // all.
        assertNull(ReactBridgeSDK.getReactInstanceManager().getCurrentReactContext());

        // Showing the fragment is what triggers the load.
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals("@wac/sdk-rn-fund-mine", root.getJSModuleName());
        assertEquals(fragment.getInstanceId(), root.getAppProperties().getString("instanceId"));
        // userVisible is the first event sent, and its payload names the module.
        assertEquals("userVisible", events.get(0));
        assertEquals("@wac/sdk-rn-fund-mine", payloads.get(0).get("module"));

        fragment.onAuthCompleted();
        fragment.onAuthCancelled();
        // The two auth calls produce the last two events, so their payloads sit at last - 1 and
        // last.
        int last = events.size() - 1;
        assertEquals("pageEvent", events.get(last));
        assertEquals("onAuth", payloads.get(last - 1).get("event"));
        assertEquals("onAuthCancel", payloads.get(last).get("event"));
        // Same instance id as the root view's app property, so JS can tell which page the result
        // belongs to.
        assertEquals(fragment.getInstanceId(), payloads.get(last).get("instanceId"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void thePlatformFragmentLoadsItsModuleWithItsView() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("rn_module", "@wac/sdk-fund-wax");
        WacReactAppFragment fragment = new WacReactAppFragment();
        fragment.setArguments(args);
        // Added visible, so the module loads during this commit.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ReactRootView root = (ReactRootView) ((android.view.ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("@wac/sdk-fund-wax", root.getJSModuleName());
        // The React context's current activity is the hosting platform activity.
        assertEquals(activity, ReactBridgeSDK.getReactInstanceManager().getCurrentReactContext().getCurrentActivity());
    }
}
