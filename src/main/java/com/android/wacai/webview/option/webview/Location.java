/*
 * Stores a per-domain flag for geolocation and applies it to the web view's settings each time a
 * URL loads, through middleware registered for that domain.
 */
package com.android.wacai.webview.option.webview;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.IMiddleWare;
import com.android.wacai.webview.middleware.IOnWebViewUrlLoad;
import com.android.wacai.webview.middleware.Stop;
import com.android.wacai.webview.option.Domain;
import com.android.wacai.webview.option.webview.middleware.IDomainMiddleWare;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Location extends WebViewOpUnit<Boolean> {
    @Inject
    Location() {
    }

    @Override
    public IMiddleWare createMiddleWare(Domain d) {
        return new LocationMiddleWare(d);
    }

    private class LocationMiddleWare implements IOnWebViewUrlLoad,IDomainMiddleWare {
        private final Domain domain;

        private LocationMiddleWare(Domain domain) {
            this.domain = domain;
        }

        @Override
        public boolean onUrlLoad(WacWebViewContext context, String url, Stop next) {
            // getValue returns a Boolean that is unboxed here, so the domain needs a stored value.
            // The app domain gets false from AppOption.
            context.getWebView().getSetting().setGeolocationEnabled(getValue(domain));
            return false;
        }

        @Override
        public Domain[] getDomains() {
            return new Domain[]{domain};
        }
    }
}
