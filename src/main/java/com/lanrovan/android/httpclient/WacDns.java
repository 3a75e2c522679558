package com.lanrovan.android.httpclient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DNS lookup hooks of the http client: callbacks registered under a name are told each lookup.
 * The http client that makes the lookups is not part of this app, so none are made here.
 */
public class WacDns {

    private static final Map<String, IDNSLookupCallback> callbacks = new ConcurrentHashMap<>();

    public static void registerLookupCallback(String name, IDNSLookupCallback callback) {
        callbacks.put(name, callback);
    }
}
