package com.lanrovan.lib.common.sdk;

import android.content.Context;

/**
 * Process-wide SDK state. Only the members the share SDK calls; the network area owns the class.
 */
public class SDKManager {

    private static final SDKManager instance = new SDKManager();

    private Context context;

    public static SDKManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
