/*
 * An RxJava subscriber that ignores completion and emitted values. On error, it logs the throwable
 * when logging is on and shows one toast with a readable message.
 */
package com.lanrovan.lib.extension.remote;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lanrovan.lib.common.assist.Toaster;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.app.AppContextStatic;
import com.lanrovan.lib.extension.util.LogEx;

import rx.Subscriber;

/**
 * 远程调用回调处理，如果发送错误，则使用Toast弹出错误提示
 */
public class SimpleToastErrorSubscriber<T> extends Subscriber<T> {

    /**
     * Built when the subscriber is created, so the application context is read at that moment
     * rather than when an error arrives.
     */
    private Toaster toaster = new Toaster(AppContextStatic.getContext());
    private String errorMessage;

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (LogEx.enabled)
            LogEx.error("SimpleToastErrorSubscriber", "onError", e);
        // A VolleyError's message is shown as is. One without a message, and any other throwable,
        // falls back to errorMessage.
        if (e instanceof VolleyError && !TextUtils.isEmpty(e.getMessage())) {
            toaster.show(e.getMessage());
        } else {
            String message = errorMessage;
            // With no errorMessage set, the common_error_msg string resource is shown instead.
            if (TextUtils.isEmpty(message)) {
                message = AppContextStatic.getContext().getString(R.string.common_error_msg);
            }
            toaster.show(message);
        }
    }

    @Override
    public void onNext(T t) {

    }
}
