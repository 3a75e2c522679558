/*
 * Exposes a routed entry point that turns a query-style parameter string into a customer-center
 * configuration, builds the URL through the CustomCenterManager singleton and reports the result
 * through the callback.
 */
package com.lanrovan.android.customcentersdk;

import android.app.Activity;

import androidx.annotation.Keep;

import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class CustomCenterService {

    /**
     * Reads isDebug, url or hostAddress, entranceID and extraData. optString turns a missing key
     * into an empty string, so an absent address or entranceID makes buildUrl throw and ends in
     * onError. The singleton configuration is overwritten on each call.
     */
    @Target("custom-center_custom-center-page_1526553443780_1")
    public void getCenterPage(Activity activity, String params, INeutronCallBack callBack) {
        try {
            JSONObject parameters = NativeQS.parse(params);
            boolean isDebug = parameters.optBoolean("isDebug");
            String domain = URLWithParams(parameters);
            String entranceID = parameters.optString("entranceID");
            String extraData = parameters.optString("extraData");
            CustomCenterManager.getInstance().setConfiguration(new CustomCenterManager.CustomCenterConfiguration(isDebug, domain, entranceID, extraData));

            String url = CustomCenterManager.getInstance().buildUrl(activity);

            JSONObject response = new JSONObject();
            response.put("code", 0);
            response.put("url", url);
            callBack.onDone(response.toString());
        }catch (Exception e){
            JSONObject response = new JSONObject();
            try {
                response.put("code", 1000);
                response.put("message", e.getMessage());
            } catch (JSONException ignore) {

            }
            callBack.onError(new NeutronError(1, response.toString()));
        }
    }

    /**
     * Prefers the url key and falls back to hostAddress; it returns an empty string when both are
     * missing.
     */
    private String URLWithParams(JSONObject parameters) {
        if (parameters == null) {
            throw new AssertionError("parameters cannot be null");
        }
        if (parameters == null) {
            return "";
        }
        String url = parameters.optString("url");
        if (url.isEmpty()) {
            url = parameters.optString("hostAddress");
        }
        return url;
    }


}
