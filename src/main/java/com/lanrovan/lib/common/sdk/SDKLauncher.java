package com.lanrovan.lib.common.sdk;

/**
 * An SDK's entry point. SDKManager.registerLaunchers creates it with its no-argument constructor.
 */
public interface SDKLauncher {

    HostLifecycleCallback getHostLifecycleCallback();
}
