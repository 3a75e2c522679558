/*
 * Process-wide publish/subscribe bus. post pushes any object into one shared subject, and observe
 * filters that stream by type. A subscriber receives only events posted after it subscribes.
 */
package com.lanrovan.android.rn.bridge.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Thread-safe event bus backed by a serialized PublishSubject.
 */
public class RxBus {

    private static volatile RxBus instance;

    /**
     * Wrapping the subject in SerializedSubject lets post be called from several threads at once.
     */
    private final Subject subject = new SerializedSubject<>(PublishSubject.create());

    /**
     * Double-checked locking on the volatile field, so the lock is taken only until the instance
     * exists.
     */
    public static RxBus getInstance() {
        RxBus rxBus = instance;
        if (rxBus == null) {
            synchronized (RxBus.class) {
                rxBus = instance;
                if (instance == null) {
                    rxBus = new RxBus();
                    instance = rxBus;
                }
            }
        }
        return rxBus;
    }

    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        // ofType also passes instances of subclasses of eventType.
        return subject.ofType(eventType);
    }
}
