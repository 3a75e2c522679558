package com.lanrovan.android.neutron.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a router payload before it is used: it must be a JSON object holding the {@link #KEY}
 * table.
 */
public class EncryptUtils {

    public static final String KEY = "router";

    public static void verify(String json, String key) throws JSONException {
        if (json == null || new JSONObject(json).optJSONObject(key) == null) {
            throw new JSONException("router payload without " + key);
        }
    }
}
