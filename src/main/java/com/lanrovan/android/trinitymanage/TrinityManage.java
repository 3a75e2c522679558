package com.lanrovan.android.trinitymanage;

/**
 * Written by the neutron area with only the members the router calls; the auth area owns this
 * class.
 */
public class TrinityManage {

    private static final TrinityManage instance = new TrinityManage();

    public static TrinityManage getInstance() {
        return instance;
    }

    public Requester getRequester() {
        return null;
    }
}
