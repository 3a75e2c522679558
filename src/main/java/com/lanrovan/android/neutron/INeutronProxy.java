package com.lanrovan.android.neutron;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * Calls one {@code @Target} handler method with the bundle's activity, params and callback.
 */
public interface INeutronProxy {

    Object invoke(IBundle bundle);
}
