/*
 * Starts FundWaxActivity with two extras and checks the React Native root view inside its first
 * fragment. The checks cover the module name, the "index" and "hideBack" launch properties taken
 * from param1 and param2, the text of the root's first child, and the React context's current
 * activity. setUp initializes ReactBridgeSDK for the test application before any activity is
 * built.
 */
package com.fund.wax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.ReactRootView;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FundWaxActivityTest {

    @Before
    public void setUp() {
        ReactBridgeSDK.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensTheFundModuleOnTheTabAndBackButtonFromTheExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundWaxActivity.class);
        // param1 becomes the "index" property (2) and param2 becomes "hideBack" (true).
        intent.putExtra("param1", 2);
        intent.putExtra("param2", true);
        FundWaxActivity activity = Robolectric.buildActivity(FundWaxActivity.class, intent).setup().get();

        // The fund fragment is expected to be the first fragment in the manager.
        FundWaxFragment fragment = (FundWaxFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ReactRootView root = findRoot(fragment.getView());
        assertEquals("@wac/sdk-fund-wax", root.getJSModuleName());
        assertEquals(2, root.getAppProperties().getInt("index"));
        assertTrue(root.getAppProperties().getBoolean("hideBack"));
        // The root's first child is a TextView whose text starts with the module name and includes
        // "index: 2".
        String label = ((TextView) root.getChildAt(0)).getText().toString();
        assertTrue(label, label.startsWith("@wac/sdk-fund-wax") && label.contains("index: 2"));
        // the React instance now follows this page
        assertEquals(activity, ReactBridgeSDK.getReactInstanceManager().getCurrentReactContext().getCurrentActivity());
    }

    /**
     * Depth-first search that returns the first ReactRootView in child order. It returns null when
     * v is not a ViewGroup (null included, since instanceof is false for null) or when no
     * descendant matches.
     */
    private static ReactRootView findRoot(android.view.View v) {
        if (v instanceof ReactRootView) {
            return (ReactRootView) v;
        }
        if (!(v instanceof android.view.ViewGroup)) {
            return null;
        }
        android.view.ViewGroup g = (android.view.ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            ReactRootView r = findRoot(g.getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
