/*
 * Entry point of the share module. init stores payment setup and the caller's per-channel
 * credentials in AuthInfoRegister, which later calls read from. share, authorize and the
 * mini-program method build Observables that do nothing until subscribed. On subscription, each
 * stores its subscriber in SubscribesManager and then starts a screen (ChooseShareActivity, the
 * host package's WXEntryActivity or WBAuthActivity) or a QQ login. Invalid parameters show a toast
 * and yield null instead of an Observable, so callers must null-check before subscribing.
 */
package com.soltabex.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrovan.android.SDKManager.compiler.annotation.Init;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.soltabex.share.activity.ChooseShareActivity;
import com.soltabex.share.activity.WBAuthActivity;
import com.soltabex.share.auth.QQ;
import com.soltabex.share.model.NeutronShareResult;
import com.soltabex.share.pay.IRePayInfo;
import com.soltabex.share.pay.RePayController;
import com.soltabex.share.util.AuthInfoRegister;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 分享组件调用入口
 *
 */
@Public
public class ShareController {
    private static GetMsgFromWexinListener weixinListener;
    /**
     * 分享组件初始化
     */
    @Init
    public static void init(Context context, IRePayInfo payInfo, final Map<AuthType, IAuthInfo> authInfoMap) {
        RePayController.init(context, payInfo);

        // Entries are merged into the register: repeated init calls add to it, and a later entry
        // for the same AuthType replaces the earlier one.
        AuthInfoRegister.getInstance().authInfoMap.putAll(authInfoMap);
    }

    /**
     * Each subscription stores its subscriber and launches the mini-program screen again.
     */
    public static Observable<NeutronShareResult> shareMiniProgram(final Activity activity, final MiniExtraData data) {
        return Observable.create(new Observable.OnSubscribe<NeutronShareResult>() {

            @Override
            public void call(Subscriber<? super NeutronShareResult> subscriber) {
                SubscribesManager.getInstance().setMiniSubscriber(subscriber);
                startMiniProgram(activity, data);
            }

        });
    }


    private static void startMiniProgram(Activity activity, MiniExtraData data) {
        Intent intent = new Intent();
        // The target is named by convention as <host package>.wxapi.WXEntryActivity; if the host
        // app does not declare it, startActivity throws ActivityNotFoundException.
        intent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() +".wxapi.WXEntryActivity"));
        intent.putExtra("MINI_EXTRA_DATA", data);
        //使用微信授权信息
        intent.putExtra("auth_data", AuthInfoRegister.getInstance().authInfoMap.get(AuthType.TYPE_WEIXIN));
        // Operation type 4 asks the same entry Activity for the mini-program flow, whereas
        // startAuth uses 1 for sign-in.
        intent.putExtra("operation_type", 4);
        activity.startActivity(intent);
    }

    /**
     * Exactly one credential goes straight to that channel through authorizeAndShare. A null,
     * empty or longer list goes to the chooser through authorizeAndShareAll. When a builder
     * returns null for bad parameters, nothing subscribes and the listener is never called.
     */
    public static void share(Activity activity, ShareData data, ArrayList<IAuthInfo> authData, final ShareListener listener) {

        if (authData != null && authData.size() == 1){ // 分享的类型只有1种的前提下, 直接分享
            Observable<AuthResult> authResultObservable = authorizeAndShare(activity, data, authData.get(0));
            if (authResultObservable != null) {
                authResultObservable.subscribe(new SubscribeToCallback(listener));
            }
        }else { // 一次展示多种第三方应用供用户选择
            Observable<AuthResult> authResultObservable = authorizeAndShareAll(activity, data, authData);

            if (authResultObservable != null) {
                authResultObservable.subscribe(new SubscribeToCallback(listener));
            }
        }
    }

    public static void shareWithAuthTypes(Activity activity, ShareData data, ArrayList<AuthType> authTypes, final ShareListener listener) {

        ArrayList<IAuthInfo> authDatas = new ArrayList<>();
        // Types with no registered credential are dropped silently. If none match, the empty list
        // sends share to the chooser, which then falls back to every registered credential.
        for (AuthType authType: authTypes) {
            if (AuthInfoRegister.getInstance().authInfoMap.containsKey(authType)) {
                authDatas.add(AuthInfoRegister.getInstance().authInfoMap.get(authType));
            }
        }
        share(activity, data, authDatas, listener);
    }

    /**
     * Any null argument yields a toast and null; otherwise subscribing launches
     * ChooseShareActivity for this single channel.
     */
    public static Observable<AuthResult> authorizeAndShare(final Activity activity, final ShareData shareData, final IAuthInfo authData) {
        if (activity != null && shareData != null && authData != null) {
            return Observable.create(new Observable.OnSubscribe<AuthResult>() {
                @Override
                public void call(final Subscriber<? super AuthResult> subscriber) {
                    SubscribesManager.getInstance().setAuthSubscriber(subscriber);
                    ChooseShareActivity.launchShare(activity, authData, shareData);
                }
            });
        } else {
            Toast.makeText(SDKManager.getInstance().getContext(), SDKManager.getInstance().getContext().getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * 弹框供用户选择分享的三方应用
     *
     * @param activity      当前的Activity
     * @param shareData     分享内容
     * @param authData      授权信息, 选配项 如果为空,则使用授权到本地的
     */
    public static Observable<AuthResult> authorizeAndShareAll(final Activity activity, final ShareData shareData, ArrayList<IAuthInfo> authData) {
        if (activity != null && shareData != null) {

            // A null or empty list is replaced by every registered credential, in the register
            // map's iteration order. A caller's empty list is filled in place, so the caller sees
            // the additions.
            if (authData == null || authData.size() <= 0) {
                if (authData == null) {
                    authData = new ArrayList<>();
                }
                for (Map.Entry<AuthType, IAuthInfo> entry: AuthInfoRegister.getInstance().authInfoMap.entrySet()) {
                    authData.add(entry.getValue());
                }
            }

            // authData may be reassigned above, so it is copied to a final local that the
            // anonymous class can capture.
            final ArrayList<IAuthInfo> list = authData;
            return Observable.create(new Observable.OnSubscribe<AuthResult>() {
                @Override
                public void call(final Subscriber<? super AuthResult> subscriber) {
                    SubscribesManager.getInstance().setAuthSubscriber(subscriber);
                    ChooseShareActivity.start(activity, list, shareData);
                }
            });
        } else {
            Toast.makeText(SDKManager.getInstance().getContext(), SDKManager.getInstance().getContext().getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Signs in only, with no share content; what happens on subscription depends on startAuth's
     * per-type handling.
     */
    public static Observable<AuthResult> authorize(final Activity activity, final IAuthInfo authData) {
        if (activity != null && authData != null) {

            return Observable.create(new Observable.OnSubscribe<AuthResult>() {
                @Override
                public void call(Subscriber<? super AuthResult> subscriber) {

                    SubscribesManager.getInstance().setAuthSubscriber(subscriber);
                    startAuth(activity, authData);

                }
            });

        } else {
            Toast.makeText(SDKManager.getInstance().getContext(), SDKManager.getInstance().getContext().getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private static void startAuth(Activity activity, IAuthInfo authInfo) {

        if (activity == null || authInfo == null) {
            Toast.makeText(SDKManager.getInstance().getContext(), SDKManager.getInstance().getContext().getString(R.string.cs_error_parameter_message), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only TYPE_QQ, TYPE_WEIXIN and TYPE_SINA_WEIBO start anything. Any other type, such as
        // TYPE_WEIXIN_CIRCLE or TYPE_QQ_ZONE, falls to default and starts nothing here.
        switch (authInfo.getAuthType()) {
            case TYPE_QQ:
                QQ qq = new QQ(activity, authInfo);
                // QQ is the one path wired in this class: the login result goes to whatever
                // takeAuthSubscriber returns, which authorize has just stored.
                qq.login().subscribe(SubscribesManager.getInstance().takeAuthSubscriber());
                break;
            case TYPE_WEIXIN:
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() +".wxapi.WXEntryActivity"));
                intent.putExtra("auth_data", authInfo);
                // Operation type 1 asks the entry Activity for sign-in, whereas startMiniProgram
                // sends 4 to the same Activity.
                intent.putExtra("operation_type", 1);
                activity.startActivity(intent);

                break;
            case TYPE_SINA_WEIBO:
                Intent intentWB = new Intent(activity, WBAuthActivity.class);
                intentWB.putExtra("auth_data", authInfo);
                activity.startActivity(intentWB);
                break;
            default:
                break;
        }
    }

    public static GetMsgFromWexinListener getWeixinListener() {
        return weixinListener;
    }

    /**
     * Turns a routed share's reply into listener calls, and falls back to the local chooser on a
     * routing error. All four fields must be set before either callback fires.
     */
    static final class NeutronShareCallBack implements INeutronCallBack {
        ShareListener listener;
        Activity activity;
        ShareData shareData;
        ArrayList<IAuthInfo> authInfos;

        @Override
        public void onDone(String json) {
            // A null reply counts as a cancel.
            if(json == null) {
                listener.onCancel();
            } else {
                NeutronShareResult shareResult = new Gson().fromJson(json, NeutronShareResult.class);
                if(TextUtils.equals(shareResult.getStatus(), "cancel")) {
                    listener.onCancel();
                } else if(TextUtils.equals(shareResult.getStatus(), "success")) {
                    listener.onSuccess(shareResult);
                } else {
                    // Any other status is passed to onError as the message: a status of "failed"
                    // gives onError("failed"), and a blank status gives the fixed text below.
                    String message;
                    if(TextUtils.isEmpty(shareResult.getStatus())) {
                        message = "NeutronShareResult.status must not be null";
                    } else {
                        message = shareResult.getStatus();
                    }

                    listener.onError(message);
                }
            }

        }

        @Override
        public void onError(NeutronError error) {
            // On a routing failure, the same share is retried through the chooser with authInfos;
            // when authInfos is null or empty, every registered credential is offered.
            Observable<AuthResult> observable = ShareController.authorizeAndShareAll(activity, shareData, authInfos);
            if(observable != null) {
                observable.subscribe(new SubscribeToCallback(listener));
            }

        }
    }
}
