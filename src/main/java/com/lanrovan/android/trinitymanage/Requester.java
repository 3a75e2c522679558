package com.lanrovan.android.trinitymanage;

import com.lanrovan.android.trinityinterface.ITrinityCallback;

import java.util.Map;

/**
 * One-off requests to a named API of the config server; the answer's data goes to the callback.
 */
public class Requester {

    private final TrinityTransport transport;

    Requester(TrinityTransport transport) {
        this.transport = transport;
    }

    public void request(String api, Map<String, String> params, ITrinityCallback callback) {
        transport.post("/trinity/request/" + api, params, callback);
    }
}
