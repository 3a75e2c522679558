/*
 * Supplies the default centered loading indicator for web views and keeps, per host, the
 * delayed-show timers it starts so they can be cancelled. createLoadingView registers a fresh
 * subscription list for the context's host and returns a view controller. asView must inflate the
 * view before show can work. show schedules the view to appear after a delay, while hide or
 * progress past a threshold keeps it hidden. release cancels the host's pending timers and drops
 * its entry.
 */
package com.android.wacai.webview.option.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.android.wacai.webview.ILoadingView;
import com.android.wacai.webview.WacWebViewContext;
import com.android.wacai.webview.WebViewHost;
import com.android.wacai.webview.library.R;
import com.lanrovan.lib.common.utils.ViewUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;

public class DefaultLoadingFactory implements LoadingFactory {

    /**
     * One list per host: putting a list for a host that already has one replaces the earlier list.
     */
    private Map<WebViewHost, SubscriptionList> subscriptions = new ArrayMap<>();

    @Override
    public ILoadingView createLoadingView(WacWebViewContext context) {
        SubscriptionList list = new SubscriptionList();
        subscriptions.put(context.getHost(), list);
        return new ILoadingView() {
            View view;
            transient boolean shown;
            // lock guards view and shown across direct callers and the main-thread timer callback.
            Object lock = new Object();

            @Override
            public void onProgress(int progress) {
                synchronized (lock) {
                    // Progress above 25 hides the view and clears shown, so 30 hides it and 25
                    // leaves it. A pending timer then finds shown false and does nothing.
                    if (progress > 25) {
                        hide();
                    }
                }
            }

            @Override
            public void show(CharSequence tip) {
                synchronized (lock) {

                    // A repeated show while already shown is ignored, so at most one timer is
                    // scheduled per showing.
                    if (shown) {
                        return;
                    }

                    if (view == null) {
                        Log.e("DefaultLoading", "must call asView first");
                        return;
                    }
                    shown = true;
                    // The view is hidden here and made visible only by the timer, which checks
                    // shown again. A hide during the delay therefore wins.
                    ViewUtils.hide(view);
                    TextView textView = view.findViewById(R.id.webv_tvCircleValue);
                    // A null or empty tip falls back to the default loading string resource.
                    if (TextUtils.isEmpty(tip)) {
                        textView.setText(R.string.webv_sdk_default_loading);
                    } else {
                        textView.setText(tip);
                    }
                    // 延迟500毫秒后才显示，避免快速加载时闪烁
                    list.add(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        synchronized (lock) {
                            if (shown) {
                                // bringToFront lifts the view above siblings added after it.
                                view.bringToFront();
                                ViewUtils.show(view);
                            }
                        }
                    }));
                }
            }

            @Override
            public void hide() {
                synchronized (lock) {
                    ViewUtils.hide(view);
                    shown = false;
                }
            }

            @Override
            public View asView(Context context) {
                synchronized (lock) {
                    // The view is inflated once and cached. Later calls return the same view and
                    // ignore the new context.
                    if (view != null) {
                        return view;
                    }
                    view = LayoutInflater.from(context).inflate(R.layout.webv_loading, null, false);
                    ViewUtils.hide(view);
                    return view;
                }
            }
        };
    }

    @Override
    public ILoadingView.Style getStyle() {
        return ILoadingView.Style.CENTER;
    }


    @Override
    public void release(WacWebViewContext w) {
        if (w == null) {
            return;
        }

        WebViewHost host = w.getHost();

        if (host == null) {
            return;
        }

        SubscriptionList list = subscriptions.get(host);

        if (list != null && !list.isUnsubscribed()) {
            list.unsubscribe();
        }

        subscriptions.remove(host);

    }
}
