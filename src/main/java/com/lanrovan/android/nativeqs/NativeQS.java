package com.lanrovan.android.nativeqs;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

/**
 * Query strings of neutron URLs ({@code a=1&b=x}) to and from JSON objects. A value that is itself
 * a JSON object or array travels as its JSON text and comes back as an object or array; other
 * values come back as strings.
 */
public class NativeQS {

    public static JSONObject parse(String query) throws ParseException {
        JSONObject result = new JSONObject();
        if (query == null || query.length() == 0) {
            return result;
        }
        try {
            for (String pair : query.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                result.put(key, toValue(value));
            }
        } catch (IllegalArgumentException | JSONException | UnsupportedEncodingException e) {
            throw new ParseException("cannot parse query: " + query, e);
        }
        return result;
    }

    public static String stringify(JSONObject object) {
        StringBuilder builder = new StringBuilder();
        if (object == null) {
            return "";
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(Uri.encode(key)).append('=');
            if (value != null && value != JSONObject.NULL) {
                builder.append(Uri.encode(value.toString()));
            }
        }
        return builder.toString();
    }

    public static String stringify(String json) throws JSONException {
        return stringify(new JSONObject(json));
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static Object toValue(String value) {
        try {
            if (value.startsWith("{")) {
                return new JSONObject(value);
            }
            if (value.startsWith("[")) {
                return new JSONArray(value);
            }
        } catch (JSONException e) {
            // not JSON after all: kept as text
        }
        return value;
    }
}
