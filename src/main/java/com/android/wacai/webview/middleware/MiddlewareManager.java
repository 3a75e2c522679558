/*
 * Keeps one process-wide list of middlewares, each with an optional registration domain, and
 * answers lookups by kind filtered by the current page. register appends under the manager's lock;
 * getMiddleWares walks the entries in order, keeps those of the requested type and drops any whose
 * domains (the registration domain plus those an IDomainMiddleWare reports) do not cover the page
 * domain. The page domain comes from the web view's URL, or its original URL, and is parsed at
 * most once per lookup. Every public method is synchronized, so registering and looking up may
 * happen from different threads.
 */
package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.option.Domain;
import com.android.wacai.webview.option.webview.middleware.IDomainMiddleWare;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered middlewares in registration order. LifeCycleDispatcher asks it for the ones
 * of one kind that apply to a page.
 */
public class MiddlewareManager {

    private static final MiddlewareManager INSTANCE = new MiddlewareManager();

    private final List<Entry> entries = new ArrayList<>();

    private MiddlewareManager() {
    }

    public static MiddlewareManager getInstance() {
        return INSTANCE;
    }

    /**
     * The middleware applies to every page (or to the domains it names itself).
     */
    public synchronized void register(IMiddleWare middleWare) {
        // A null domain adds no restriction; only domains reported by an IDomainMiddleWare can
        // then limit the middleware.
        register(middleWare, null);
    }

    /**
     * The middleware applies to pages the domain covers.
     */
    public synchronized void register(IMiddleWare middleWare, Domain domain) {
        // A null middleware is dropped without error, while a middleware registered twice is kept
        // twice and is returned twice by a lookup.
        if (middleWare != null) {
            entries.add(new Entry(middleWare, domain));
        }
    }

    /**
     * The middlewares of the given kind that apply to the page of this context, in registration
     * order.
     */
    public synchronized <T> List<T> getMiddleWares(Class<T> type, WacWebViewContext context) {
        List<T> result = new ArrayList<>();
        Domain page = null;
        boolean parsed = false;
        for (Entry entry : entries) {
            if (!type.isInstance(entry.middleWare)) {
                continue;
            }
            // Domains from both sources are merged; an empty list means the entry applies to every
            // page.
            List<Domain> domains = new ArrayList<>();
            if (entry.domain != null) {
                domains.add(entry.domain);
            }
            if (entry.middleWare instanceof IDomainMiddleWare && ((IDomainMiddleWare) entry.middleWare).getDomains() != null) {
                for (Domain domain : ((IDomainMiddleWare) entry.middleWare).getDomains()) {
                    if (domain != null) {
                        domains.add(domain);
                    }
                }
            }
            if (!domains.isEmpty()) {
                // The URL is parsed only when some entry of the requested kind actually has
                // domains, and then only once for the whole loop.
                if (!parsed) {
                    page = pageDomain(context);
                    parsed = true;
                }
                if (!covers(domains, page)) {
                    continue;
                }
            }
            result.add(type.cast(entry.middleWare));
        }
        return result;
    }

    private static boolean covers(List<Domain> domains, Domain page) {
        for (Domain domain : domains) {
            // An AppDomain matches whatever the page is, even when no page domain could be parsed.
            if (domain instanceof Domain.AppDomain || domain.covers(page)) {
                return true;
            }
        }
        return false;
    }

    private static Domain pageDomain(WacWebViewContext context) {
        if (context == null || context.getWebView() == null) {
            return null;
        }
        // Before the first load commits getUrl can be null, so the original URL set by
        // Controller.create is used instead.
        String url = context.getWebView().getUrl();
        if (url == null) {
            url = context.getWebView().getOriginalUrl();
        }
        return Domain.parse(url);
    }

    private static class Entry {
        final IMiddleWare middleWare;
        final Domain domain;

        Entry(IMiddleWare middleWare, Domain domain) {
            this.middleWare = middleWare;
            this.domain = domain;
        }
    }
}
