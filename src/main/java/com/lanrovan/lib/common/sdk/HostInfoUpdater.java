package com.lanrovan.lib.common.sdk;

/**
 * What the SDKs report back to the host app.
 */
public interface HostInfoUpdater {

    void logError(Throwable t);

    void onEvent(int eventCode, String json);
}
