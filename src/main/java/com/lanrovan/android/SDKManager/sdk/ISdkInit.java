package com.lanrovan.android.SDKManager.sdk;

/**
 * An SDK's init entry in this registry.
 */
public interface ISdkInit {
}
