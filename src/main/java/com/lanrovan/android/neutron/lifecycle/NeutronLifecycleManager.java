package com.lanrovan.android.neutron.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * Runs the registered lifecycle listeners, in the order they were registered, at each stage of a
 * route.
 */
public class NeutronLifecycleManager {

    private static final List<INeutronLifecycle> lifecycles = new CopyOnWriteArrayList<>();

    public static void register(INeutronLifecycle lifecycle) {
        lifecycles.add(lifecycle);
    }

    /**
     * Emits the context's URL once when every listener has let the stage pass.
     */
    public static Observable<String> dispatch(final NeutronContext context) {
        Observable<String> result = Observable.just(context.url);
        for (final INeutronLifecycle lifecycle : lifecycles) {
            result = result.flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String url) {
                    return lifecycle.onLifecycle(context).take(1);
                }
            });
        }
        return result;
    }
}
