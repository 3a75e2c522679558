package com.lanrovan.android.trinitymanage;

import com.lanrovan.android.trinityinterface.ITrinityCallback;

import java.util.Map;

/**
 * Written by the neutron area with only the members the router calls; the auth area owns this
 * class.
 */
public class Requester {

    public void request(String api, Map<String, String> params, ITrinityCallback callback) {
    }
}
