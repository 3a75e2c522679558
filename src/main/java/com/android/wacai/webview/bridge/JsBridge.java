/*
 * Carries calls between page JavaScript and native handlers. A page call arrives through the
 * interface object on a WebView thread and is moved to the main thread. There it is checked
 * against the handler map, the login rule and JSON parsing, and then given to the handler. The
 * handler's answer, or an error JSON built here, goes back by evaluating a callback script, and
 * scripts always run on the main thread.
 */
package com.android.wacai.webview.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.android.wacai.webview.IWacWebView;
import com.android.wacai.webview.WacWebViewContext;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between the page and the app. The page calls
 * {@code wacBridge.invoke(action, paramsJson, callbackId)}; the handler registered under the
 * action answers through {@code wacBridgeCallback(callbackId, response)}. The app calls the page
 * through {@code wacBridgeHandler(name, data)}.
 */
public class JsBridge {

    public static final String INTERFACE_NAME = "wacBridge";
    private static final String TAG = "JsBridge";

    private final IWacWebView webView;
    /**
     * Maps each action name to its handler and login flag; registering the same name again
     * replaces the earlier entry. dispatch reads it only on the main thread.
     */
    private final Map<String, Entry> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until attach; handlers receive this value as their context.
     */
    private WacWebViewContext context;

    public JsBridge(IWacWebView webView) {
        this.webView = webView;
    }

    /**
     * Connects the bridge to its page: from now on page calls reach the handlers.
     */
    public void attach(WacWebViewContext context) {
        this.context = context;
        // Only a platform WebView can take the interface; other IWacWebView implementations
        // receive no page calls this way.
        if (webView.getView() instanceof android.webkit.WebView) {
            ((android.webkit.WebView) webView.getView()).addJavascriptInterface(this, INTERFACE_NAME);
        }
    }

    public void register(String name, JsCallHandler handler, boolean needLogin) {
        handlers.put(name, new Entry(handler, needLogin));
    }

    /**
     * Called by the page, on the web view's JS thread; the handler runs on the main thread.
     */
    @JavascriptInterface
    public void invoke(final String action, final String params, final String callbackId) {
        // Posting keeps handler work and the reads of the handler map on the main thread instead
        // of the JS thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(action, params, callbackId);
            }
        });
    }

    /**
     * Checks run in order: unknown action, missing login, bad JSON. Each failure answers with an
     * error body such as {"code":"need_login","action":"pay"} and stops there. Null or empty
     * params become an empty object.
     */
    void dispatch(String action, String params, final String callbackId) {
        Entry entry = handlers.get(action);
        JsResponseCallback callback = new JsResponseCallback() {
            @Override
            public void respond(String response) {
                answer(callbackId, response);
            }
        };
        if (entry == null) {
            Log.w(TAG, "no handler for " + action);
            callback.respond(error("no_handler", action));
            return;
        }
        if (entry.needLogin && !isLoggedIn()) {
            callback.respond(error("need_login", action));
            return;
        }
        JSONObject object;
        try {
            object = params == null || params.length() == 0 ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            callback.respond(error("bad_params", action));
            return;
        }
        // From here the handler owns the callback and may respond at once or later.
        entry.handler.handle(context, object, callback);
    }

    /**
     * Builds the error body; the keys are fixed strings, so the ignored JSONException is not
     * expected here.
     */
    private static String error(String code, String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("action", action);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    private void answer(final String callbackId, final String response) {
        // JSONObject.quote turns the id and the response into JS string literals. For example, id
        // 7 and response ok give wacBridgeCallback("7","ok"). The && guard skips the call when the
        // page defines no callback.
        final String script = "javascript:window.wacBridgeCallback&&wacBridgeCallback("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ")";
        runOnMain(script);
    }

    /**
     * Calls the page's handler {@code name} with {@code data}.
     */
    public void callHandler(String name, String data) {
        runOnMain("javascript:window.wacBridgeHandler&&wacBridgeHandler("
                + JSONObject.quote(name) + "," + JSONObject.quote(data) + ")");
    }

    private void runOnMain(final String script) {
        // Runs at once when already on the main thread, and otherwise posts, because WebView
        // script calls belong on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * Missing host info counts as logged out, so actions that need a login are refused.
     */
    private static boolean isLoggedIn() {
        HostInfoExtractor hostInfo = SDKManager.getInstance().getHostInfo();
        return hostInfo != null && hostInfo.isLoggedIn();
    }

    private static class Entry {
        final JsCallHandler handler;
        final boolean needLogin;

        Entry(JsCallHandler handler, boolean needLogin) {
            this.handler = handler;
            this.needLogin = needLogin;
        }
    }
}
