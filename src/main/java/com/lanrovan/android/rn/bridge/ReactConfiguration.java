/*
 * Debug flag, read once by ReactBridgeSDK.init as the React instance's developer support switch.
 */
package com.lanrovan.android.rn.bridge;

/**
 * Settings read by ReactBridgeSDK.init.
 */
public class ReactConfiguration {

    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
