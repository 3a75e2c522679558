/*
 * Registers named bridge handlers with PigeonManager that let callers read environment and user
 * data, log events, open routes, log out, close the page, reach customer service and change the
 * nickname. Several handlers call a Neutron route and resolve the PigeonPromise inside its
 * callback after parsing the JSON reply. Handlers that return a map share one static map and clear
 * it before use. register is invoked from the SDK launcher's onInit.
 */
package com.lanrovan.fund;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutronbridge.NeutronProviders;
import com.lanrovan.android.reduxpigeon.PigeonListening;
import com.lanrovan.android.reduxpigeon.PigeonManager;
import com.lanrovan.android.reduxpigeon.PigeonPromise;
import com.lanrovan.fund.model.UserInfo;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FundCoinMinePigeon {

    /**
     * Shared by every handler that resolves a map; each one clears it first so keys from an
     * earlier call do not carry over.
     */
    private static final HashMap<String, Object> resultMap = new HashMap<>();

    /**
     * Registers nine handlers; for FCLogEvent and FCChangeNickName the second argument names the
     * parameter class that their onCall expects.
     */
    public static void register() {

        // 获取基础环境参数
        PigeonManager.getInstance().register("FCEnvironment", null, new PigeonListening() {
            @Override
            public void onCall(Activity activity, Object param, PigeonPromise promise) {
                Log.debug("FundCoinPigeon", "PigeonManager:FCEnvironment");
                resultMap.clear();
                resultMap.put("host", Constant.getHost());
                resultMap.put("h5Host", Constant.getH5Host());
                resultMap.put("financeHost",Constant.getFinanceHost());
                resultMap.put("isTest", Constant.testMode);
                resultMap.put("uid", SDKManager.getInstance().getHostInfo().getUserId());
                promise.resolve(resultMap);
            }
        });

        // 获取 userInfo
        PigeonManager.getInstance().register("FCFetchUserInfo", null, new PigeonListening() {
            // Clears the map before the asynchronous route call, so whatever the route returns,
            // the resolved map holds at most the userInfo entry.
            @Override
            public void onCall(final Activity activity, Object param, final PigeonPromise promise) {
                Log.debug("FundCoinPigeon", "PigeonManager:FCFetchUserInfo");
                resultMap.clear();
                NeutronProviders.of(activity).call("nt://sdk-user/fetchCurrentUserModel", activity, new INeutronCallBack() {
                    @Override
                    public void onDone(String response) {
                        // A null or empty reply is ignored.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        // The reply is parsed into UserInfo with a new Gson instance; account,
                        // uid, nickname and flags come from it, while the token fields, login
                        // state and user-center choice come from the SDK host info.
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        HashMap<String, Object> userInfoMap = new HashMap<>();
                        userInfoMap.put("account", userInfo.getAccount());
                        userInfoMap.put("uid", userInfo.getUid());
                        userInfoMap.put("isMobileBind", userInfo.isMobileBind());
                        userInfoMap.put("refreshToken", SDKManager.getInstance().getHostInfo().getUserToken());
                        userInfoMap.put("token", SDKManager.getInstance().getHostInfo().getUserAccount());
                        userInfoMap.put("isLogin", SDKManager.getInstance().getHostInfo().isLoggedIn());
                        userInfoMap.put("nickName", userInfo.getNickName());
                        userInfoMap.put("isActivatePass", userInfo.isActivatePass());
                        // The user-center address follows the host's test flag, not
                        // Constant.testMode.
                        userInfoMap.put("userCenterUrl", SDKManager.getInstance().getHostInfo().isTestEnv() ? "http://user-test.example" : "http://user.example");
                        // Nested under one key, so the caller reads the fields from
                        // result.userInfo.
                        resultMap.put("userInfo", userInfoMap);
                        promise.resolve(resultMap);
                    }

                    @Override
                    public void onError(NeutronError neutronError) {
                        // Resolves rather than rejects, using the map cleared earlier, so a failed
                        // fetch looks like an empty result.
                        promise.resolve(resultMap);
                    }
                });
            }
        });

        // 获取用户头像
        PigeonManager.getInstance().register("FCFetchUserPortrait", null, new PigeonListening() {
            @Override
            public void onCall(final Activity activity, Object param, final PigeonPromise promise) {
                resultMap.clear();
                NeutronProviders.of(activity).call("nt://sdk-user/fetchUserAvatarURL", activity, new INeutronCallBack() {
                    @Override
                    public void onDone(String s) {
                        JsonParser parser = new JsonParser();
                        JsonObject result = parser.parse(s).getAsJsonObject();
                        // Resolves only when the reply's status is "success" and it carries an
                        // avatar, giving a map with a single portrait entry.
                        if ("success".equals(result.get("status").getAsString()) && result.has("avatar")) {
                            resultMap.put("portrait", result.get("avatar").getAsString());
                            promise.resolve(resultMap);
                        }
                    }

                    @Override
                    public void onError(NeutronError neutronError) {

                    }
                });
            }
        });

        // 上报埋点数据
        PigeonManager.getInstance().register("FCLogEvent", FundRNEventParam.class, new PigeonListening<FundRNEventParam>() {
            @Override
            public void onCall(Activity activity, FundRNEventParam param, PigeonPromise promise) {
                // A missing parameter rejects with a message instead of reaching the type checks.
                if (param == null) {
                    promise.reject("参数错误");
                    return;
                }
                // The type field selects between "event", "pageBegin" and "pageEnd";
                // TextUtils.equals tolerates a null type.
                if (TextUtils.equals(param.type, "event")) {
                    Map<String, String> logMap = param.attributes;


                } else if (TextUtils.equals(param.type, "pageBegin")) {


                } else if (TextUtils.equals(param.type, "pageEnd")) {

                }
            }
        });

        // 路由跳转并参数回传
        PigeonManager.getInstance().register("FCURLLaunch", null, new PigeonListening<String>() {
            @Override
            public void onCall(Activity activity, String data, PigeonPromise promise) {
                Log.debug("FundCoinPigeon", "PigeonManagerFCURLLaunch");
                // All parsing and launching happen in launchUrl, which also rejects on bad input.
                launchUrl(activity, data, promise);
            }
        });

        // 退出登陆
        PigeonManager.getInstance().register("FCLogout", null, new PigeonListening() {
            @Override
            public void onCall(Activity activity, Object param, PigeonPromise promise) {
                // Both routes are fired without a callback, logout first and then the home route,
                // before the current activity is finished.
                NeutronProviders.of(activity).call("nt://sdk-user/logout", activity, (INeutronCallBack) null);
                NeutronProviders.of(activity).call("nt://app-coin/goto-home", activity, (INeutronCallBack) null);
                activity.finish();
            }
        });

        // 关闭当前页面
        PigeonManager.getInstance().register("FCBack", null, new PigeonListening() {
            @Override
            public void onCall(Activity activity, Object param, PigeonPromise promise) {
                Log.debug("FundCoinPigeon", "PigeonManager:close-page");
                // Closes the activity that made the call.
                activity.finish();
            }
        });

        // 联系客服
        PigeonManager.getInstance().register("FCCustomCenter", null, new PigeonListening<String>() {
            @Override
            public void onCall(final Activity activity, String param, final PigeonPromise promise) {
                resultMap.clear();
                String uri = "nt://custom-center/custom-center-page";
                JSONObject object = new JSONObject();
                // If any put or the stringify call throws, the catch below keeps the route without
                // a query string.
                try {
                    object.put("key", "value");
                    object.put("hostAddress", "https://help.example/help/customerCenter/common/entrance");
                    object.put("entranceID", "2004");
                    object.put("platform", "125");
                    uri = uri + "?" + NativeQS.stringify(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NeutronProviders.of(activity).call(uri, activity, new INeutronCallBack() {
                    @Override
                    public void onDone(String response) {
                        JsonParser parser = new JsonParser();
                        JsonObject result = parser.parse(response).getAsJsonObject();
                        // Resolves with the url string alone, and only when the reply has a url
                        // field.
                        if (result.has("url")) {
                            promise.resolve(result.get("url").getAsString());
                        }
                    }

                    @Override
                    public void onError(NeutronError neutronError) {
                        neutronError.printStackTrace();
                    }
                });
            }
        });

        // 修改昵称
        PigeonManager.getInstance().register("FCChangeNickName", FundRNChangeNickParam.class, new PigeonListening<FundRNChangeNickParam>() {
            @Override
            public void onCall(final Activity activity, FundRNChangeNickParam param, final PigeonPromise promise) {
                // Uri.encode percent-escapes the nickname, e.g. "a b&c" becomes "a%20b%26c", so it
                // stays one query value.
                String uri = "nt://sdk-user/updateNickName?nickName=" + Uri.encode(param.nickName);
                NeutronProviders.of(activity).call(uri, activity, new INeutronCallBack() {
                    @Override
                    public void onDone(String s) {
                        // Here the map is cleared inside the callback, after the route replies,
                        // and it is resolved only on a "success" status.
                        resultMap.clear();
                        JsonParser parser = new JsonParser();
                        JsonObject result = parser.parse(s).getAsJsonObject();
                        if ("success".equals(result.get("status").getAsString())) {
                            resultMap.put("status", "success");
                            promise.resolve(resultMap);
                        }
                    }

                    @Override
                    public void onError(NeutronError neutronError) {

                    }
                });
            }
        });
    }

    @Keep
    private class FundRNEventParam {
        Map<String, String> attributes;
        String eventName;
        String type;
    }

    /**
     * Holds the single nickName value that FCChangeNickName puts into the route.
     */
    @Keep
    private class FundRNChangeNickParam {
        String nickName;
    }

    private static void launchUrl(Activity activity, String data, Promise promise) {
        try {
            // String.valueOf turns a null argument into "null", which JSONObject rejects, so null
            // data ends in promise.reject.
            String dataStr = String.valueOf(data);
            JSONObject jsonObject = new JSONObject(dataStr);
            // getString throws when url is absent, which also leads to the reject below.
            String url = jsonObject.getString("url");
            String params = null;
            // params is optional and stays null when the key is missing.
            if (jsonObject.has("params")) {
                params = jsonObject.getString("params");
            }
            // An empty url skips the launch.
            if (url != null && !url.isEmpty()) {
                Log.debug("FundCoinPigeon", "handleNeutron:" + url);
                UrlLaunch.launch(activity, url, params, promise);
            }
        } catch (Exception e) {
            // Any exception, from parsing or from UrlLaunch.launch, rejects the promise with that
            // exception.
            promise.reject(e);
        }
    }
}
