package com.android.wacai.webview;

import android.content.Intent;

import com.android.wacai.webview.app.WacWebViewActivity;
import com.android.wacai.webview.middleware.MiddlewareManager;

import org.robolectric.Robolectric;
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
     * Empties the registry, then starts the SDK as its launcher does, which installs its own
     * middlewares again.
     */
    public static void clearMiddlewares() throws Exception {
        for (Field field : MiddlewareManager.class.getDeclaredFields()) {
            if (List.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((List<?>) field.get(MiddlewareManager.getInstance())).clear();
            }
        }
        Field installed = WebViewSDK.class.getDeclaredField("middleWaresInstalled");
        installed.setAccessible(true);
        installed.set(WebViewSDK.getInstance(), false);
        new WebViewSDKLauncher().getHostLifecycleCallback().onInit(org.robolectric.RuntimeEnvironment.getApplication(), null, null);
    }

    public static ActivityController<WacWebViewActivity> start(Intent intent) {
        return Robolectric.buildActivity(WacWebViewActivity.class, intent).setup();
    }
}
