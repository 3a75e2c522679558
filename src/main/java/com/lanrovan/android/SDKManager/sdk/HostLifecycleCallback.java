package com.lanrovan.android.SDKManager.sdk;

/**
 * This registry's name for the launcher callback of com.lanrovan.lib.common.sdk.
 */
public interface HostLifecycleCallback extends com.lanrovan.lib.common.sdk.HostLifecycleCallback {
}
