/*
 * Shared helpers for the web view tests. clearMiddlewares resets process-wide singletons that
 * survive between Robolectric tests and then reinstalls the SDK for the current application. start
 * runs the page activity through setup, and webViewOf digs the WebView out of its fragment.
 * invokeBridge and lastAnswer work as a pair: the first calls the page's JavaScript bridge with
 * callback id "cb", and the second finds that same id in the script the bridge evaluated.
 */
package com.android.wacai.webview;

import android.content.Intent;

import android.webkit.WebView;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.app.WacWebViewFragment;
import com.android.wacai.webview.middleware.MiddlewareManager;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Test helpers: an empty middleware registry and a started web page screen.
 */
public final class WebViewTestSupport {

    private WebViewTestSupport() {
    }

    /**
     * Empties every List-typed field of the manager singleton, whatever its name, and puts two SDK
     * fields back to false and null. Only then does onInit run, so the registry is refilled for
     * this test's application.
     */
    public static void clearMiddlewares() throws Exception {
        for (Field field : MiddlewareManager.class.getDeclaredFields()) {
            // Fields of other types are left as they are.
            if (List.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((List<?>) field.get(MiddlewareManager.getInstance())).clear();
            }
        }
        Field installed = WebViewSDK.class.getDeclaredField("middleWaresInstalled");
        installed.setAccessible(true);
        installed.set(WebViewSDK.getInstance(), false);
        Field context = WebViewSDK.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(WebViewSDK.getInstance(), null);
        // FileProvider keeps each authority's folders from the first application it saw
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // The install runs through the launcher's host lifecycle callback, passing null for both
        // of the last two arguments.
        new WebViewSDKLauncher().getHostLifecycleCallback().onInit(org.robolectric.RuntimeEnvironment.getApplication(), null, null);
    }

    /**
     * Looks up the object registered under "wacBridge" and calls its invoke(action, params,
     * callbackId) by reflection. Idling the main looper afterwards lets an answer posted there be
     * evaluated before lastAnswer reads it.
     */
    public static void invokeBridge(WebView webView, String action, String params) throws Exception {
        Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("wacBridge");
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class).invoke(bridge, action, params, "cb");
        ShadowLooper.idleMainLooper();
    }

    public static JSONObject lastAnswer(WebView webView) throws Exception {
        String script = Shadows.shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "wacBridgeCallback(\"cb\",";
        // The text after the prefix, minus the final character (the closing parenthesis), is a
        // quoted JSON string. For example, ...wacBridgeCallback("cb","{\"echo\":7}") leaves
        // "{\"echo\":7}". The tokener unquotes it to {"echo":7}, which is then parsed as an
        // object.
        String quoted = script.substring(script.indexOf(prefix) + prefix.length(), script.length() - 1);
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }

    public static WebView webViewOf(WacWebViewActivity activity) {
        WacWebViewFragment fragment = (WacWebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("webview");
        return (WebView) fragment.getWebViewContext().getWebView().getView();
    }

    public static ActivityController<WacWebViewActivity> start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible in order.
        return Robolectric.buildActivity(WacWebViewActivity.class, intent).setup();
    }
}
