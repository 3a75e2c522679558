package com.lanrovan.android.neutron.lifecycle;

import rx.Observable;

/**
 * A listener on every stage of every route. The route goes on with the first item the returned
 * Observable emits; an error (a NeutronError reaches the caller) or an empty Observable stops it.
 */
public interface INeutronLifecycle {

    Observable<String> onLifecycle(NeutronContext context);
}
