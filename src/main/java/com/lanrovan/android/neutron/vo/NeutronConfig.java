/*
 * Parses the whole config JSON when built; a missing router table or bad JSON throws
 * JSONException, while rewrite rules are optional.
 */
package com.lanrovan.android.neutron.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The router config: {@code {"router": {target: {"type", "code"}}, "rewrite": {target: url}}}.
 */
public class NeutronConfig {

    private final RouterConfig router;
    private final RewriteConfig rewrite;

    public NeutronConfig(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        router = new RouterConfig(object.getJSONObject("router"));
        // optJSONObject gives null when the key is absent, and RewriteConfig turns that into an
        // empty rule set.
        rewrite = new RewriteConfig(object.optJSONObject("rewrite"));
    }

    public RouterConfig getRouter() {
        return router;
    }

    public RewriteConfig getRewrite() {
        return rewrite;
    }
}
