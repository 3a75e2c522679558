package com.android.wacai.webview.middleware;

import com.android.wacai.webview.WacWebViewContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered middlewares in registration order. LifeCycleDispatcher asks it for the ones
 * of one kind that apply to a page.
 */
public class MiddlewareManager {

    private static final MiddlewareManager INSTANCE = new MiddlewareManager();

    private final List<IMiddleWare> middleWares = new ArrayList<>();

    private MiddlewareManager() {
    }

    public static MiddlewareManager getInstance() {
        return INSTANCE;
    }

    /**
     * The middleware applies to every page.
     */
    public synchronized void register(IMiddleWare middleWare) {
        if (middleWare != null) {
            middleWares.add(middleWare);
        }
    }

    /**
     * The middlewares of the given kind that apply to the page of this context, in registration
     * order.
     */
    public synchronized <T> List<T> getMiddleWares(Class<T> type, WacWebViewContext context) {
        List<T> result = new ArrayList<>();
        for (IMiddleWare middleWare : middleWares) {
            if (type.isInstance(middleWare)) {
                result.add(type.cast(middleWare));
            }
        }
        return result;
    }
}
