package com.lanrovan.android.loginregistersdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text that a neutron handler answers with.
 */
public class DoneBuilder {

    private final JSONObject json = new JSONObject();

    public DoneBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
        }
        return this;
    }

    public String build() {
        return json.toString();
    }
}
