/*
 * Shared POST channel of the trinity client. Requester and GroupTask call post with a path under
 * the base URL, and each answer returns through deliver or deliverError to the caller's
 * ITrinityCallback. The account is read again on each post, so the headers follow sign-in changes.
 * A body that cannot be built, a transport failure, a non-zero code and an unparsable answer are
 * all logged and, when a callback exists, passed on as a TrinityError.
 */
package com.lanrovan.android.trinitymanage;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.android.trinityinterface.ITrinityCallback;
import com.lanrovan.android.trinityinterface.TrinityError;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs {"env", "params"} as JSON to the config server with the account in the headers, and
 * hands the "data" of a {"code":0,"data":...} answer to the callback as a string; another code
 * (with its "error") or a transport failure becomes a {@link TrinityError}.
 */
class TrinityTransport {

    private static final String TAG = "Trinity";

    private final RequestQueue queue;
    private final String baseUrl;
    private final String env;
    private final TrinityAccount account;
    private final TrinityLogger logger;

    TrinityTransport(RequestQueue queue, String baseUrl, String env, TrinityAccount account,
            TrinityLogger logger) {
        this.queue = queue;
        this.baseUrl = baseUrl;
        this.env = env;
        this.account = account;
        this.logger = logger;
    }

    void post(final String path, Map<String, String> params, final ITrinityCallback callback) {
        final JSONObject body = new JSONObject();
        try {
            body.put("env", env);
            // A null params map becomes {}, so the server always gets a params object.
            body.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
        } catch (JSONException e) {
            deliverError(callback, e.getMessage());
            return;
        }
        final Map<String, String> headers = new HashMap<>();
        // Read from the account on every post. nonNull turns a missing user id or token into an
        // empty header, matching the empty values TrinityAccount uses when nobody is signed in.
        headers.put("X-Uid", nonNull(account.getUserId()));
        headers.put("X-Access-Token", nonNull(account.getToken()));

        // The parser returns the raw body as UTF-8 text. Its JSON is parsed later in deliver, so a
        // malformed body ends up as a TrinityError carrying the path.
        Request<String> request = new JsonObjectRequestBuilder<String>()
                .setJsonObjectParams(body)
                .setHttpPath(baseUrl + path)
                .setHeaders(headers)
                .setParser(response -> Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response)))
                .setResponseListener(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        deliver(path, response, callback);
                    }
                })
                .setErrorListener(new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        // The path is prefixed so the logged and delivered message tells which
                        // request failed.
                        deliverError(callback, path + ": " + error.getVolleyError());
                    }
                })
                .build();
        // Caching is off, so each post asks the server again.
        request.setShouldCache(false);
        queue.add(request);
    }

    @SuppressWarnings("unchecked")
    private void deliver(String path, String response, ITrinityCallback callback) {
        try {
            JSONObject answer = new JSONObject(response);
            // A missing or non-numeric code counts as -1, so only an explicit 0 succeeds. For
            // example, {"code":3,"error":"x"} yields the message path + ": x".
            if (answer.optInt("code", -1) != 0) {
                deliverError(callback, path + ": " + answer.optString("error"));
                return;
            }
            Object data = answer.opt("data");
            if (callback != null) {
                // data is handed over as JSON text: an object or array is serialized, a string
                // comes as is, and a missing or JSON null data gives onSuccess(null). For example,
                // "data":{"a":1} arrives as {"a":1}.
                callback.onSuccess(data == null || data == JSONObject.NULL ? null : data.toString());
            }
        } catch (JSONException e) {
            // Reached when the response body is not a JSON object.
            deliverError(callback, path + ": " + e.getMessage());
        }
    }

    /**
     * Logs every failure under the Trinity tag, even without a callback. A null callback, such as
     * GroupTask.refresh passes for a task never fetched, receives nothing.
     */
    private void deliverError(ITrinityCallback callback, String message) {
        logger.error(TAG, message);
        if (callback != null) {
            callback.onError(new TrinityError(message));
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
