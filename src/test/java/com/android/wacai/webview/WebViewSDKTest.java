/*
 * Checks the public entry points of the web view SDK. WebViewSDK.open starts the page screen,
 * middlewares registered with MiddlewareManager see page creation and every URL load, and bridge
 * actions answer calls from the page. Each test begins from an emptied registry, registers its
 * middlewares, and only then starts a page with page(url), so the creation hook sees the page
 * being built. Loaded URLs, answers and evaluated scripts are read back from the ShadowWebView,
 * with help from WebViewTestSupport.
 */
package com.android.wacai.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.bridge.JsCallHandler;
import com.android.wacai.webview.bridge.JsResponseCallback;
import com.android.wacai.webview.middleware.BridgeMiddleWare;
import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.android.wacai.webview.middleware.MiddlewareManager;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.SimpleUrlLoadMiddleware;
import com.android.wacai.webview.middleware.Stop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewSDKTest {

    @Before
    public void setUp() throws Exception {
        WebViewTestSupport.clearMiddlewares();
    }

    /**
     * Starts the page screen fully, from create through resume, for the given from_url.
     */
    private static WacWebViewActivity page(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WacWebViewActivity.class).putExtra("from_url", url);
        return WebViewTestSupport.start(intent).get();
    }

    @Test
    public void openStartsThePageScreenWhichLoadsTheUrl() {
        // A bare host activity is the caller; Robolectric records the started intent instead of
        // launching it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewSDK.open(caller, "https://fund.finance-portal.example/page?lanrovanClientNav=0");

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is started by hand to check that the page loads the URL unchanged,
        // including its query.
        WacWebViewActivity page = WebViewTestSupport.start(started).get();
        assertEquals("https://fund.finance-portal.example/page?lanrovanClientNav=0",
                shadowOf(WebViewTestSupport.webViewOf(page)).getLastLoadedUrl());
        // the page draws its own bar
        assertEquals(View.GONE, page.findViewById(R.id.navbar).getVisibility());
    }

    @Test
    public void middlewaresSeeCreateThenTheUrlLoadAndCanTakeItOver() {
        // Records the order in which the two middlewares are called, in a single string.
        final StringBuilder events = new StringBuilder();
        MiddlewareManager.getInstance().register(new IOnWebViewCreate() {
            @Override
            public void onWebViewCreate(WacWebViewContext context, Stop stop, Next next) {
                events.append("create:").append(context.getWebView().getOriginalUrl()).append(' ');
                // Passing to the next middleware keeps the chain going; without this call the load
                // middleware below would not run.
                next.proceed();
            }
        });
        MiddlewareManager.getInstance().register(new SimpleUrlLoadMiddleware() {
            @Override
            public boolean shouldOverrideUrlLoading(WacWebViewContext context, String url) {
                events.append("load:").append(url);
                // Returning true takes the load over; here this happens only for URLs containing
                // "blocked".
                return url.contains("blocked");
            }
        });

        WacWebViewActivity page = page("https://a.example/blocked");
        WebView webView = WebViewTestSupport.webViewOf(page);
        // Creation is seen before the first load, and both see the requested URL.
        assertEquals("create:https://a.example/blocked load:https://a.example/blocked", events.toString());
        // The middleware took the first load, so loadUrl was never reached and no URL is recorded.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // Unlike the open test, the nav bar stays visible for this page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.navbar).getVisibility());
        // later navigations go through the same middlewares
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://a.example/blocked/2"));
        // URLs without "blocked" are left to the WebView.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://a.example/ok"));
    }

    /**
     * Registers one bridge action whose handler answers with the params' "n". Its name is "echo"
     * when needLogin is false and "mine" when it is true, so calling this twice gives two distinct
     * actions. Example: params {"n":7} give the answer {"echo":7}.
     */
    private static void registerEcho(final boolean needLogin) {
        MiddlewareManager.getInstance().register(new BridgeMiddleWare() {
            public JsCallHandler getHandler() {
                return new JsCallHandler() {
                    public void handle(WacWebViewContext context, JSONObject params, JsResponseCallback callback) {
                        // optInt yields 0 when "n" is missing, so "{}" would answer {"echo":0}.
                        callback.respond("{\"echo\":" + params.optInt("n") + "}");
                    }
                };
            }

            public String getName() {
                return needLogin ? "mine" : "echo";
            }

            public boolean needLogin() {
                return needLogin;
            }
        });
    }

    @Test
    public void bridgeActionAnswersThePageAndTheAppCallsThePage() throws Exception {
        // Both actions are registered before the page starts.
        registerEcho(false);
        registerEcho(true);
        WacWebViewActivity page = page("https://a.example/");
        WebView webView = WebViewTestSupport.webViewOf(page);

        WebViewTestSupport.invokeBridge(webView, "echo", "{\"n\":7}");
        assertEquals(7, WebViewTestSupport.lastAnswer(webView).getInt("echo"));
        // no user
        com.lanrovan.lib.common.sdk.SDKManager.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
        // With no host info after init, the "mine" action answers with code "need_login" instead
        // of its handler's echo.
        WebViewTestSupport.invokeBridge(webView, "mine", "{}");
        assertEquals("need_login", WebViewTestSupport.lastAnswer(webView).getString("code"));

        ((com.android.wacai.webview.app.WacWebViewFragment) page.getSupportFragmentManager().findFragmentByTag("webview")).onAuthCancelled();
        // Cancelling auth evaluates a script that calls the page's handler with the "onAuthCancel"
        // event, guarded by a check that the handler exists.
        assertEquals("javascript:window.wacBridgeHandler&&wacBridgeHandler(\"onAuthCancel\",\"\")",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
