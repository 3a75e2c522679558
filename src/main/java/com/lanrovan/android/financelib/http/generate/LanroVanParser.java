/*
 * Turns a Volley network response whose body is a JSON envelope with code, error and data fields
 * into a typed Volley Response. parse decodes the body, reads code and error, then hands data to
 * parseSingle or parseList, which both use one Gson built in the constructor with lenient adapters
 * for strings, string lists and integers. A result counts as success only when code equals
 * JsonResult's success code and data is non-null, and then a BaseBean also gets the server time
 * from the X-Date header. Otherwise a BusinessError carries code, message and data, and any
 * exception thrown on the way becomes a ParseError.
 */
package com.lanrovan.android.financelib.http.generate;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrovan.android.financelib.http.vo.BaseBean;
import com.lanrovan.android.financelib.http.vo.BaseListBean;
import com.lanrovan.android.financelib.http.vo.HiveConfig;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanroVanParser<T> implements ResponseParser<T> {
    /**
     * Target type handed to Gson for the data field; comparing it to BaseListBean.class also
     * selects the list path in parse.
     */
    protected Type type;

    public LanroVanParser(Type type) {
        this.type = type;

        // Registered for the exact type List<String>, so only fields declared with that type use
        // this adapter; other list types go through Gson's defaults.
        Type stringListType = new TypeToken<List<String>>() {}.getType();
        gson = new GsonBuilder().registerTypeAdapterFactory(new HiveConfig.ConfigTypeAdapterFactory())
                .registerTypeAdapter(stringListType, new JsonDeserializer<List<String>>() {
                    @Override
                    public List<String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return parseStringList(json, typeOfT, context);
                    }

                    public ArrayList<String> parseStringList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        // A non-array element, or an item that is an array without exactly one
                        // entry, throws IllegalStateException, and the whole list then falls back
                        // to empty instead of failing the response.
                        try {
                            ArrayList<String> stringList = new ArrayList<>();
                            JsonArray jsonArray = json.getAsJsonArray();
                            for (JsonElement element : jsonArray) {
                                stringList.add(element.getAsString());
                            }

                            return stringList;
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                            return new ArrayList<>();
                        }
                    }
                }).registerTypeAdapter(String.class, new JsonDeserializer<String>() {
                    @Override
                    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return parseString(json, typeOfT, context);
                    }

                    public String parseString(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        try {
                            // getAsString on an array that doesn't hold exactly one item throws
                            // IllegalStateException, caught below to give an empty string; a
                            // number comes back as its text, e.g. 12 becomes "12".
                            return json.getAsString();
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                            return "";
                        }
                    }
                }).registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
                    @Override
                    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return parseInteger(json, typeOfT, context);
                    }

                    public Integer parseInteger(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        try {
                            // A string that isn't a number, e.g. "abc", throws
                            // NumberFormatException and becomes 0.
                            return json.getAsInt();
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            return 0;
                        }
                    }
                }).create();
    }


    private Gson gson;

    @Override
    public final Response<T> parse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the Content-Type header, falling back to
            // UTF-8.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

            JsonResult<T> jsonResult = new JsonResult<>();
            JsonObject jo = new JsonParser().parse(json).getAsJsonObject();
            // A missing code field makes get return null, so this throws and the catch below
            // reports a ParseError.
            jsonResult.code = jo.get("code").getAsInt();
            JsonElement error = jo.get("error");
            if (error != null && !error.isJsonNull()) {
                jsonResult.error = error.getAsString();
            }

            // The short-circuit lets BaseListBean skip the data check; for any other type a
            // missing data field throws here. Both helpers decode data the same way, and the split
            // lets a subclass override one path.
            boolean isRealList = type == BaseListBean.class || jo.get("data").isJsonArray();
            if (isRealList) {
                jsonResult.data = parseList(jo, type);
            } else {
                jsonResult.data = parseSingle(jo, type);
            }
            // successCode is never assigned, so it stays 0: success needs code 0 and non-null
            // data, e.g. code 0 with a null data field still becomes a BusinessError.
            if (jsonResult.isSuccess()) {
                if (jsonResult.data instanceof BaseBean) {
                    ((BaseBean) jsonResult.data).setServerTimestamp(parseServerTimestamp(response.headers));
                }
                return Response.success(jsonResult.data, HttpHeaderParser.parseCacheHeaders(response));
            }
            // The decoded data travels with the error, so a failure handler can read it through
            // getData.
            return Response.error(new BusinessError(jsonResult.code, jsonResult.error, jsonResult.data));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    protected T parseSingle(JsonObject jo, Type type) {
        return gson.fromJson(jo.get("data"), type);
    }

    protected T parseList(JsonObject jo, Type type) {
        return gson.fromJson(jo.get("data"), type);
    }

    /**
     * A digits-only X-Date is used as the number itself, anything else is parsed as an HTTP date
     * in epoch milliseconds, and a missing or empty header yields 0. A digit string too long for a
     * long throws, which parse turns into a ParseError.
     */
    private long parseServerTimestamp(Map<String, String> headers) {
        String date = headers.get("X-Date");
        if (!TextUtils.isEmpty(date)) {
            if (TextUtils.isDigitsOnly(date)) {
                return Long.parseLong(date);
            } else {
                return HttpHeaderParser.parseDateAsEpoch(date);
            }
        }
        return 0;
    }

    private static class JsonResult<T> {
        public int code = 1;
        public T data;
        public String error;

        public boolean isSuccess() {
            return successCode == code && data != null;
        }

        private static int successCode;
    }

    /**
     * Extends the builder library's business error with the decoded data object, which may be
     * null.
     */
    public static class BusinessError extends JsonObjectRequestBuilder.BusinessError {
        private Object data;

        public BusinessError(int code, String msg, Object data) {
            super(code, msg);
            this.data = data;
        }

        public Object getData() {
            return data;
        }

    }
}
