/*
 * Sina Weibo backend of AuthBase. The constructor installs the Weibo SDK and builds an SSO handler
 * and a share handler. createAuthObservable turns the share data into a WeiboMultiMessage, and
 * login runs SSO authorization and then fetches the user's screen name. Both are cold Observables,
 * so nothing reaches Weibo until something subscribes. Authorization results arrive through
 * onActivityResult and share results through handleShareResult, and the host calls both.
 */
package com.soltabex.share.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.UrlQueryRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.SubscribesManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SinaWeibo extends AuthBase {

    /**
     * Cleared by onActivityResult after it forwards one result, so only the first activity result
     * reaches the SSO flow.
     */
    private SsoHandler ssoHandler;

    /**
     * Created once in the constructor and used both to send messages and to read the share result
     * intent.
     */
    private WbShareHandler shareHandler;

    public SinaWeibo(Activity activity, IAuthInfo authInfo) {
        super(activity, authInfo);
        // The token and user id of IAuthInfo fill the SDK's two string arguments after the
        // context; the last argument is a comma-separated permission scope list.
        AuthInfo weiboAuthInfo =
            new AuthInfo(getActivity(), getAuthInfo().getToken(), getAuthInfo().getUserId(),
                "email," + "direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write," +
                    "statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Install comes before the handlers are constructed, so they are built after the SDK holds
        // this AuthInfo.
        WbSdk.install(activity, weiboAuthInfo);

        this.ssoHandler = new SsoHandler(getActivity());
        this.shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
        shareHandler.registerApp();
    }

    @Override protected Observable<AuthResult> createAuthObservable(final List<String> images) {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override public void call(Subscriber<? super AuthResult> subscriber) {
                final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                weiboMessage.textObject = createTextObject();

                // Precondition: images must hold at least one entry, otherwise get(0) throws; the
                // entry itself may be empty.
                String image = images.get(0);
                // A URL wins over a bare image. With a URL set, the message is a webpage card with
                // the image as thumbnail. With an empty URL and image "/sdcard/a.png", it is an
                // image post. With both empty, only the text is sent.
                if (!TextUtils.isEmpty(getShareData().getUrl())) {
                    weiboMessage.mediaObject = createWebpageObject(image);
                } else if (!TextUtils.isEmpty(image)) {
                    weiboMessage.imageObject = createImageObject(image);
                }
                // This Observable never calls onNext or onCompleted itself, so the subscriber is
                // stored before sharing and the outcome can only reach it through the manager.
                SubscribesManager.getInstance().setAuthSubscriber(subscriber);
                shareHandler.shareMessage(weiboMessage, false);
            }
        });
    }

    public Observable<AuthResult> login() {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override public void call(final Subscriber<? super AuthResult> subscriber) {
                // Each subscription starts a fresh authorization; the listener fires once the
                // result is forwarded through onActivityResult.
                ssoHandler.authorize(new WbAuthListener() {
                    @Override public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                        final AuthResult authResult = toAuthResult(oauth2AccessToken);
                        // The new access token and uid go as query parameters to the users/show
                        // endpoint to look up the display name.
                        Map<String, String> param = new HashMap<>();
                        param.put("access_token", authResult.getToken());
                        param.put("uid", authResult.getUserId());
                        UrlQueryRequestBuilder<String> requestBuilder = new UrlQueryRequestBuilder<>();
                        requestBuilder.setHttpPath("https://api.weibo.com/2/users/show.json")
                                .setQueryParams(param)
                                .setParser(new ResponseParser<String>() {
                                    @Override public Response<String> parse(NetworkResponse response) {
                                        try {
                                            // The body is decoded with the charset from the
                                            // response headers, falling back to UTF-8; optString
                                            // yields an empty string when screen_name is absent.
                                            JSONObject jsonObject = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers,
                                                "utf-8")));
                                            return Response.success(jsonObject.optString("screen_name"), HttpHeaderParser.parseCacheHeaders(response));
                                        } catch (JSONException | UnsupportedEncodingException e) {
                                            return Response.error(new ParseError(e));
                                        }

                                    }
                                })
                                .setResponseListener(new Response.Listener<String>() {
                                    @Override public void onResponse(String nickname) {
                                        authResult.setNickname(nickname);
                                        subscriber.onNext(authResult);
                                        subscriber.onCompleted();
                                    }
                                })
                                .setErrorListener(new WacErrorListener() {
                                    @Override public void onErrorResponse(WacError wacError) {
                                        // A failed profile lookup still emits the authResult, only
                                        // without a nickname, so login succeeds whenever
                                        // authorization did.
                                        subscriber.onNext(authResult);
                                        subscriber.onCompleted();
                                    }
                                });
                        Request request = requestBuilder.build();
                        VolleyTools.getDefaultRequestQueue().add(request);
                    }

                    @Override public void cancel() {
                        // Cancellation completes without emitting, so subscribers see an empty
                        // stream rather than an error.
                        subscriber.onCompleted();
                    }

                    @Override public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                        // The SDK's error message becomes the Throwable message.
                        subscriber.onError(new Throwable(wbConnectErrorMessage.getErrorMessage()));
                    }
                });
            }
        });
    }

    private AuthResult toAuthResult(Oauth2AccessToken oauth2AccessToken) {
        AuthResult authResult = new AuthResult();
        authResult.setAuthType(getAuthInfo().getAuthType());
        authResult.setToken(oauth2AccessToken.getToken());
        // The refresh token is stored in the openId field of the result.
        authResult.setOpenId(oauth2AccessToken.getRefreshToken());
        authResult.setExpireTime(oauth2AccessToken.getExpiresTime());
        authResult.setUserId(oauth2AccessToken.getUid());
        return authResult;
    }

    /**
     * Called from the host activity's onActivityResult; after the first call the handler is null,
     * so later calls do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            ssoHandler = null;
        }
    }

    /**
     * Passes the returned intent and the callback on to the share handler, and does nothing when
     * there is no handler.
     */
    public void handleShareResult(WbShareCallback callback, Intent intent) {
        if (this.shareHandler != null) {
            shareHandler.doResultIntent(intent, callback);
        }
    }

    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = getShareData().getTitle();
        return textObject;
    }

    private ImageObject createImageObject(String image) {
        ImageObject imageObject = new ImageObject();
        // decodeFile returns null when the path cannot be decoded, and that null bitmap is then
        // set on the object.
        Bitmap bitmap = BitmapFactory.decodeFile(image);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private WebpageObject createWebpageObject(String image) {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID is generated on every call, so each shared card gets its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = getShareData().getTitle();
        mediaObject.description = getShareData().getDescription();
        // The thumbnail is set only when an image path is given; the URL is attached either way.
        if (!TextUtils.isEmpty(image)) {
            Bitmap bitmap = BitmapFactory.decodeFile(image);
            mediaObject.setThumbImage(bitmap);
        }
        mediaObject.actionUrl = getShareData().getUrl();
        // A fixed default text is used for every webpage card.
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }
}
