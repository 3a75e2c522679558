package com.lanrovan.android.trinityconfig;

/**
 * Written by the neutron area with only the members the router calls; the auth area owns this
 * class.
 */
public class TrinityConfig {

    private static final TrinityConfig instance = new TrinityConfig();

    public static TrinityConfig getInstance() {
        return instance;
    }

    public String getEnv() {
        return null;
    }
}
