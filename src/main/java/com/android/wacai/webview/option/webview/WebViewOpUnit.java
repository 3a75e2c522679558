/*
 * Base class for per-domain option units. It holds a thread-safe map from Domain to value, plus
 * installMiddleware, which registers the subclass's middleware for a domain with the middleware
 * manager. Domain's equals and hashCode decide which lookups hit, so a lookup must use an equal
 * domain, not one that merely covers it.
 */
package com.android.wacai.webview.option.webview;

import com.android.wacai.webview.middleware.IMiddleWare;
import com.android.wacai.webview.middleware.MiddlewareManager;
import com.android.wacai.webview.option.Domain;
import com.android.wacai.webview.option.OpUnit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class WebViewOpUnit<T> implements OpUnit<T> {

    private Map<Domain, T> domainValues = new ConcurrentHashMap<>();

    WebViewOpUnit() {

    }

    public T getValue(Domain domain) {
        if (domainValues == null) {
            return null;
        }

        if (domain == null) {
            return null;
        }

        return domainValues.get(domain);
    }

    /**
     * Null domains are ignored. ConcurrentHashMap rejects null values, so storing a null value
     * throws NullPointerException.
     */
    public void putValue(Domain domain, T value) {
        if (domainValues == null) {
            return;
        }

        if (domain == null) {
            return;
        }

        domainValues.put(domain, value);
    }

    boolean containsDomain(Domain domain) {
        if (domainValues == null) {
            return false;
        }
        if (domain == null) {
            return false;
        }
        return domainValues.containsKey(domain);
    }

    /**
     * Each call creates a new middleware object via createMiddleWare before registering it.
     */
    public void installMiddleware(Domain domain) {
        MiddlewareManager.getInstance().register(createMiddleWare(domain), domain);
    }

    public abstract IMiddleWare createMiddleWare(Domain domain);
}
