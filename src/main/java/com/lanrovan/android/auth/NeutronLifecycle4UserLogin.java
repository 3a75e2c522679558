package com.lanrovan.android.auth;

import com.lanrovan.android.neutron.lifecycle.INeutronLifecycle;
import com.lanrovan.android.neutron.lifecycle.NeutronContext;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import rx.Observable;

/**
 * When a route starts while a user is signed in whose authorization statuses are not the ones held
 * (a sign-in or account switch that no launcher was told of, or statuses from the last run), the
 * authorizations are synced for that user. The route always goes on.
 */
class NeutronLifecycle4UserLogin implements INeutronLifecycle {

    @Override
    public Observable<String> onLifecycle(NeutronContext context) {
        HostInfoExtractor hostInfo = SDKManager.getInstance().getHostInfo();
        if (context.lifecycleType == NeutronContext.LifecycleType.BEFORE_NEUTRON && hostInfo != null
                && hostInfo.isLoggedIn()
                && !String.valueOf(hostInfo.getUserId()).equals(AuthConfigManager.getInstance().getAuthStateUser())) {
            AuthManager.getInstance().syncAuthorizations();
        }
        return Observable.just(context.url);
    }
}
