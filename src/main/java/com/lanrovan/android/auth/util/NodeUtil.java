package com.lanrovan.android.auth.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lanrovan.android.neutron.tree.NeutronTree;
import com.lanrovan.android.neutron.tree.Node;

/**
 * Finds the neutron tree node of a page by the NEUTRON_SOURCE_ID that routing gave it; null for
 * a page that was not routed.
 */
public class NodeUtil {

    private static final String NEUTRON_SOURCE_ID = "NEUTRON_SOURCE_ID";

    public static Node getActivityNode(Activity activity) {
        if (activity.getIntent() == null) {
            return null;
        }
        return NeutronTree.getInstance().getNode(activity.getIntent().getStringExtra(NEUTRON_SOURCE_ID));
    }

    public static Node getFragmentNode(Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            return null;
        }
        return NeutronTree.getInstance().getNode(arguments.getString(NEUTRON_SOURCE_ID));
    }
}
