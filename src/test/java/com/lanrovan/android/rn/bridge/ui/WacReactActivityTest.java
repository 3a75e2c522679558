/*
 * Tests WacReactActivity built from createIntent with a module name. It must mount a ReactRootView
 * running that module as the first child of the content view and show the splash dialog on first
 * launch. Showing the splash uses up both the first-launch flag and the splash config, and an auth
 * completion must reach JS as a pageEvent tagged with the activity's instance id. The second test
 * writes the private statusBarColor on the ReactBridgeSDK singleton by reflection and checks the
 * window colour. It puts the field back in finally because the singleton outlives the test.
 */
package com.lanrovan.android.rn.bridge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableMap;
import com.lanrovan.android.rn.bridge.R;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.callback.ActivityLifecycleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WacReactActivityTest {

    @Test
    public void runsTheModuleShowsTheFirstLaunchSplashOnceAndTellsThePageOfAuth() {
        ReactBridgeSDK.init(RuntimeEnvironment.getApplication());
        final List<HashMap<String, Object>> pageEvents = new ArrayList<>();
        // Registered before the activity exists, so the React context it creates gets a JS-event
        // listener that keeps only pageEvent payloads.
        ReactBridgeSDK.getReactInstanceManager().addReactInstanceEventListener(context ->
                context.addJSEventListener((name, data) -> {
                    if ("pageEvent".equals(name)) {
                        pageEvents.add(((ReadableMap) data).toHashMap());
                    }
                }));
        // Both the first-launch flag and a SplashConfig are prepared before the activity is built,
        // because the splash is decided while it starts.
        ActivityLifecycleCallback.setFirstLaunch(true);
        ReactBridgeSDK.SplashConfig splash = new ReactBridgeSDK.SplashConfig();
        // Reuses the module's own rn_frag_container layout as splash content.
        splash.content = R.layout.rn_frag_container;
        ReactBridgeSDK.getInstance().setSplashConfig(splash);

        WacReactActivity activity = Robolectric.buildActivity(WacReactActivity.class,
                WacReactActivity.createIntent(RuntimeEnvironment.getApplication(), "@wac/sdk-rn-fund-mine")).setup().get();
        // Runs work posted to the main looper, so the module start and the dialog are in place
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The root view is read as the first child of the platform content view.
        ReactRootView root = (ReactRootView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("@wac/sdk-rn-fund-mine", root.getJSModuleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the splash is used up: the next page shows none
        assertFalse(ActivityLifecycleCallback.isFirstLaunch());
        assertNull(ReactBridgeSDK.getInstance().getSplashConfig());

        // Called directly. The pageEvent carries event onAuth and the same instanceId that was
        // given to the root view as an app property, so both sides can match the page.
        activity.onAuthCompleted();
        assertEquals("onAuth", pageEvents.get(0).get("event"));
        assertEquals(activity.getInstanceId(), pageEvents.get(0).get("instanceId"));
        assertEquals(activity.getInstanceId(), root.getAppProperties().getString("instanceId"));
    }

    @Test
    public void anOpaqueStatusBarColourIsApplied() throws Exception {
        ReactBridgeSDK.init(RuntimeEnvironment.getApplication());
        // statusBarColor is private, so reflection writes it on the singleton instance.
        Field color = ReactBridgeSDK.class.getDeclaredField("statusBarColor");
        color.setAccessible(true);
        // 0xFF336699 has alpha FF, so it is fully opaque.
        color.setInt(ReactBridgeSDK.getInstance(), 0xFF336699);
        try {
            WacReactActivity activity = Robolectric.buildActivity(WacReactActivity.class,
                    WacReactActivity.createIntent(RuntimeEnvironment.getApplication(), "@wac/sdk-rn-fund-mine")).setup().get();
            assertEquals(0xFF336699, activity.getWindow().getStatusBarColor());
        } finally {
            // Written back in finally so later tests do not inherit the colour.
            color.setInt(ReactBridgeSDK.getInstance(), -1);
        }
    }
}
