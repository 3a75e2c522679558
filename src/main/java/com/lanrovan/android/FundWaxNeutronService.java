/*
 * Exposes three router targets for the fund module: one builds an Intent for FundWaxActivity, one
 * builds a FundWaxFragment, and one answers an auth request. Both builders read optional
 * "hideback" and "index" keys from the params string through NativeQS.parse and keep defaults for
 * anything absent; the Intent form defaults hideBack to false while the Fragment form defaults it
 * to true.
 */
package com.lanrovan.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.fund.wax.FundWaxActivity;
import com.fund.wax.FundWaxFragment;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;

import org.json.JSONObject;

@Keep
public class FundWaxNeutronService {

    @Target("sdk-fund-wax_open-fund_1517564447909_1")
    public Intent openFundWax(Activity activity, String params, INeutronCallBack callBack) {
        // The Intent is only built and returned; starting it is left to the caller.
        Intent intent = new Intent(activity, FundWaxActivity.class);
        int index = 0;
        boolean hideBack = false;
        if (params != null && !TextUtils.isEmpty(params)) {
            try {
                // Parse and type failures are swallowed: a value read before the failure is kept
                // and the rest stay at their defaults, e.g. a valid hideback true with a
                // non-numeric index gives param2 = true and param1 = 0.
                JSONObject object = NativeQS.parse(params);
                if (object.has("hideback")) {
                    hideBack = object.getBoolean("hideback");//是否显示返回按钮
                }
                if (object.has("index")) {
                    index = object.getInt("index");//显示哪个tab
                }
            } catch (Throwable e) {

            }
        }
        // The extras are positional: param1 carries the tab index and param2 the hide-back flag.
        intent.putExtra("param1", index);
        intent.putExtra("param2", hideBack);
        return intent;
    }

    @Target("sdk-fund-wax_get-fund_1517564498220_1")
    public Fragment getFundWax(Activity activity, String params, INeutronCallBack callBack) {
        int index = 0;
        boolean hideBack = true;
        if (params != null && !TextUtils.isEmpty(params)) {
            try {
                JSONObject object = NativeQS.parse(params);
                if (object.has("hideback")) {
                    hideBack = object.getBoolean("hideback");
                }
                if (object.has("index")) {
                    index = object.getInt("index");
                }
            } catch (Throwable e) {

            }
        }
        // Same parsing as openFundWax, so a failure mid-parse likewise keeps hideBack but leaves
        // index at 0.
        return FundWaxFragment.newInstance(hideBack, index);
    }

    @Target("sdk-fund-wax_auth_1566557291507_1")
    public void authWax(Activity activity, String params, INeutronCallBack callBack) {
        // Replies with a fixed success string without reading params; callBack must be non-null or
        // this throws NullPointerException.
        callBack.onDone("{'success': 'true'}");
    }
}
