/*
 * Stores a navigation bar option per domain and applies it to the host's navigation bar when a web
 * view is created, through middleware registered for that domain. A missing option, or a host
 * without a navigation bar, skips the step.
 */
package com.android.wacai.webview.option.webview;

import com.android.wacai.webview.NavBarOption;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.middleware.IMiddleWare;
import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;
import com.android.wacai.webview.option.Domain;
import com.android.wacai.webview.option.webview.middleware.IDomainMiddleWare;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NavBar extends WebViewOpUnit<NavBarOption> {

    @Inject
    NavBar() {

    }

    @Override
    public IMiddleWare createMiddleWare(Domain d) {
        return new NavBarMiddleWare(d);
    }

    private class NavBarMiddleWare implements IOnWebViewCreate, IDomainMiddleWare {
        private final Domain domain;

        private NavBarMiddleWare(Domain domain) {
            this.domain = domain;
        }

        @Override
        public Domain[] getDomains() {
            return new Domain[] {domain};
        }

        @Override
        public void onWebViewCreate(WacWebViewContext w, Stop stop, Next next) {
            // The chain always proceeds, whether or not the option was applied.
            applyNavBar(w);
            next.proceed();
        }

        private boolean applyNavBar(WacWebViewContext w) {
            NavBarOption option = getValue(domain);
            if (option == null) {
                return false;
            }

            if (w.getHost().getNavBar() == null) {
                return false;
            }

            // The option is read when the web view is created, so a value stored later applies
            // only to web views created after it.
            w.getHost().getNavBar().apply(w, option);
            return false;
        }
    }
}
