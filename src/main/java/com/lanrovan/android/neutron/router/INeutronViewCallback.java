package com.lanrovan.android.neutron.router;

import androidx.fragment.app.Fragment;

/**
 * Answer of {@code loadView}: the fragment a target returns, or the error that stopped the route.
 */
public interface INeutronViewCallback {

    void onSuccess(Fragment fragment);

    void onError(NeutronError error);
}
