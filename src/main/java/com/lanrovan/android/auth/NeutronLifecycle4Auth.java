package com.lanrovan.android.auth;

import com.lanrovan.android.auth.util.AuthUtil;
import com.lanrovan.android.neutron.lifecycle.INeutronLifecycle;
import com.lanrovan.android.neutron.lifecycle.NeutronContext;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import rx.Observable;

/**
 * Before a signed-in user's route reaches a page that shows a subject's data, the user's
 * authorization list is fetched again, so a change reaches the pages (AuthConfigManager). The
 * route always goes on.
 */
class NeutronLifecycle4Auth implements INeutronLifecycle {

    @Override
    public Observable<String> onLifecycle(NeutronContext context) {
        HostInfoExtractor hostInfo = SDKManager.getInstance().getHostInfo();
        if (context.lifecycleType == NeutronContext.LifecycleType.BEFORE_TARGET
                && hostInfo != null && hostInfo.isLoggedIn()
                && AuthUtil.getSubject(context.url) != null) {
            AuthManager.getInstance().requestAuthorizationList();
        }
        return Observable.just(context.url);
    }
}
