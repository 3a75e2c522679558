package com.lanrovan.android.neutron.router;

/**
 * Answer of a neutron call: a handler reports its JSON result or a {@link NeutronError}.
 */
public interface INeutronCallBack {

    void onDone(String result);

    void onError(NeutronError error);
}
