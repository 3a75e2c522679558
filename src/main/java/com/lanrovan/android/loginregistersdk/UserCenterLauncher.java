/*
 * Hooks the user SDK into the host lifecycle. On init it sets the environment, registers URL
 * processors for token refresh and for login and re-login, then initialises and loads Agreements.
 * The refresh processor hands back the shared refresh Observable, so every caller joins the same
 * 10-second request window. The other lifecycle callbacks only log.
 */
package com.lanrovan.android.loginregistersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrovan.android.loginregistersdk.activity.LrTranseMiddlewareActivity;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostLifecycleCallback;
import com.lanrovan.lib.common.sdk.SDKLauncher;
import com.lanrovan.lib.link.Processor;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.NilResultData;
import com.lanrovan.lib.link.result.ObservableResultData;
import com.lanrovan.lib.link.result.ResultData;

public class UserCenterLauncher implements SDKLauncher {
    public static final String TAG = "com.lanrovan.android.loginregistersdk.UserCenterLauncher";

    @Override
    public HostLifecycleCallback getHostLifecycleCallback() {
        // A new callback object is created on every call.
        return new UserCenterHostLifecycleCallback();
    }

    private class UserCenterHostLifecycleCallback implements HostLifecycleCallback {

        @Override
        public void onCreate(Application application) {
            Log.d(TAG, "onPostStart");
        }

        @Override
        public void onInit(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
            LrConfig.setEnvironment(extractor.isTestEnv());
            // Registered with the strings refreshToken and get. Each process call wraps the same
            // Observable instance taken from the singleton.
            UrlDistributor.register(
                    new Processor() {
                        @Override
                        public ResultData process(Context context, String uri, Object args) {
                            return new ObservableResultData(RefreshTokenObservable.getInstance().getObservable());
                        }
                    }, "refreshToken", "get");

            // The login and re-login processors have identical bodies. An Activity context opens
            // the sdk-user login route through Neutron; any other context starts
            // LrTranseMiddlewareActivity.
            UrlDistributor.register(new Processor() {
                @Override
                public ResultData process(Context context, String uri, Object args) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        NeutronProviders.of(activity).open("nt://sdk-user/login", activity, new INeutronCallBack() {

                            @Override
                            public void onDone(String s) {

                            }

                            @Override
                            public void onError(NeutronError neutronError) {

                            }
                        });
                    } else {
                        Intent intent = new Intent(context, LrTranseMiddlewareActivity.class);
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK, since there is no calling task to join.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    // Returns at once with an empty result. The outcome of the login screen is not
                    // reported back, and both Neutron callbacks ignore it.
                    return new NilResultData();
                }
            }, "login", "lanrovan");

            UrlDistributor.register(new Processor() {
                @Override
                public ResultData process(Context context, String uri, Object args) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        NeutronProviders.of(activity).open("nt://sdk-user/login", activity, new INeutronCallBack() {

                            @Override
                            public void onDone(String s) {

                            }

                            @Override
                            public void onError(NeutronError neutronError) {

                            }
                        });
                    } else {
                        Intent intent = new Intent(context, LrTranseMiddlewareActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    return new NilResultData();
                }
            }, "re-login", "lanrovan");

            // Agreements are set up after all three processors are registered, with init before
            // load.
            Agreements.init();
            Agreements.load();
        }

        @Override
        public void onUserLogin() {
            Log.d(TAG, "onUserLogon");
        }

        @Override
        public void onUserLogout() {
            Log.d(TAG, "onUserLogout");
        }
    }

}
