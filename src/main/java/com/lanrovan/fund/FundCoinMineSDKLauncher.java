/*
 * Supplies host lifecycle hooks for this module. At init it switches Constant to the host's
 * environment, initializes the multimedia repository, registers the bridge handlers and remembers
 * the React context once React reports it initialized. On user login it fetches the current user
 * model through a Neutron route and emits FCUserLoginEvent to JS listeners, carrying the user
 * fields or an empty map if the route fails. A login that happens before the React context exists
 * emits nothing.
 */
package com.lanrovan.fund;

import android.app.Application;
import android.text.TextUtils;

import com.caimi.multimediamanager.MultimediaRepository;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.fund.model.UserInfo;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.common.sdk.SDKManager;

public class FundCoinMineSDKLauncher implements SDKLauncher {
    /**
     * Static so the value set by the React listener survives across callback instances; it stays
     * null until React reports its context ready.
     */
    private static ReactContext reactContext;

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        // A fresh callback object is returned on each request.
        return new FundCoinMineHostLifecycleCallback();
    }

    private class FundCoinMineHostLifecycleCallback implements HostLifecycleCallback {
        /**
         * onInit sets Constant.testMode first, so the host getters reflect the environment before
         * the bridge handlers are registered.
         */
        @Override
        public void onInit(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
            // 地址环境初始化
            Constant.testMode = extractor.isTestEnv();
            // 初始化多媒体功能
            MultimediaRepository.init(application);
            // 模块调用依赖的业务组件
            FundCoinMinePigeon.register();

            ReactBridgeSDK.getReactInstanceManager().addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    // onUserLogin later uses this captured context to find the current activity
                    // and to emit events.
                    reactContext = context;
                }
            });
        }

        @Override
        public void onCreate(Application application) {

        }

        @Override
        public void onUserLogin() {
            if (reactContext != null) {
                NeutronProviders.of(reactContext.getCurrentActivity()).call("nt://sdk-user/fetchCurrentUserModel", reactContext.getCurrentActivity(), new INeutronCallBack() {

                    // Created once per callback, so onError emits this map with no userInfo entry.
                    final WritableMap result = Arguments.createMap();

                    @Override
                    public void onDone(String response) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        WritableMap userInfoMap = Arguments.createMap();
                        userInfoMap.putString("account", userInfo.getAccount());
                        // uid is written with putDouble, so JS receives it as a number.
                        userInfoMap.putDouble("uid", userInfo.getUid());
                        userInfoMap.putBoolean("isMobileBind", userInfo.isMobileBind());
                        userInfoMap.putString("refreshToken", SDKManager.getInstance().getHostInfo().getUserToken());
                        userInfoMap.putString("token", SDKManager.getInstance().getHostInfo().getUserAccount());
                        userInfoMap.putBoolean("isLogin", SDKManager.getInstance().getHostInfo().isLoggedIn());
                        userInfoMap.putString("nickName", userInfo.getNickName());
                        userInfoMap.putBoolean("isActivatePass", userInfo.isActivatePass());
                        // Mirrors the fields of FCFetchUserInfo, but is built as a WritableMap so
                        // it can be emitted through the device event emitter.
                        userInfoMap.putString("userCenterUrl", SDKManager.getInstance().getHostInfo().isTestEnv() ? "http://user-test.example" : "http://user.example");
                        result.putMap("userInfo", userInfoMap);
                        // Listeners of FCUserLoginEvent receive the map with userInfo nested under
                        // one key.
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("FCUserLoginEvent", result);
                    }

                    @Override
                    public void onError(NeutronError neutronError) {
                        // The same event name fires on failure, carrying the empty result map.
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("FCUserLoginEvent", result);
                    }
                });
            }
        }

        @Override
        public void onUserLogout() {

        }
    }
}
