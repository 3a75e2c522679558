/*
 * Turns a Volley NetworkResponse into a typed result for the wacvolley ResponseParser contract.
 * parse decodes the body with the header charset and reads the envelope fields code, error and
 * data. It hands data to a Gson built in the constructor, whose adapters return defaults for
 * awkward List<String>, String and Integer values instead of failing. A result succeeds only when
 * the code equals successCode and data is non-null. Otherwise a BusinessError carries the code,
 * error text and data, and any Exception thrown on the way becomes a ParseError.
 */
package com.lanrovan.android.aappcoin.data.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:entity util class
 */
public class EntityParser<T> implements ResponseParser<T> {
    /**
     * Built once per parser in the constructor and reused for every parse call.
     */
    private Gson gson;
    /**
     * Target type for the data field; parseData passes it to gson.fromJson, so generic types keep
     * their type arguments.
     */
    private Type entityType;

    EntityParser(Type entityType) {
        this.entityType = entityType;

        //Json 解析  会有空串转int失败，空数组转String类型失败问题。
        gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // The adapters apply only to the exact types List<String>, String and Integer; Gson does
        // not pass a JSON null to them, so such a value stays null.
        gson = new GsonBuilder().registerTypeAdapter(type, new JsonDeserializer<List<String>>() {
            @Override
            public List<String> deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {
                try {
                    ArrayList<String> strings = new ArrayList<>();
                    // Throws IllegalStateException when "data" holds an object or a primitive
                    // here. One element that can't be read as a string (a null, an object or an
                    // array) empties the whole list, not just that entry.
                    JsonArray jsonArray = json.getAsJsonArray();
                    for (JsonElement jsonElement : jsonArray) {
                        strings.add(jsonElement.getAsString());
                    }
                    return strings;
                } catch (IllegalStateException | UnsupportedOperationException e) {
                    e.printStackTrace();
                }
                // Reached only through the catch, so callers get an empty list rather than null or
                // an exception.
                return new ArrayList<>();
            }
        }).registerTypeAdapter(String.class, new JsonDeserializer<String>() {
            @Override
            public String deserialize(JsonElement json, Type typeOfT,
                                      JsonDeserializationContext context) throws JsonParseException {
                try {
                    // For an array this works only with exactly one element. Other sizes throw
                    // IllegalStateException, and an object throws UnsupportedOperationException;
                    // both give "".
                    return json.getAsString();
                } catch (IllegalStateException | UnsupportedOperationException e) {
                    e.printStackTrace();
                }
                return "";
            }
        }).registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {

            @Override
            public Integer deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context) throws JsonParseException {
                try {
                    // Only NumberFormatException is caught, so "" or "abc" gives 0; an object or
                    // array throws on and ends as parse's ParseError.
                    return json.getAsInt();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }).create();
    }

    /**
     * Volley error for a response that parsed but failed the success check; code and data are
     * stored, but only the message is read back in this class.
     */
    public static class BusinessError extends VolleyError {

        private int code;
        private String message;
        private Object data;

        BusinessError(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        @Override
        public String getMessage() {
            // May be null when the body had no error field or held a JSON null there.
            return message;
        }
    }

    /**
     * Holds the envelope fields while parse decides between success and error.
     */
    private static class JsonResult<T> {

        String error;
        private static int successCode;
        public int code = 1;
        public T data;

        /**
         * Both conditions are needed: a matching code with a null or missing data field still
         * fails.
         */
        boolean isSuccess() {
            return successCode == code && data != null;
        }
    }

    @Override
    public Response<T> parse(NetworkResponse response) {
        try {
            // parseCharset falls back to UTF-8 when the Content-Type header names no charset.
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JsonResult<T> jsonResult = new JsonResult<>();
            JsonParser parser = new JsonParser();
            // A top-level array or primitive throws here and ends as a ParseError, as does a
            // missing code field.
            JsonObject obj = parser.parse(data).getAsJsonObject();
            jsonResult.code = obj.get("code").getAsInt();
            JsonElement error = obj.get("error");
            // error stays null when it is absent or a JSON null, so getAsString is never called on
            // a JsonNull.
            if (error != null && !error.isJsonNull()) {
                jsonResult.error = error.getAsString();
            }

            jsonResult.data = parseData(obj, entityType);
            if (jsonResult.isSuccess()) {
                // The cache entry is built from the response headers and travels with the parsed
                // entity.
                return Response.success(jsonResult.data, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new BusinessError(jsonResult.code, jsonResult.error, jsonResult.data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    private T parseData(JsonObject object, Type type) {
        // obj.get returns null for a missing data key, and Gson then returns null, which isSuccess
        // rejects.
        return gson.fromJson(object.get("data"), type);
    }

}
