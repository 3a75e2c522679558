/*
 * Stand-in for the React Native engine (not served by Maven Central): factory of the maps passed
 * to JavaScript. makeNativeMap copies a Java map (nested maps too), so later changes to the source
 * do not reach JavaScript.
 */
package com.facebook.react.bridge;

import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableMap makeNativeMap(Map<String, Object> map) {
        JavaOnlyMap result = new JavaOnlyMap();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> nested = (Map<String, Object>) v;
                result.putMap(e.getKey(), makeNativeMap(nested));
            } else if (v instanceof Boolean) {
                result.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Number) {
                result.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else {
                result.putString(e.getKey(), v == null ? null : String.valueOf(v));
            }
        }
        return result;
    }
}
