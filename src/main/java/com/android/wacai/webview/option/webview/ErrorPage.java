/*
 * Per-domain option whose value is a factory building an error view from the context; each domain
 * gets its own ErrorPageMiddleWare limited to that domain. A boolean under ERROR_KEY in the
 * context store ties three events together: page start clears it, an error with a factory sets it
 * and shows the custom view, and page finish hides the custom view only while it is clear. A
 * failed load that still reaches onPageFinished therefore keeps its error view until the next
 * clean load.
 */
package com.android.wacai.webview.option.webview;

import android.view.View;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.exception.WebError;
import com.android.wacai.webview.middleware.IMiddleWare;
import com.android.wacai.webview.middleware.LifeCycleMiddleWareEx;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;
import com.android.wacai.webview.option.Domain;
import com.android.wacai.webview.option.webview.middleware.IDomainMiddleWare;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Per-domain error view: when a page fails to load, the host covers the web view with the view
 * built for its domain; the next page that loads without error uncovers it.
 */
@Singleton
public class ErrorPage extends WebViewOpUnit<Func1<WacWebViewContext, View>> {

    /**
     * Store key shared by the three callbacks for one context.
     */
    private static final String ERROR_KEY = "error_page_shown";

    @Inject
    ErrorPage() {
    }

    @Override
    public IMiddleWare createMiddleWare(Domain d) {
        return new ErrorPageMiddleWare(d);
    }

    private class ErrorPageMiddleWare extends LifeCycleMiddleWareEx implements IDomainMiddleWare {
        private final Domain domain;

        private ErrorPageMiddleWare(Domain domain) {
            this.domain = domain;
        }

        @Override
        public Domain[] getDomains() {
            // MiddlewareManager reads this to apply the middleware only to pages this domain
            // covers.
            return new Domain[]{domain};
        }

        @Override
        public void onPageStarted(WacWebViewContext context, String url, Stop stop, Next next) {
            context.getStore().put(ERROR_KEY, false);
            next.proceed();
        }

        @Override
        public void onError(final WacWebViewContext context, WebError error, Stop stop, Next next) {
            // Without a factory for this domain the flag stays clear and the event just passes on.
            final Func1<WacWebViewContext, View> factory = getValue(domain);
            if (factory != null) {
                context.getStore().put(ERROR_KEY, true);
                // The provider builds the view only when the host calls it, using the context
                // captured here.
                context.getHost().setCustomViewProvider(new Func0<View>() {
                    @Override
                    public View call() {
                        return factory.call(context);
                    }
                });
                context.getHost().showCustomView();
            }
            next.proceed();
        }

        @Override
        public void onPageFinished(WacWebViewContext context, String url, Stop stop, Next next) {
            // The default false also covers a finish with no preceding start, which then hides the
            // view.
            if (!context.getStore().getBoolean(ERROR_KEY, false)) {
                context.getHost().hideCustomView();
            }
            next.proceed();
        }
    }
}
