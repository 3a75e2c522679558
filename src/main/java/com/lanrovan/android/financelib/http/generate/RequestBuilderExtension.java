/*
 * Assembles a Volley request for one service call from a base URL, a path, an accumulated query
 * string, body params, a numeric request type and a response type. ParameterHandlers add query
 * pairs and params, and setCallback installs the listener. build() turns that state into a
 * JsonObjectRequestBuilder carrying the JSON body, final URL, headers, parser and listeners. Only
 * request types 0 and 1 yield a request; for others build() returns null. Failures on URLs
 * containing "position.do" have their error body re-read with a lenient Gson into a business error
 * before the callback and ErrorManager see them.
 */
package com.lanrovan.android.financelib.http.generate;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrovan.android.financelib.burypoint.SkylineHelper;
import com.lanrovan.android.financelib.http.ErrorManager;
import com.lanrovan.android.financelib.http.LanrovanParser;
import com.lanrovan.android.financelib.http.generate.gson.$Gson$Types;
import com.lanrovan.android.financelib.http.vo.BaseListBean;
import com.lanrovan.android.financelib.http.vo.HiveConfig;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.RequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

class RequestBuilderExtension<T> {

    private String baseUrl;
    private String path;
    /**
     * Holds "name=value&" pairs in call order; it starts empty so that buildUrl adds no "?" when
     * no query parameter was applied.
     */
    private String queryString = "";
    private Object params;
    /**
     * Selects both the builder in createBuilder and the parser in createParser, where 0 and 1 are
     * the only handled values.
     */
    private final int requestType;

    private Type responseType;
    private ResponseParser parser;

    RequestBuilderExtension(String baseUrl, String path, Object params, ResponseParser parser, int requestType, Type responseType) {
        this.requestType = requestType;
        this.responseType = responseType;
        this.baseUrl = baseUrl;
        this.path = path;
        this.params = params;
        this.parser = parser;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    void appendQueryParam(String name, String value, boolean encoded) {
        // A pair not declared as encoded is URL-encoded here, e.g. "a b" becomes "a%20b".
        if (!encoded) {
            name = Uri.encode(name);
            value = Uri.encode(value);
        }
        // Each call appends its pair plus a trailing "&" and nothing removes duplicates, so
        // ("a","1") then ("b","2") gives "a=1&b=2&", whose last "&" buildUrl strips.
        this.queryString = String.format("%s%s=%s&", this.queryString, name, value);
    }

    /**
     * Rebuilt on each createBuilder call, so the access token is read from the SDK account
     * provider at build time, not when this object is constructed.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap();
        headers.put("Connection", "Keep-Alive");
        headers.put("Content-Type", "application/json");
        headers.put("X-Access-Token", SDKManager.getInstance().getAccountProvider().getAccessToken());
        return headers;
    }

    /**
     * Default no-op listener, so responses are dropped silently until setCallback replaces it.
     */
    private Callback<T> callback = new Callback<T>() {
        @Override
        public void onSuccess(T response) {
        }

        @Override
        public void onError(WacError error) {
        }
    };

    protected interface Callback<T> {
        void onSuccess(T response);
        void onError(WacError error);
    }

    /**
     * The response and error listeners read this field when they fire, not when build() runs, so a
     * callback set after build() still receives the result.
     */
    void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * Returns null when createBuilder has no builder for the request type.
     */
    Request<T> build() {
        RequestBuilder<T> builder = createBuilder(this);
        return null == builder ? null : builder.build();
    }
    private RequestBuilder<T> createBuilder(final RequestBuilderExtension<T> requestBuilder) {
        switch (requestBuilder.requestType) {
            case 0:
            case 1: {
                // Types 0 and 1 share one builder configuration and differ only in the parser that
                // getParser picks.
                final JsonObjectRequestBuilder<T> builder = new JsonObjectRequestBuilder<T>();
                return builder
                        .setJsonObjectParams(buildJsonParams(requestBuilder))
                       .setHttpPath(buildUrl())
                       .setHeaders(buildHeaders())
                       .setParser(getParser(requestBuilder))
                       .setResponseListener(new Response.Listener<T>() {
                           @Override
                           public void onResponse(T response) {
                               callback.onSuccess(response);
                           }
                       })
                       .setErrorListener(new WacErrorListener() {
                           @Override
                           public void onErrorResponse(WacError error) {
                               error.printStackTrace();
                               // A BusinessError's body is re-parsed only for URLs containing
                               // "position.do"; every other error goes straight to the conversion
                               // below.
                               if (builder.getUrl().contains("position.do")) {
                                   VolleyError volleyError = error.getVolleyError();
                                   if (volleyError instanceof JsonObjectRequestBuilder.BusinessError) {
                                       String jsonResult = "";
                                       // Starts as the original error, so a parsing exception or a
                                       // body without "data" leaves the error unchanged at the
                                       // assignment after the try.
                                       WacError wacError = error;
                                       try {
                                           jsonResult = ((JsonObjectRequestBuilder.BusinessError) volleyError).getErrorBody();
                                           JsonResult<T> result = new JsonResult<>();
                                           JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                                           // A missing "code" throws here and falls into the
                                           // catch, keeping the original error; "error" is
                                           // optional, and JSON null leaves result.error null.
                                           result.code = jsonObject.get("code").getAsInt();
                                           JsonElement errorElement = jsonObject.get("error");
                                           if (null != errorElement && !errorElement.isJsonNull()) {
                                               result.error = errorElement.getAsString();
                                           }
                                           if (jsonObject.has("data")) {
                                               Type stringType = new TypeToken<List<String>>() {}.getType();
                                               Gson gson = createGson(stringType);
                                               // For BaseListBean responses or array data the whole
                                               // body object is deserialized into responseType,
                                               // which is the same field as
                                               // requestBuilder.responseType because createBuilder
                                               // receives this. Otherwise only the "data" element
                                               // is read, e.g. {"code":2,"data":{"x":1}} parses
                                               // {"x":1}.
                                               if (requestBuilder.responseType == BaseListBean.class || jsonObject.get("data").isJsonArray()) {
                                                   result.data = gson.fromJson(jsonObject, responseType);
                                               } else {
                                                   result.data = gson.fromJson(jsonObject.get("data"), responseType);
                                               }
                                               LanrovanParser.BusinessError businessError = new LanrovanParser.BusinessError(result.code, result.error, result.data);
                                               wacError = new WacError(businessError);
                                               //埋点
                                               String skylineKey = "finance_wcb_position_api_failure";
                                               SkylineHelper.trackEvent(skylineKey);
                                           }
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                       error = wacError;
                                   }
                               }
                               // The callback gets the ErrorManager-converted error, while
                               // handleError receives the possibly replaced WacError together with
                               // the builder.
                               callback.onError(ErrorManager.convertError(error));
                               ErrorManager.handleError(error, builder);
                           }
                       });
            }
        }
        // Reached for any request type other than 0 and 1.
        return null;
    }

    @NotNull
    private Gson createGson(Type stringType) {
        return new GsonBuilder()
                .registerTypeAdapter(stringType, new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return deserializeList(json, typeOfT, context);
                    }

                    public ArrayList<String> deserializeList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        try {
                            ArrayList<String> list = new ArrayList<>();
                            // ["a", 1] yields ["a", "1"] because each element is read with
                            // getAsString; a primitive such as "a" makes getAsJsonArray throw
                            // IllegalStateException, which gives an empty list.
                            Iterator<JsonElement> it = json.getAsJsonArray().iterator();
                            while (it.hasNext())
                                list.add(it.next().getAsString());
                            return list;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            return new ArrayList<>();
                        }
                    }
                })
                .registerTypeAdapter(String.class, new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return deserializeString(json, typeOfT, context);
                    }

                    public String deserializeString(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        try {
                            return json.getAsString();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            return "";
                        }
                    }
                })
                .registerTypeAdapter(Integer.class, new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return deserializeInteger(json, typeOfT, context);
                    }

                    public Integer deserializeInteger(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        try {
                            // A string such as "12" parses to 12, while "abc" throws
                            // NumberFormatException and yields 0.
                            return json.getAsInt();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return 0;
                        }
                    }
                })
                .create();
    }

    /**
     * Round-trips params through Gson to a JSON string and then into org.json. Null params give no
     * body, and params that serialize to something other than a JSON object, such as a list, fail
     * JSONObject parsing and also give null.
     */
    private JSONObject buildJsonParams(RequestBuilderExtension<T> requestBuilder) {
        if (null != requestBuilder && null != requestBuilder.params) {
            JSONObject jsonObject = null;
            try {
                Gson gson = new Gson();
                String jsonString = gson.toJson(requestBuilder.params);
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
            }
            return jsonObject;
        }
        return null;
    }

    private String buildUrl() {
        // Concatenates baseUrl and path with no separator added, so any "/" must already be in one
        // of them; with base "B", path "/p" and query "a=1&" the result is "B/p?a=1".
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        if (!TextUtils.isEmpty(path)) {
            urlBuilder.append(path);
        }

        if (!queryString.isEmpty()) {
            urlBuilder.append("?").append(queryString);
        }
        String url = urlBuilder.toString();
        // drop the trailing query separator
        if (url.endsWith("&")) url = url.substring(0, url.length()-1);
        return url;
    }

    /**
     * A parser passed to the constructor takes precedence; otherwise one is chosen from the
     * request type.
     */
    ResponseParser<T> getParser(RequestBuilderExtension<T> requestBuilder) {
        return null == this.parser ? createParser(requestBuilder) : this.parser;
    }

    @Nullable
    private ResponseParser<T> createParser(RequestBuilderExtension<T> requestBuilder) {
        switch (requestBuilder.requestType) {
            case 0: {
                // Type 0 parses the body straight into responseType.
                return new LanroVanParser<T>(requestBuilder.responseType);
            }
            case 1: {
                // Type 1 parses into a type built by $Gson$Types.a from HiveConfig.class and
                // responseType, matching HiveVolleyCall, which unwraps HiveConfig responses with
                // getConfig().
                Type temp = $Gson$Types.a(null, HiveConfig.class, requestBuilder.responseType);
                return new LanroVanParser<T>(TypeToken.get(temp).getType());
            }
        }
        // Other request types get null, the same cases createBuilder skips.
        return null;
    }

    /**
     * Holder for the fields read from a position.do error body; code defaults to 1 until the
     * body's "code" overwrites it.
     */
    private static class JsonResult<T> {
        public int code = 1;
        public String error;
        public T data;
        private static int instanceCount = 0;
    }
}
