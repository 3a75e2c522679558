package com.lanrovan.android.neutron.vo;

import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutronbridge.NeutronQS;

import org.json.JSONObject;

/**
 * Rewrite rules: a target {@code module/action} that has a rule is routed to the rule's URL, with
 * the caller's query added to the rule's own.
 */
public class RewriteConfig {

    private final JSONObject rules;

    public RewriteConfig(JSONObject rules) {
        this.rules = rules == null ? new JSONObject() : rules;
    }

    public IBundle rewrite(IBundle bundle) {
        String target = bundle.getTarget();
        if (target == null || !rules.has(target)) {
            return bundle;
        }
        String url = NeutronQS.appendQuery(rules.optString(target), bundle.getParams());
        return BundleFactory.getInstance().create(url, bundle);
    }
}
