package com.lanrovan.android.aappcoin.data.network;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Passes Schedulers.io() and then the Android main-thread scheduler to the stream, leaving its
 * items unchanged.
 */
final class DataObservables$9<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> tObservable) {
        return tObservable.b(Schedulers.io()).a(AndroidSchedulers.mainThread());
    }
}
