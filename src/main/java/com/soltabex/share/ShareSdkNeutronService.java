/*
 * Exposes four routed entry points that each take an Activity, a query string p and an
 * INeutronCallBack: share, auth, repay and openMiniProgram. Each one parses p with NativeQS.parse
 * into a JSONObject and reports a parse failure as NeutronError code 1000. It then hands the data
 * to ShareController or RePayController. Results come back through listeners or RxJava subscribers
 * and are turned into JSON strings for callBack.onDone, while failures go to callBack.onError with
 * code 1000. share, auth and openMiniProgram return without any callback when activity or p is
 * null.
 */
package com.soltabex.share;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.nativeqs.ParseException;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.soltabex.share.model.NeutronShareResult;
import com.soltabex.share.pay.IPayListener;
import com.soltabex.share.pay.RePayController;
import com.soltabex.share.pay.data.RepaymentInfo;
import com.soltabex.share.pay.data.Result;
import com.soltabex.share.util.NeutronUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

@Keep
@Public
public class ShareSdkNeutronService {
    /**
     * sdk-share_unify-share_1484905617827_1.
     *
     * @param activity activity
     * @param p        参数
     * @param callBack callBack
     */
    @Target("sdk-share_unify-share_1484905617827_1")
    public void share(final Activity activity, final String p, final INeutronCallBack callBack) {
        // A null activity or p ends the call here without calling callBack at all.
        if (activity == null || p == null) {
            return;
        }
        final Gson gson = new Gson();
        final JSONObject jsonObject;
        try {
            // NativeQS.parse turns the query string into a JSONObject. On ParseException the
            // message is reported as code 1000 and nothing is shared.
            jsonObject = NativeQS.parse(p);
        } catch (ParseException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(new NeutronError(1000, e.getMessage()));
            }
            return;
        }

        // The JSON is turned back into text so Gson can bind it to ShareJsonData; keys with no
        // matching field are ignored by Gson.
        ShareJsonData shareJsonData = gson.fromJson(jsonObject.toString(), ShareJsonData.class);
        // Only description, title, url and image are copied unconditionally; the mini-program
        // block and channels go through the checks below.
        ShareData data = new ShareData();
        data.setDescription(shareJsonData.getDescription());
        data.setTitle(shareJsonData.getTitle());
        data.setUrl(shareJsonData.getUrl());
        data.setImage(shareJsonData.getImage());

        // 分享参数增加微信小程序用户名
        MiniExtraData miniExtraData = shareJsonData.getMiniProgram();
        // The mini-program block is attached only when hasUsername accepts it; otherwise
        // ShareData's mini-program stays unset.
        if (MiniExtraData.hasUsername(miniExtraData)) {
            data.setMiniProgram(miniExtraData);
        }

        final ArrayList<AuthType> authTypeList = new ArrayList<>();
        ArrayList<Integer> channels = shareJsonData.getChannels();
        // Each channel integer is mapped by ShareJsonData.toAuthType in the order given, so a
        // duplicate channel gives a duplicate entry, as [a, a] gives two entries. An absent or
        // empty list falls back to the five platforms below in this fixed order.
        if (channels != null && channels.size() > 0) {
            for (Integer type : channels) {
                authTypeList.add(ShareJsonData.toAuthType(type));
            }
        } else {
            authTypeList.add(AuthType.TYPE_WEIXIN);
            authTypeList.add(AuthType.TYPE_WEIXIN_CIRCLE);
            authTypeList.add(AuthType.TYPE_SINA_WEIBO);
            authTypeList.add(AuthType.TYPE_QQ);
            authTypeList.add(AuthType.TYPE_QQ_ZONE);
        }

        // ShareController receives the platform list and reports through this listener; each of
        // error, success and cancel is mapped onto callBack.
        ShareController.shareWithAuthTypes(activity, data, authTypeList, new ShareListener() {
            @Override
            public void onError(String errorMsg) {
                if (callBack != null) {
                    // Share errors use code 1000, the same code as a parse failure, so the caller
                    // can only tell them apart by the message.
                    NeutronError error = new NeutronError(1000, errorMsg);
                    callBack.onError(error);
                }
            }

            @Override
            public void onSuccess(AuthResult result) {
                if (callBack != null) {
                    NeutronShareResult shareResult = new NeutronShareResult(result);
                    // Success and cancel both arrive through onDone; only the status string
                    // "success" or "cancel" separates them.
                    shareResult.setStatus("success");
                    callBack.onDone(shareResult.toJson());
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    // Cancel has no platform result, so an empty AuthResult is wrapped and the
                    // caller gets the same result object with status cancel.
                    AuthResult result = new AuthResult();

                    NeutronShareResult shareResult = new NeutronShareResult(result);
                    shareResult.setStatus("cancel");
                    callBack.onDone(shareResult.toJson());
                }
            }
        });
    }

    /**
     * 授权 sdk-share_login_1478071513310_1
     */
    @Target("sdk-share_login_1478071513310_1")
    public void auth(Activity activity, String p, INeutronCallBack callBack) {
        // Same early return as share: no callback for a null activity or p.
        if (activity == null || p == null) {
            return;
        }
        final IAuthInfo authInfo;
        // A missing KEY_AUTH_INFO key makes optJSONObject return null, and that null is what
        // NeutronUtils.toAuthInfo receives.
        try {
            // Only the KEY_AUTH_INFO object of the parsed query is used.
            authInfo = NeutronUtils.toAuthInfo(NativeQS.parse(p).optJSONObject("KEY_AUTH_INFO"));
        } catch (ParseException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(new NeutronError(1000, e.getMessage()));
            }
            return;
        }

        // The result is answered like a share: success with the auth result, cancel, or error 1000.
        Observable<AuthResult> observable = ShareController.authorize(activity, authInfo);
        // When authorize returns null, no subscription is made and callBack is never called.
        if (observable != null) {
            // SubscribeToCallback turns the Rx events into listener calls. An item is success,
            // completion without an item is cancel, and an error is reported with its message.
            observable.subscribe(new SubscribeToCallback(new ShareListener() {
                @Override
                public void onSuccess(AuthResult result) {
                    answer(callBack, result, "success");
                }

                @Override
                public void onError(String msg) {
                    if (callBack != null) {
                        callBack.onError(new NeutronError(1000, msg));
                    }
                }

                @Override
                public void onCancel() {
                    answer(callBack, new AuthResult(), "cancel");
                }
            }));
        }
    }

    /**
     * Shared by auth's success and cancel paths. It wraps result with the given status string and
     * passes its JSON to onDone, and does nothing when callBack is null.
     */
    private static void answer(INeutronCallBack callBack, AuthResult result, String status) {
        if (callBack != null) {
            NeutronShareResult shareResult = new NeutronShareResult(result);
            shareResult.setStatus(status);
            callBack.onDone(shareResult.toJson());
        }
    }

    /**
     * 补还款
     * sdk-share_repay_1497429115508_1
     *
     * @param activity 调用的主界面
     * @param p        数据源的Map（转为Json字符串）
     * @param callBack 结果的回调
     */
    @Target("sdk-share_repay_1497429115508_1")
    public void repay(final Activity activity, final String p, final INeutronCallBack callBack) {
        // The outer catch takes JSONException, a checked exception thrown from within this block.
        // Like a parse failure, it reaches the caller as code 1000.
        try {
            RepaymentInfo info;

            try {
                // The parsed object goes straight to RepaymentInfo; this method never uses
                // activity.
                info = new RepaymentInfo(NativeQS.parse(p));
            } catch (ParseException e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.onError(new NeutronError(1000, e.getMessage()));
                }
                return;
            }

            // callBack gets onDone twice. It gets state 0 with a failed, empty Result when
            // payment starts, then state 1 with the real result.
            RePayController.pay(info, new IPayListener() {
                @Override
                public void onStart() {
                    Result result = new Result(false, null);
                    result.state = 0;
                    callBack.onDone(result.toJson());
                }

                @Override
                public void onResult(Result result) {
                    // Whatever state the listener's Result arrives with is overwritten to 1 before
                    // it is serialised.
                    result.state = 1;
                    callBack.onDone(result.toJson());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(new NeutronError(1000, e.getMessage()));
            }
        }
    }

    /**
     * WeiXin OpenMiniProgram
     * sdk-share_jump-wechat-miniprogram_1527652344085_1
     *
     * @param activity 调用的主界面
     * @param p        数据源的Map（转为Json字符串）
     * @param callBack 结果的回调
     */
    @Target("sdk-share_jump-wechat-miniprogram_1527652344085_1")
    public void openMiniProgram(Activity activity, String p, final INeutronCallBack callBack) {
        if (activity == null || p == null) {
            return;
        }

        String json;

        try {
            // The query is parsed and turned back into a JSON string only so Gson can bind it to
            // MiniExtraData.
            json = NativeQS.parse(p).toString();
        } catch (ParseException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(new NeutronError(1000, e.getMessage()));
            }
            return;
        }

        MiniExtraData data = new Gson().fromJson(json, MiniExtraData.class);
        // subscribe receives a Subscriber whose onNext casts every item to NeutronShareResult.
        // Each item goes to onDone, and onError uses code 1000.
        ShareController.shareMiniProgram(activity, data)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Completion is only logged; the caller hears nothing beyond the onNext
                        // results and any error.
                        Log.d(ShareSdkNeutronService.class.getSimpleName(), "onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(ShareSdkNeutronService.class.getSimpleName(), "onError");
                        callBack.onError(new NeutronError(1000, e.getMessage()));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((NeutronShareResult) o);
                    }

                    public void handleResult(NeutronShareResult result) {
                        // The same JSON string is logged and then delivered.
                        Log.d(ShareSdkNeutronService.class.getSimpleName(), result.toJson());
                        callBack.onDone(result.toJson());
                    }
                });

    }
}
