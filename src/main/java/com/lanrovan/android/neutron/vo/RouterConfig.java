package com.lanrovan.android.neutron.vo;

import org.json.JSONObject;

/**
 * The router table: for each target {@code module/action} its type (whose registered callback
 * handles it, or "native" for the {@code @Target} handlers) and its code (the {@code @Target}
 * value, or the page that the type's callback opens).
 */
public class RouterConfig {

    private final JSONObject targets;

    public RouterConfig(JSONObject targets) {
        this.targets = targets == null ? new JSONObject() : targets;
    }

    public String getTargetType(String target) {
        return get(target, "type");
    }

    public String getTargetCode(String target) {
        return get(target, "code");
    }

    private String get(String target, String key) {
        if (target == null) {
            return null;
        }
        JSONObject entry = targets.optJSONObject(target);
        if (entry == null || !entry.has(key)) {
            return null;
        }
        return entry.optString(key);
    }
}
