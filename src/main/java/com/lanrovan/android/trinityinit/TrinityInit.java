package com.lanrovan.android.trinityinit;

import android.app.Application;

import com.lanrovan.android.trinityconfig.TrinityConfig;
import com.lanrovan.android.trinitymanage.TrinityAccount;
import com.lanrovan.android.trinitymanage.TrinityManage;
import com.lanrovan.android.trinitymanage.lifecycle.LifeCycleMonitor;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

/**
 * Sets up the trinity client from what the host gave SDKManager (run after SDKManager.init):
 * the environment, the app lifecycle monitor and the config server connection, whose requests
 * carry the signed-in user of the moment.
 */
public class TrinityInit {

    private static final String BASE_URL = "https://common.service.example";

    public static void init() {
        SDKManager sdkManager = SDKManager.getInstance();
        Application application = (Application) sdkManager.getContext();
        final HostInfoExtractor hostInfo = sdkManager.getHostInfo();

        String env = hostInfo.isTestEnv() ? "test" : "production";
        TrinityConfig.getInstance().setEnv(env);
        LifeCycleMonitor.getInstance().init(application);
        TrinityManage.getInstance().init(application, VolleyTools.getDefaultRequestQueue(), BASE_URL, env,
                new TrinityAccount() {
                    @Override
                    public String getUserId() {
                        return hostInfo.isLoggedIn() ? String.valueOf(hostInfo.getUserId()) : "";
                    }

                    @Override
                    public String getToken() {
                        return hostInfo.isLoggedIn() ? hostInfo.getUserAccount() : "";
                    }
                });
    }
}
