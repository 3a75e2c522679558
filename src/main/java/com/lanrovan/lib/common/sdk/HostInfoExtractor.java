package com.lanrovan.lib.common.sdk;

/**
 * Written by the neutron area with only the members the router calls; the network area owns this
 * interface.
 */
public interface HostInfoExtractor {

    String getToken();

    String getUid();
}
