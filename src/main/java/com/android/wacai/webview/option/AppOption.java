/*
 * Keeps the process-wide default web view options for the app-wide domain. When the single
 * instance is built, the injected location, error page and loading page units each get a value for
 * that domain. applyDomainOptions later registers their middleware for that domain.
 * Domain.appDomain() reaches the app domain through getInstance, so that call depends on this
 * instance being built.
 */
package com.android.wacai.webview.option;

import android.view.LayoutInflater;
import android.view.View;

import com.android.wacai.webview.di.component.ComponentProvider;
import com.android.wacai.webview.library.R;
import com.android.wacai.webview.option.webview.DefaultLoadingFactory;
import com.android.wacai.webview.option.webview.ErrorPage;
import com.android.wacai.webview.option.webview.LoadingPage;
import com.android.wacai.webview.option.webview.Location;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import javax.inject.Inject;

public class AppOption implements Option {

    @Inject
    Location location;

    @Inject
    ErrorPage errorPage;

    @Inject
    LoadingPage loadingPage;

    private final Domain.AppDomain appDomain;
    private volatile static AppOption instance;

    /**
     * Injection must run first, since initOptions writes into the injected units. initOptions uses
     * the appDomain field rather than Domain.appDomain(), because that call would re-enter
     * getInstance while instance is still null and start building another AppOption.
     */
    private AppOption() {
        ComponentProvider.getInstance().getComponent().inject(this);
        appDomain = new Domain.AppDomain();
        initOptions();
    }

    private void initOptions() {
        location.putValue(appDomain, false);
        // Geolocation defaults to off. The default error view's reload control reloads the same
        // web view that produced the error.
        errorPage.putValue(appDomain, context -> {
            View errorView = LayoutInflater.from(context.getWebView().getContext()).inflate(R.layout.webv_webview_error, null, false);
            View reloadView = errorView.findViewById(R.id.wv_load_error);
            if (reloadView != null) {
                reloadView.setOnClickListener(v -> {
                    context.getWebView().reload();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            return errorView;
        });
        loadingPage.putValue(appDomain, new DefaultLoadingFactory());
    }

    /**
     * Double-checked locking: the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static AppOption getInstance() {
        if (instance == null) {
            synchronized (AppOption.class) {
                if (instance == null) {
                    instance = new AppOption();
                }
            }
        }
        return instance;
    }

    public void applyDomainOptions() {
        loadingPage.installMiddleware(Domain.appDomain());
        location.installMiddleware(Domain.appDomain());
        errorPage.installMiddleware(Domain.appDomain());
    }

    Domain.AppDomain getAppDomain() {
        return appDomain;
    }
}
