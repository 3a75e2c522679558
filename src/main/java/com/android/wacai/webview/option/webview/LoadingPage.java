/*
 * Stores one loading-indicator factory per domain. Through middleware, it shows that factory's
 * indicator when a web view is created and releases the factory's resources when the web view is
 * destroyed. putValue protects a top-style factory: once a domain holds one, only another
 * top-style factory can replace it. The middleware looks up its domain's factory at each event, so
 * a later putValue affects web views created afterwards.
 */
package com.android.wacai.webview.option.webview;

import com.android.wacai.webview.ILoadingView;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.IMiddleWare;
import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.android.wacai.webview.middleware.IOnWebViewDestroy;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;
import com.android.wacai.webview.option.Domain;
import com.android.wacai.webview.option.webview.middleware.IDomainMiddleWare;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LoadingPage extends WebViewOpUnit<LoadingFactory> {

    @Inject
    LoadingPage() {
    }

    /**
     * Fallback style, used when a factory reports a null style.
     */
    private ILoadingView.Style style = ILoadingView.Style.CENTER;

    @Override
    public void putValue(Domain d, LoadingFactory option) {
        //如果没有包含当前Domain，则直接插入
        if (!containsDomain(d)) {
            super.putValue(d, option);
            return;
        }

        LoadingFactory now = getValue(d);
        //已有配置，但是为空
        if (now == null) {
            super.putValue(d, option);
            return;
        }
        //如果已存的不是顶层loading，则可以被覆盖掉
        if (now.getStyle() != ILoadingView.Style.TOP) {
            super.putValue(d, option);
            return;
        }

        //已存的是顶层，只有新的也是顶层时才覆盖
        if (option.getStyle() == ILoadingView.Style.TOP) {
            super.putValue(d, option);
        }
    }

    @Override
    public IMiddleWare createMiddleWare(Domain d) {
        return new LoadingPageMiddleWare(d);
    }

    private class LoadingPageMiddleWare implements IOnWebViewCreate, IOnWebViewDestroy,IDomainMiddleWare {
        private final Domain domain;

        private LoadingPageMiddleWare(Domain domain) {
            this.domain = domain;
        }

        @Override
        public Domain[] getDomains() {
            return new Domain[]{domain};
        }


        @Override
        public void onWebViewCreate(WacWebViewContext w, Stop stop, Next next) {
            LoadingFactory f = getValue(domain);
            if (f == null) {
                next.proceed();
                return;
            }
            // A factory that produces no view leaves the host untouched, and the chain continues.
            // Every path through this method ends in next.proceed.
            if (f.createLoadingView(w) == null) {
                next.proceed();
                return;
            }

            if (f.getStyle() == null) {
                w.getHost().showLoading(f.createLoadingView(w), style);
                next.proceed();
                return;
            }

            w.getHost().showLoading(f.createLoadingView(w), f.getStyle());
            next.proceed();
        }

        @Override
        public void onWebViewDestroy(WacWebViewContext w, Stop stop) {
            // Subscriptions are released per host, so delayed show callbacks are dropped when the
            // WebView goes away. A domain with no factory has nothing to release.
            LoadingFactory f = getValue(domain);
            if (f != null) {
                f.release(w);
            }
        }
    }
}
