package com.lanrovan.android.rn.bridge.util;

import android.os.Bundle;

import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.nativeqs.ParseException;
import com.lanrovan.android.neutron.router.IBundle;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A neutron route's query parameters as a Bundle of strings, the launch options of a React page.
 * Parameters that do not parse give an empty Bundle.
 */
public class IBundleUtils {

    public static Bundle toBundle(IBundle bundle) {
        Bundle result = new Bundle();
        try {
            JSONObject params = NativeQS.parse(bundle.getParams());
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.putString(key, params.optString(key));
            }
        } catch (ParseException e) {
            return result;
        }
        return result;
    }
}
