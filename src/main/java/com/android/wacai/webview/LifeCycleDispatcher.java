/*
 * Drives each page lifecycle event through the middlewares that MiddlewareManager returns for the
 * page context. Create, active, page start, page finish, error and file chooser events use chain,
 * an asynchronous walk in which each middleware gets a Stop and a Next. Destroy, URL load and SSL
 * error events use a plain loop that ends at the first stop or true answer. Of the chained events
 * only create and file chooser have an end action; the SSL loop cancels an unanswered error
 * itself.
 */
package com.android.wacai.webview;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ValueCallback;

import com.android.wacai.webview.exception.WebError;
import com.android.wacai.webview.middleware.IOnWebViewActive;
import com.android.wacai.webview.middleware.IOnWebViewCreate;
import com.android.wacai.webview.middleware.IOnWebViewDestroy;
import com.android.wacai.webview.middleware.IOnWebViewPageFinish;
import com.android.wacai.webview.middleware.IOnWebViewUrlLoad;
import com.android.wacai.webview.middleware.LifeCycleMiddleWareEx;
import com.android.wacai.webview.middleware.MiddlewareManager;
import com.android.wacai.webview.middleware.Next;
import com.android.wacai.webview.middleware.Stop;

import java.util.List;

/**
 * Runs one page event through the middlewares of its kind, in registration order. A middleware
 * passes the event on with Next.proceed() (at once or later) or ends it with Stop.stop(); after
 * the last one the SDK's own action, if any, runs.
 */
public class LifeCycleDispatcher {

    /**
     * Adapts one middleware type to chain by calling its event method with that position's Stop
     * and Next.
     */
    interface Step<T> {
        void run(T middleWare, Stop stop, Next next);
    }

    /**
     * Handles the middleware at index; an empty list, or reaching the end, runs end once. With two
     * middlewares, proceed from the first calls chain at index 1, and proceed from the second
     * calls it at index 2, which runs end. A middleware that never calls stop or proceed halts the
     * chain there, and end never runs.
     */
    static <T> void chain(final List<T> list, final int index, final Step<T> step, final Runnable end) {
        if (index >= list.size()) {
            if (end != null) {
                end.run();
            }
            return;
        }
        // Shared by this position's Stop and Next: after stop, or after the first proceed, any
        // further proceed is ignored, so one middleware cannot advance the chain twice.
        final boolean[] done = {false};
        step.run(list.get(index), new Stop() {
            @Override
            public void stop() {
                done[0] = true;
            }
        }, new Next() {
            @Override
            public void proceed() {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                chain(list, index + 1, step, end);
            }
        });
    }

    private static <T> List<T> of(Class<T> type, WacWebViewContext context) {
        return MiddlewareManager.getInstance().getMiddleWares(type, context);
    }

    /**
     * end runs only after every create middleware has proceeded; a stop anywhere skips it.
     */
    public static void dispatchCreate(final WacWebViewContext context, Runnable end) {
        chain(of(IOnWebViewCreate.class, context), 0, new Step<IOnWebViewCreate>() {
            @Override
            public void run(IOnWebViewCreate mw, Stop stop, Next next) {
                mw.onWebViewCreate(context, stop, next);
            }
        }, end);
    }

    public static void dispatchActive(final WacWebViewContext context) {
        chain(of(IOnWebViewActive.class, context), 0, new Step<IOnWebViewActive>() {
            @Override
            public void run(IOnWebViewActive mw, Stop stop, Next next) {
                mw.onWebViewActive(context, stop, next);
            }
        }, null);
    }

    /**
     * Destroy middlewares get a Stop but no Next and run synchronously; the loop ends right after
     * the one that calls stop.
     */
    public static void dispatchDestroy(WacWebViewContext context) {
        final boolean[] stopped = {false};
        Stop stop = new Stop() {
            @Override
            public void stop() {
                stopped[0] = true;
            }
        };
        for (IOnWebViewDestroy mw : of(IOnWebViewDestroy.class, context)) {
            mw.onWebViewDestroy(context, stop);
            if (stopped[0]) {
                return;
            }
        }
    }

    /**
     * Returns true when a middleware took the load over, so the web view must not load the URL.
     */
    public static boolean dispatchUrlLoad(WacWebViewContext context, String url) {
        final boolean[] stopped = {false};
        Stop stop = new Stop() {
            @Override
            public void stop() {
                stopped[0] = true;
            }
        };
        // Returning true claims the URL. Calling stop without returning true ends the loop with
        // false, so the web view still loads the URL.
        for (IOnWebViewUrlLoad mw : of(IOnWebViewUrlLoad.class, context)) {
            if (mw.onUrlLoad(context, url, stop)) {
                return true;
            }
            if (stopped[0]) {
                return false;
            }
        }
        return false;
    }

    public static void dispatchPageStarted(final WacWebViewContext context, final String url) {
        chain(of(LifeCycleMiddleWareEx.class, context), 0, new Step<LifeCycleMiddleWareEx>() {
            @Override
            public void run(LifeCycleMiddleWareEx mw, Stop stop, Next next) {
                mw.onPageStarted(context, url, stop, next);
            }
        }, null);
    }

    public static void dispatchPageFinished(final WacWebViewContext context, final String url) {
        chain(of(IOnWebViewPageFinish.class, context), 0, new Step<IOnWebViewPageFinish>() {
            @Override
            public void run(IOnWebViewPageFinish mw, Stop stop, Next next) {
                mw.onPageFinished(context, url, stop, next);
            }
        }, null);
    }

    public static void dispatchError(final WacWebViewContext context, String url, final WebError error) {
        chain(of(LifeCycleMiddleWareEx.class, context), 0, new Step<LifeCycleMiddleWareEx>() {
            @Override
            public void run(LifeCycleMiddleWareEx mw, Stop stop, Next next) {
                mw.onError(context, error, stop, next);
            }
        }, null);
    }

    /**
     * Asks the middlewares in turn until one answers; an unanswered SSL error is cancelled, as
     * the WebView itself would.
     */
    public static void dispatchSslError(WacWebViewContext context, WacSslErrorHandler handler, SslError error) {
        final boolean[] stopped = {false};
        Stop stop = new Stop() {
            @Override
            public void stop() {
                stopped[0] = true;
            }
        };
        for (LifeCycleMiddleWareEx mw : of(LifeCycleMiddleWareEx.class, context)) {
            // Returning true and calling stop both return before the cancel below, which leaves
            // the answer to that middleware.
            if (mw.onReceivedSslError(context, handler, error, stop) || stopped[0]) {
                return;
            }
        }
        // If a middleware already answered through the handler but returned false, this cancel is
        // a no-op.
        handler.cancel();
    }

    /**
     * A chooser no middleware takes answers the page with nothing picked.
     */
    public static void dispatchFileChooser(final WacWebViewContext context, final ValueCallback<Uri> callback) {
        chain(of(LifeCycleMiddleWareEx.class, context), 0, new Step<LifeCycleMiddleWareEx>() {
            @Override
            public void run(LifeCycleMiddleWareEx mw, Stop stop, Next next) {
                mw.showFileChooser(context, callback, stop, next);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Reached only when every middleware proceeded or there are none; after a stop,
                // this dispatcher leaves the callback to the middleware that stopped.
                callback.onReceiveValue(null);
            }
        });
    }
}
