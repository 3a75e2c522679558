package com.lanrovan.android.auth;

import com.lanrovan.android.neutron.lifecycle.INeutronLifecycle;
import com.lanrovan.android.neutron.lifecycle.NeutronContext;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import rx.Observable;

/**
 * When a route starts and the signed-in user is not the one seen at the previous route (a sign-in
 * or account switch that no launcher was told of), the authorizations are synced for the new
 * user. The route always goes on.
 */
class NeutronLifecycle4UserLogin implements INeutronLifecycle {

    private String lastUser;

    @Override
    public Observable<String> onLifecycle(NeutronContext context) {
        HostInfoExtractor hostInfo = SDKManager.getInstance().getHostInfo();
        if (context.lifecycleType == NeutronContext.LifecycleType.BEFORE_NEUTRON && hostInfo != null) {
            String user = hostInfo.isLoggedIn() ? String.valueOf(hostInfo.getUserId()) : "";
            if (lastUser != null && !lastUser.equals(user) && !user.isEmpty()) {
                AuthManager.getInstance().syncAuthorizations();
            }
            lastUser = user;
        }
        return Observable.just(context.url);
    }
}
