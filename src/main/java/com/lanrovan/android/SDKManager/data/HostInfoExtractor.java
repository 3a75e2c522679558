package com.lanrovan.android.SDKManager.data;

/**
 * This registry's name for the host info of com.lanrovan.lib.common.sdk.
 */
public interface HostInfoExtractor extends com.lanrovan.lib.common.sdk.HostInfoExtractor {
}
