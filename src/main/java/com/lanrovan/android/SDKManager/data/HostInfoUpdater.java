package com.lanrovan.android.SDKManager.data;

/**
 * This registry's name for the host updater of com.lanrovan.lib.common.sdk.
 */
public interface HostInfoUpdater extends com.lanrovan.lib.common.sdk.HostInfoUpdater {
}
