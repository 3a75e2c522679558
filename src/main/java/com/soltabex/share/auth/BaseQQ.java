/*
 * Holds the QQ SDK client used by its subclasses and adds a login flow and a common share-result
 * listener. login wraps the SDK login in an Observable: a successful login yields an AuthResult
 * with open id, access token and expiry, and a user-info request then adds the nickname when it
 * can. ShareUiListener turns a share callback into onNext plus onCompleted, or into onError. A
 * cancel of the login or of a share completes without a value.
 */
package com.soltabex.share.auth;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.soltabex.share.AuthResult;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.R;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseQQ extends AuthBase {

    /**
     * Created in the constructor with getToken() as the app id; login and the subclass share
     * methods check it for null before calling the SDK.
     */
    protected Tencent tencent;


    public BaseQQ(Activity activity, IAuthInfo authInfo) {
        super(activity, authInfo);
        tencent = Tencent.createInstance(getAuthInfo().getToken(), activity);
    }

    public Observable<AuthResult> login() {
        return Observable.create(new Observable.OnSubscribe<AuthResult>() {
            @Override
            public void call(Subscriber<? super AuthResult> subscriber) {
                // A null client fails the subscriber with the parameter error message before any
                // SDK call.
                if (tencent == null) {
                    subscriber.onError(new Throwable(getActivity().getString(R.string
                            .cs_error_parameter_message)));
                    return;
                }
                // An existing valid session is logged out first, so the login request always
                // starts without one.
                if (tencent.isSessionValid()) {
                    tencent.logout(getActivity());
                }
                tencent.login(getActivity(), "all", new IUiListener() {

                    @Override
                    public void onCancel() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onComplete(Object o) {
                        try {
                            // The login response is parsed as JSON: ret 0 means success, and
                            // otherwise its msg becomes the error message.
                            JSONTokener jsonParser = new JSONTokener(o.toString());
                            JSONObject json = new JSONObject(jsonParser);
                            if (json.getInt("ret") == 0) {
                                final AuthResult result = new AuthResult();
                                result.setAuthType(getAuthInfo().getAuthType());
                                // Open id, access token and expiry are read back from the client
                                // after login, not from the JSON.
                                result.setUserId(tencent.getOpenId());
                                result.setToken(tencent.getAccessToken());
                                result.setExpireTime(tencent.getExpiresIn());
                                UserInfo info = new UserInfo(getActivity(), tencent.getQQToken());
                                // Every outcome of the user-info call emits the login result. A
                                // ret of 0 adds the nickname, while a nonzero ret, a parse
                                // failure, an SDK error or a cancel emit it without one.
                                info.getUserInfo(new IUiListener() {

                                    @Override
                                    public void onComplete(Object o) {
                                        try {
                                            JSONTokener jsonParser = new JSONTokener(o
                                                    .toString());
                                            JSONObject json = new JSONObject(jsonParser);
                                            if (json.getInt("ret") == 0) {
                                                String nickname = json.getString("nickname");
                                                result.setNickname(nickname);
                                            }
                                            subscriber.onNext(result);
                                            subscriber.onCompleted();
                                        } catch (Exception e2) {
                                            subscriber.onNext(result);
                                            subscriber.onCompleted();
                                        }

                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onCancel() {
                                        subscriber.onNext(result);
                                        subscriber.onCompleted();
                                    }
                                });
                            } else {
                                // getString throws when msg is missing, which lands in the catch
                                // below and reports that exception's message instead.
                                subscriber.onError(new Throwable(json.getString("msg")));
                            }
                        } catch (Exception e) {
                            subscriber.onError(new Throwable(e.getMessage()));
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // SDK errors pass on only the UiError message; its code and detail are
                        // dropped.
                        subscriber.onError(new Throwable(uiError.errorMessage));
                    }

                });
            }
        });

    }

    /**
     * Share-result listener for the subclasses; it answers the subscriber given to its constructor
     * directly.
     */
    protected class ShareUiListener implements IUiListener {

        public ShareUiListener(Subscriber<? super AuthResult> subscriber) {
            super();
            this.subscriber = subscriber;
        }

        public Subscriber<? super AuthResult> subscriber;

        @Override
        public void onCancel() {
            subscriber.onCompleted();
        }

        @Override
        public void onComplete(Object o) {
            try {
                JSONTokener jsonParser = new JSONTokener(o.toString());
                JSONObject json = new JSONObject(jsonParser);
                // ret 0 yields an AuthResult holding only the auth type. A nonzero ret or an
                // unparsable response fails with the raw response text as the message.
                if (json.getInt("ret") == 0) {
                    AuthResult result = new AuthResult();
                    result.setAuthType(getAuthInfo().getAuthType());
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable(o.toString()));
                }
            } catch (Exception e) {
                subscriber.onError(new Throwable(o.toString()));
            }
        }

        @Override
        public void onError(UiError error) {
            subscriber.onError(new Throwable(error.errorMessage));
        }
    }
}
