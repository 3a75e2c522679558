package com.android.wacai.webview.helper;

import rx.Subscriber;

/**
 * Subscriber with empty callbacks; subclasses override what they need.
 */
public class SimpleSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
    }
}
