/*
 * Lists what a web page screen offers middlewares: its Activity and finishing state, results and
 * activity starts, the nav bar and root view, and loading indicators. It also covers a custom view
 * that can be shown or hidden, back handling and a refresh switch. RxJava Func0 and Action0 carry
 * the supplied custom view, back action and back check.
 */
package com.android.wacai.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import rx.functions.Action0;
import rx.functions.Func0;

/**
 * The screen that shows a web view (WacWebViewFragment). Middlewares reach it through
 * WacWebViewContext.getHost().
 */
public interface WebViewHost {

    Activity getHostActivity();

    boolean isHostFinishing();

    void finishHost();

    void setResult(int resultCode, Intent data);

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void startActivityForResult(Intent intent, int requestCode, Bundle options);

    WacWebViewContext getWebViewContext();

    NavBar getNavBar();

    View getRootView();

    void showLoading(ILoadingView view, ILoadingView.Style style);

    void showLoadingMessage(String loadingMessage);

    void hideLoading();

    ILoadingView getLoadingView();

    void setCustomViewProvider(Func0<View> viewProvider);

    void showCustomView();

    void hideCustomView();

    void setBackAction(Action0 backAction);

    void setBackInterceptor(Func0<Boolean> backInterceptor);

    void restoreBackInterceptor();

    void setRefreshEnabled(boolean refreshEnabled);

    boolean isRefreshEnabled();
}
