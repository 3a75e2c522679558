/*
 * Extends Auto with an RxJava Observer that runs each emitted item through a CacheProvider and
 * hands the result to an AutoCallback.
 */
package com.lanrovan.datacafe.config;

import com.lanrovan.datacafe.Auto;
import com.lanrovan.datacafe.AutoCallback;

import rx.Observer;

public interface CacheAuto<T> extends Auto<T> {
    /**
     * 用于处理cache的观察者模式类
     */
    class CacheObserver<T> implements Observer<T> {
        private CacheProvider<T> provider;
        private AutoCallback<T> callback;

        public CacheObserver(CacheProvider<T> provider, AutoCallback<T> callback) {
            this.provider = provider;
            this.callback = callback;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // 错误
            callback.onError(e);
        }

        @Override
        public void onNext(T o) {
            // The callback receives the transformed value, not the raw item; errors skip
            // transform, and completion is ignored.
            callback.onSuccess(provider.transform(o));
        }
    }
}
