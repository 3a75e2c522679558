/*
 * Drives WeChat login and message sharing through the WeChat SDK and the callbacks it sends back.
 * A share or login request is sent from an Observable, and when the send succeeds its subscriber
 * is parked in SubscribesManager. The answer arrives later through handleIntent, which calls
 * onResp; onResp takes the parked subscriber, delivers the outcome and finishes the activity. A
 * login answer carries a code that fetchAccessToken exchanges, over two Volley requests, for a
 * token and then the user profile. Subclasses choose the scene and fill the message, and
 * decodeImage is available to them for size-limited image bytes.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.UrlQueryRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;
import com.soltabex.share.ShareController;
import com.soltabex.share.SubscribesManager;
import com.soltabex.share.util.Helper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public abstract class BaseWeiXinShare extends AuthBase implements IWXAPIEventHandler {

    private IWXAPI api;

    public BaseWeiXinShare(Activity activity, IAuthInfo authInfo) {
        super(activity, authInfo);
        // This api instance serves login and handleIntent; shares create their own shareApi in
        // createAuthObservable.
        api = WXAPIFactory.createWXAPI(activity, getAuthInfo().getToken(), true);
        api.registerApp(getAuthInfo().getToken());
    }

    @Override
    protected Observable<AuthResult> createAuthObservable(final List<String> imagePaths) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {

            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                // A new client is created and registered with the same app id on every
                // subscription.
                IWXAPI shareApi = WXAPIFactory.createWXAPI(getActivity(), getAuthInfo().getToken());
                shareApi.registerApp(getAuthInfo().getToken());

                WXMediaMessage msg = new WXMediaMessage();
                // fillMessage runs before title and description are set, so any value a subclass
                // writes to either is overwritten by the ShareData fields.
                fillMessage(msg, imagePaths);
                msg.description = getShareData().getDescription();
                msg.title = getShareData().getTitle();


                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                // The transaction holds the auth type as a decimal string; onResp does not read
                // it.
                req.transaction = String.valueOf(getAuthInfo().getAuthType());
                req.scene = getScene();
                // A false sendReq is sorted into cases. If WeChat is missing or too old, the
                // subscriber fails and the activity is finished. Any other refusal fails with the
                // link-timeout message and leaves the activity open.
                boolean isSent = shareApi.sendReq(req);
                if (!isSent) {
                    if (!shareApi.isWXAppInstalled()) {
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_weixinNotInstalledError)));
                        getActivity().finish();
                    } else if (shareApi.getWXAppSupportAPI() < Build.SDK_INT) {
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_weixinNotSupport)));
                        getActivity().finish();
                    } else {
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_LinkTimeOut)));
                    }
                } else {
                    // Parked here because the answer comes back through onResp, which takes this
                    // subscriber; nothing completes it before then.
                    SubscribesManager.getInstance().setAuthSubscriber(subscriber);
                }
            }
        });


    }

    /**
     * Gets the same path list as createAuthObservable, so index 0 always exists.
     */
    protected abstract void fillMessage(WXMediaMessage msg, List<String> paths);

    public abstract int getScene();


    /**
     * Returns bytes for the path within the size limit for the thumb flag, falling back to the app
     * icon and then share_logo.png, and returns null when even the asset is too large. An empty
     * path or an undecodable file goes straight to the fallback. For example, with thumb false, a
     * photo whose re-encoding is 50000 bytes and whose file is 40000 bytes exceeds 32768 twice and
     * ends in the fallback.
     */
    protected byte[] decodeImage(String path, boolean thumb) {

        if (TextUtils.isEmpty(path)) {
            return getDefaultImageBytes(thumb);
        }

        Bitmap image = null;
        try {
            // Catching Throwable means decoding errors, out-of-memory errors included, are treated
            // as an undecodable file.
            image = BitmapFactory.decodeFile(path);
        } catch (Throwable throwable) {
            // Failures are logged through the SDKManager host updater and otherwise swallowed.
            SDKManager.getInstance().getHostInfoUpdater().logError(throwable);
        }
        if (image == null) {
            return getDefaultImageBytes(thumb);
        }


        byte[] bytes = Helper.bitmapToByteArray(image, true);
        // Re-encoding comes first; a decoded image whose encoded bytes fit is returned without
        // reading the file.
        if (bytes.length <= getMaxImageSize(thumb)) {
            return bytes;
        }

        // The original file bytes get a second check against the same limit when the re-encoded
        // form is too large. A read failure is reported like a decode failure.
        try {
            bytes = FileUtil.readBytes(new File(path));
            if (bytes.length <= getMaxImageSize(thumb)) {
                return bytes;
            }
        } catch (IOException e) {
            SDKManager.getInstance().getHostInfoUpdater().logError(e);
        }
        return getDefaultImageBytes(thumb);
    }


    /**
     * Every stage of decodeImage and getDefaultImageBytes compares against this same limit, so a
     * size such as 100000 bytes passes for thumb true but fails for thumb false.
     */
    private int getMaxImageSize(boolean thumb) {
        return thumb ? 131072 : 32768;
    }

    /**
     * Tries the launcher icon from the package's ApplicationInfo first. A failure there, or an
     * icon that is too large, moves on to the share_logo.png asset.
     */
    private byte[] getDefaultImageBytes(boolean thumb) {
        byte[] bytes;
        Bitmap image;
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(), 0);
            image = BitmapFactory.decodeResource(getActivity().getResources(),
                    appInfo.icon);
            bytes = Helper.bitmapToByteArray(image, true);
            if (bytes.length <= getMaxImageSize(thumb)) {
                return bytes;
            }
        } catch (Throwable tr) {
            SDKManager.getInstance().getHostInfoUpdater().logError(tr);
        }

        String shareLogoPath = Helper.getAssetFilePath(getActivity(), "share_logo.png");
        image = BitmapFactory.decodeFile(shareLogoPath);
        bytes = Helper.bitmapToByteArray(image, true);
        if (bytes.length <= getMaxImageSize(thumb)) {
            return bytes;
        }
        // Null when neither the icon nor the asset fits, so callers passing these bytes on must
        // allow for it.
        return null;

    }

    /**
     * Starts a WeChat login asking for the user-info scope; the outcome arrives through onResp,
     * which runs the code exchange.
     */
    public Observable<AuthResult> requestAuth() {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                // When api is null or WeChat is not installed, the error is sent and the activity
                // finished. A refused send fails with the link-timeout message but keeps the
                // activity open.
                if (api == null) {
                    subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_error_parameter_message)));
                    getActivity().finish();
                    return;
                }

                if (api.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "demo";
                    boolean isSent = api.sendReq(req);
                    if (!isSent) {
                        subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_LinkTimeOut)));
                    } else {
                        // Parked so onResp can take it when the SendAuth answer comes back.
                        SubscribesManager.getInstance().setAuthSubscriber(subscriber);
                    }
                } else {
                    subscriber.onError(new Throwable(getActivity().getResources().getString(R.string.cs_weixinNotInstalledError)));
                    getActivity().finish();
                }


            }
        });
    }

    /**
     * Every branch takes the pending subscriber, if any, and ends by finishing the activity. User
     * cancel completes without a value.
     */
    @Override
    public void onResp(BaseResp resp) {

        // Nothing is pending when the app's process was restarted while WeChat was open.
        Subscriber<? super AuthResult> pending;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The pending subscriber is taken before the network exchange starts and is
                    // held by the forwarder, which finishes the activity whether or not a
                    // subscriber was waiting.
                    final Subscriber<? super AuthResult> authSubscriber = SubscribesManager.getInstance().takeAuthSubscriber();
                    Subscriber<AuthResult> forwarder = new Subscriber<AuthResult>() {

                        @Override
                        public void onNext(AuthResult authResult) {
                            handleResult(authResult);
                        }

                        @Override
                        public void onCompleted() {
                            BaseWeiXinShare.this.getActivity().finish();
                            if (authSubscriber != null) {
                                authSubscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            BaseWeiXinShare.this.getActivity().finish();
                            if (authSubscriber != null) {
                                authSubscriber.onError(e);
                            }
                        }

                        // A value finishes the activity and is passed on; onCompleted then calls
                        // finish again before completing the original subscriber.
                        public void handleResult(AuthResult result) {
                            BaseWeiXinShare.this.getActivity().finish();
                            if (authSubscriber != null) {
                                authSubscriber.onNext(result);
                            }
                        }
                    };
                    // The code from the login answer is what gets exchanged for a token; a null
                    // code fails in fetchAccessToken with the link-timeout message.
                    String code = ((SendAuth.Resp) resp).code;
                    fetchAccessToken(code).subscribe(forwarder);
                } else {
                    Subscriber<? super AuthResult> subscriber = SubscribesManager.getInstance().takeAuthSubscriber();
                    // A successful share answer yields an AuthResult holding only the auth type. A
                    // mini-program answer finds nothing pending: launchMiniProgram has completed.
                    AuthResult result = new AuthResult();
                    result.setAuthType(getAuthInfo().getAuthType());
                    if (subscriber != null) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                    getActivity().finish();
                }
                break;
            // Denied, communication errors and any unlisted code all fail the pending subscriber
            // with the response's errStr.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_COMM:
                pending = SubscribesManager.getInstance().takeAuthSubscriber();
                if (pending != null) {
                    pending.onError(new Throwable(resp.errStr));
                }
                getActivity().finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                pending = SubscribesManager.getInstance().takeAuthSubscriber();
                if (pending != null) {
                    pending.onCompleted();
                }
                getActivity().finish();
                break;
            default:
                pending = SubscribesManager.getInstance().takeAuthSubscriber();
                if (pending != null) {
                    pending.onError(new Throwable(resp.errStr));
                }
                getActivity().finish();
                break;
        }


    }

    @Override
    public void onReq(BaseReq req) {
        // Only requests from WeChat to show a message are handled. Their messageExt is passed to
        // the listener registered on ShareController, and other types, a missing listener or a
        // null message do nothing.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                if (ShareController.getWeixinListener() != null) {
                    if (null != req && req instanceof ShowMessageFromWX.Req) {
                        WXMediaMessage sendMessage = ((ShowMessageFromWX.Req) req).message;
                        if (null != sendMessage) {
                            String messageExt = sendMessage.messageExt;
                            ShareController.getWeixinListener().onMessageReceived(messageExt);
                        }
                    }
                }
                break;
        }

    }


    /**
     * Two chained requests: the code is exchanged for token JSON, then flatMap uses its access
     * token and openid to fetch the profile. The AuthResult gets the auth type, access_token as
     * token, expires_in as expiry, refresh_token as open id, unionid as user id, the nickname, and
     * the full profile JSON as status text.
     */
    private Observable<AuthResult> fetchAccessToken(final String code) {
        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                if (code == null) {
                    subscriber.onError(new Throwable(getActivity().getString(R.string.cs_LinkTimeOut)));
                    return;
                }

                // The app id comes from getToken() and the secret parameter from getOpenId() of
                // the auth info.
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "authorization_code");
                params.put("appid", getAuthInfo().getToken());
                params.put("secret", getAuthInfo().getOpenId());
                params.put("code", code);


                // UrlQueryRequestBuilder puts params into the query of the token endpoint request.
                Request<?> request = new UrlQueryRequestBuilder<JSONObject>()
                        .setHttpPath("https://api.weixin.qq.com/sns/oauth2/access_token")
                        .setQueryParams(params)
                        .setParser(new ResponseParser<JSONObject>() {

                            @Override
                            public Response<JSONObject> parse(NetworkResponse networkResponse) {
                                try {
                                    String jsonString = new String(networkResponse.data,
                                            HttpHeaderParser.parseCharset(networkResponse.headers,
                                                    "utf-8"));
                                    // A body that is not JSON, or a charset Java cannot decode,
                                    // becomes a ParseError instead of a result.
                                    return Response.success(new JSONObject(jsonString),
                                            HttpHeaderParser.parseCacheHeaders(networkResponse));
                                } catch (JSONException | UnsupportedEncodingException e) {
                                    return Response.error(new ParseError(e));
                                }

                            }
                        })
                        .setErrorListener(new WacErrorListener() {

                            @Override
                            public void onErrorResponse(WacError wacError) {
                                subscriber.onError(wacError.getCause());
                            }
                        }).setResponseListener(new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                handleJson(response);
                            }

                            public void handleJson(JSONObject json) {
                                subscriber.onNext(json);
                                subscriber.onCompleted();
                            }
                        }).build();
                // The request is only queued here; the answer reaches the subscriber from the
                // listeners above.
                VolleyTools.getDefaultRequestQueue().add(request);
            }
        }).flatMap(new Func1<JSONObject, Observable<AuthResult>>() {

            @Override
            public Observable<AuthResult> call(JSONObject json) {
                // The opt readers let a body without these fields continue, so an empty token, 0
                // expiry and empty openid go on to the profile request.
                final AuthResult result = new AuthResult();
                result.setAuthType(getAuthInfo().getAuthType());
                result.setToken(json.optString("access_token"));
                result.setExpireTime(json.optInt("expires_in"));
                result.setOpenId(json.optString("refresh_token"));
                final String openId = json.optString("openid");

                // The profile request is built and queued only when this inner Observable is
                // subscribed, which flatMap does at once.
                return Observable.create(new Observable.OnSubscribe<AuthResult>() {
                    @Override
                    public void call(Subscriber<? super AuthResult> subscriber) {
                        Map<String, String> params = new HashMap<>();
                        params.put("access_token", result.getToken());
                        params.put("openid", openId);
                        // The profile lookup is keyed by the token and openid returned by the
                        // exchange, not by the code.
                        Request<?> request = new UrlQueryRequestBuilder<AuthResult>()
                                .setHttpPath("https://api.weixin.qq.com/sns/userinfo")
                                .setQueryParams(params)
                                .setParser(new ResponseParser<AuthResult>() {

                                    @Override
                                    public Response<AuthResult> parse(
                                            NetworkResponse networkResponse) {
                                        try {
                                            String jsonString = new String(
                                                    networkResponse.data,
                                                    HttpHeaderParser
                                                            .parseCharset(
                                                                    networkResponse.headers,
                                                                    "utf-8"));
                                            JSONObject json = new JSONObject(jsonString);
                                            // getString throws when unionid or nickname is
                                            // missing, so such a profile ends as a ParseError, not
                                            // a partial result.
                                            result.setUserId(json.getString("unionid"));
                                            result.setNickname(json.getString("nickname"));
                                            // statusText keeps the whole profile JSON, so fields
                                            // not copied into AuthResult stay available to the
                                            // caller.
                                            result.setStatusText(json.toString());
                                            return Response
                                                    .success(result,
                                                            HttpHeaderParser
                                                                    .parseCacheHeaders(networkResponse));
                                        } catch (JSONException | UnsupportedEncodingException e) {
                                            return Response.error(new ParseError(e));
                                        }

                                    }
                                })
                                .setErrorListener(new WacErrorListener() {

                                    @Override
                                    public void onErrorResponse(WacError wacError) {
                                        subscriber.onError(wacError.getCause());

                                    }
                                }).setResponseListener(new Response.Listener<AuthResult>() {

                                    @Override
                                    public void onResponse(AuthResult response) {
                                        handleResult(response);

                                    }

                                    public void handleResult(AuthResult result) {
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                    }
                                }).build();
                        VolleyTools.getDefaultRequestQueue().add(request);
                    }
                });

            }
        });
    }

    public boolean handleIntent(Intent intent) {
        // Passes a callback intent to api with this object as the handler, which is how onReq and
        // onResp get called.
        return api.handleIntent(intent, this);
    }

}
