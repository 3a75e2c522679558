/*
 * Hooks the auth module into the host lifecycle: it does nothing on init and create, and reacts
 * only to login and logout. On login it syncs authorizations and fetches every group task. On
 * logout it requests the authorization list again and clears AuthConfigManager.
 */
package com.lanrovan.android.auth;

import android.app.Application;

import com.lanrovan.android.trinitymanage.TrinityManage;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;

public class AuthSDKLauncher implements SDKLauncher {

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        // A new callback object is returned on each call.
        return new HostLifecycleCallback() {
            @Override
            public void onInit(Application application, HostInfoExtractor infoExt,
                    HostInfoUpdater infoUpdater) {
                //Nothing to do
            }

            @Override
            public void onCreate(Application application) {
                //Nothing to do
            }

            @Override
            public void onUserLogin() {
                // Now that the host reports a logged-in user, syncAuthorizations passes its login
                // check and also fetches the authorization list.
                AuthManager.getInstance().syncAuthorizations();
                TrinityManage.getInstance().getGroupTask().fetchAll(null);
            }

            @Override
            public void onUserLogout() {
                // The refresh request is issued first, and the AuthConfigManager state is cleared
                // afterwards.
                AuthManager.getInstance().requestAuthorizationList();
                AuthConfigManager.getInstance().clear();
            }
        };
    }
}
