package com.android.wacai.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.app.WacWebViewFragment;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewSDKTest {

    @Before
    public void setUp() throws Exception {
        WebViewTestSupport.clearMiddlewares();
    }

    private static WacWebViewFragment fragmentOf(Activity activity) {
        return (WacWebViewFragment) ((WacWebViewActivity) activity).getSupportFragmentManager().findFragmentByTag("webview");
    }

    @Test
    public void openStartsThePageScreenWhichLoadsTheUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewSDK.open(caller, "https://fund.finance-portal.example/page?lanrovanClientNav=0");

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WacWebViewActivity.class.getName(), started.getComponent().getClassName());
        Activity page = WebViewTestSupport.start(started).get();
        WacWebViewFragment fragment = fragmentOf(page);
        WebView webView = (WebView) fragment.getWebViewContext().getWebView().getView();

        assertEquals("https://fund.finance-portal.example/page?lanrovanClientNav=0", shadowOf(webView).getLastLoadedUrl());
        // the page draws its own bar
        assertEquals(android.view.View.GONE, fragment.getNavBar().getVisibility());
    }

    @Test
    public void middlewaresSeeCreateThenTheUrlLoadAndCanTakeItOver() {
        final StringBuilder events = new StringBuilder();
        MiddlewareManager.getInstance().register(new IOnWebViewCreate() {
            @Override
            public void onWebViewCreate(WacWebViewContext context, Stop stop, Next next) {
                events.append("create:").append(context.getWebView().getOriginalUrl()).append(' ');
                next.proceed();
            }
        });
        MiddlewareManager.getInstance().register(new SimpleUrlLoadMiddleware() {
            @Override
            public boolean shouldOverrideUrlLoading(WacWebViewContext context, String url) {
                events.append("load:").append(url);
                return url.contains("blocked");
            }
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WacWebViewActivity.class);
        intent.putExtra("from_url", "https://a.example/blocked");
        Activity page = WebViewTestSupport.start(intent).get();
        WebView webView = (WebView) fragmentOf(page).getWebViewContext().getWebView().getView();

        assertEquals("create:https://a.example/blocked load:https://a.example/blocked", events.toString());
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
        // the navbar stays for pages that do not ask to hide it
        assertEquals(android.view.View.VISIBLE, fragmentOf(page).getNavBar().getVisibility());
        // later navigations go through the same middlewares
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://a.example/blocked/2"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://a.example/ok"));
    }

    @Test
    public void bridgeActionAnswersThePage() throws Exception {
        MiddlewareManager.getInstance().register(new BridgeMiddleWare() {
            @Override
            public JsCallHandler getHandler() {
                return new JsCallHandler() {
                    @Override
                    public void handle(WacWebViewContext context, JSONObject params, JsResponseCallback callback) {
                        callback.respond("{\"echo\":" + params.optInt("n") + "}");
                    }
                };
            }

            @Override
            public String getName() {
                return "echo";
            }

            @Override
            public boolean needLogin() {
                return false;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WacWebViewActivity.class);
        intent.putExtra("from_url", "https://a.example/");
        Activity page = WebViewTestSupport.start(intent).get();
        WebView webView = (WebView) fragmentOf(page).getWebViewContext().getWebView().getView();
        ShadowWebView shadow = shadowOf(webView);

        Object bridge = shadow.getJavascriptInterface("wacBridge");
        assertNotNull(bridge);
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class).invoke(bridge, "echo", "{\"n\":7}", "cb1");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:window.wacBridgeCallback&&wacBridgeCallback(\"cb1\",\"{\\\"echo\\\":7}\")", shadow.getLastEvaluatedJavascript());

        // the app calls the page too
        fragmentOf(page).onAuthCancelled();
        assertEquals("javascript:window.wacBridgeHandler&&wacBridgeHandler(\"onAuthCancel\",\"\")", shadow.getLastEvaluatedJavascript());
    }
}
