package com.lanrovan.android.neutron.internal;

import android.app.Activity;
import android.content.Intent;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * Starts the activity a target answered with, from the activity that asked for the route.
 */
public class NeutronActivityFactory {

    private static final NeutronActivityFactory instance = new NeutronActivityFactory();

    public static NeutronActivityFactory getInstance() {
        return instance;
    }

    public void startActivity(IBundle bundle, Intent intent) {
        Activity activity = bundle.getContext();
        if (activity == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
