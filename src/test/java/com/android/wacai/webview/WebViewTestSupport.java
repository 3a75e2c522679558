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

    public static void clearMiddlewares() throws Exception {
        WebViewSDK.init(org.robolectric.RuntimeEnvironment.getApplication());
        for (Field field : MiddlewareManager.class.getDeclaredFields()) {
            if (List.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((List<?>) field.get(MiddlewareManager.getInstance())).clear();
            }
        }
    }

    public static ActivityController<WacWebViewActivity> start(Intent intent) {
        return Robolectric.buildActivity(WacWebViewActivity.class, intent).setup();
    }
}
