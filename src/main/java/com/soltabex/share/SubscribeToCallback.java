/*
 * Adapts an RxJava Subscriber to a ShareListener. onNext forwards the item as success, and
 * onCompleted reports cancel only if no item came first. onError passes the message, or a
 * localized failure string when the Throwable is null.
 */
package com.soltabex.share;

import com.lanrovan.lib.common.sdk.SDKManager;

import rx.Subscriber;

/**
 * 将 Subscriber 的事件转交给 ShareListener。
 */
public class SubscribeToCallback extends Subscriber {

    private ShareListener listener;

    /**
     * Set by deliverResult, so a completion after an item counts as a normal end rather than a
     * cancel.
     */
    private boolean hasResult;

    public SubscribeToCallback(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
        if (listener != null && !hasResult) {
            listener.onCancel();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            listener.onError(e == null ? SDKManager.getInstance().getContext().getString(R.string.cs_Failed) : e.getMessage());
        }
    }

    @Override
    public void onNext(Object o) {
        deliverResult((AuthResult) o);
    }

    public void deliverResult(AuthResult result) {
        hasResult = true;
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
