/*
 * On web view creation, devices whose Build.BRAND matches the checked brand name, ignoring case,
 * get a hardware layer on the web view's view. All other devices are untouched, and the middleware
 * chain continues in both cases.
 */
package com.lanrovan.android.aappcoin.internal.middleware;

import android.os.Build;
import android.view.View;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;

public class FundOpenHardWareMiddleWare implements IOnWebViewCreate {
    @Override
    public void onWebViewCreate(WacWebViewContext context, Stop stop, Next next) {
        if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            context.getWebView().getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        next.proceed();
    }
}
