/*
 * Turns Volley errors and server status objects into what RxJava subscribers receive. convertError
 * replaces known Volley error types with new errors carrying localized string resources, keeping
 * the timeout and auth types so callers can still tell them apart. The two OnSubscribe classes
 * each emit at most one value from a ResponseStatus and its data, or an error built from the
 * status, and then complete.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.app.AppContextStatic;
import com.lanrovan.lib.extension.remote.TimeoutErrorEx;
import com.lanrovan.lib.wacvolley.toolbox.MaintenanceUtils;

import rx.Observable;
import rx.Subscriber;

/**
 * RemoteClient使用的帮助类，用作省略在每个远程调用之后都写一遍相同逻辑的代码。
 *
 */
public class ResultHelper {

    private ResultHelper() {
    }

    /**
     * 将错误信息转换为用户可识别的错误信息
     *
     * @param error 原始的报错
     * @return 转换之后的报错
     */
    public static VolleyError convertError(VolleyError error) {
        // A null error yields null.
        if (error == null) {
            return null;
        }
        // Order matters: NoConnectionError extends NetworkError in Volley, so it is tested first,
        // or its auth check would never run.
        if (error instanceof TimeoutError) {
            return new TimeoutErrorEx(AppContextStatic.getContext().getString(R.string.server_connect_timeout));
        } else if (error instanceof AuthFailureError) {
            return new AuthFailureError(AppContextStatic.getContext().getString(R.string.server_auth_failed));
        } else if (error instanceof ServerError) {
            ServerError serverError = (ServerError) error;
            // During maintenance, the server's maintenance text replaces the generic server error
            // message.
            if (MaintenanceUtils.isMaintenance(serverError)) {
                return new VolleyError(MaintenanceUtils.getMaintenanceContent(serverError));
            } else {
                return new VolleyError(AppContextStatic.getContext().getString(R.string.server_error_response));
            }
        } else if (error instanceof NoConnectionError) {
            // A no-connection error whose message contains No authentication is reported as an
            // auth failure, with the same text as the AuthFailureError case.
            if (error.getMessage() != null && error.getMessage().contains("No authentication")) {
                return new AuthFailureError(AppContextStatic.getContext().getString(R.string.server_auth_failed));
            } else {
                return new VolleyError(AppContextStatic.getContext().getString(R.string.server_connect_failed));
            }
        } else if (error instanceof NetworkError) {
            return new VolleyError(AppContextStatic.getContext().getString(R.string.server_connect_failed));
        } else if (error instanceof ParseError) {
            return new VolleyError(AppContextStatic.getContext().getString(R.string.server_parse_response_failed));
        } else {
            // Any other type passes unchanged, such as the plain VolleyError the response parsers
            // build for an unknown status code.
            return error;
        }
    }

    static final class StatusOnSubscribe implements Observable.OnSubscribe {
        ResponseStatus responseStatus;
        Object data;

        public void subscribe(Subscriber subscriber) {
            // Both status and data are needed. Code 200 then emits data, and any other code fails
            // with responseInfo or, when that is empty, with the server_response_code_error text;
            // code 500 with responseInfo set, for example, gives an error carrying that info.
            if(this.responseStatus != null && this.data != null) {
                if(this.responseStatus.responseCode == 200) {
                    subscriber.onNext(this.data);
                } else if(!TextUtils.isEmpty(this.responseStatus.responseInfo)) {
                    subscriber.onError(new VolleyError(this.responseStatus.responseInfo));
                } else {
                    subscriber.onError(new VolleyError(AppContextStatic.getContext().getString(R.string.server_response_code_error)));
                }
            } else {
                subscriber.onError(new VolleyError(AppContextStatic.getContext().getString(R.string.server_response_is_null)));
            }

            subscriber.onCompleted();
        }

        @Override
        public void call(Object subscriber) {
            this.subscribe((Subscriber) subscriber);
        }
    }

    static final class StatusOrCachedOnSubscribe implements Observable.OnSubscribe {
        ResponseStatus responseStatus;
        Object data;
        Object cachedData;

        public void subscribe(Subscriber subscriber) {
            // The 304 branch emits cachedData, so it is also reached without data when cachedData is set.
            if(this.responseStatus != null && (this.data != null
                    || this.responseStatus.responseCode == 304 && this.cachedData != null)) {
                // The codes are checked as in StatusOnSubscribe, except that 304 emits cachedData.
                // For example, status 304 with data null and cachedData set emits cachedData,
                // while 304 with neither gives server_response_is_null.
                if(this.responseStatus.responseCode == 200) {
                    subscriber.onNext(this.data);
                } else if(this.responseStatus.responseCode == 304) {
                    subscriber.onNext(this.cachedData);
                } else if(!TextUtils.isEmpty(this.responseStatus.responseInfo)) {
                    subscriber.onError(new VolleyError(this.responseStatus.responseInfo));
                } else {
                    subscriber.onError(new VolleyError(AppContextStatic.getContext().getString(R.string.server_response_code_error)));
                }
            } else {
                subscriber.onError(new VolleyError(AppContextStatic.getContext().getString(R.string.server_response_is_null)));
            }

            subscriber.onCompleted();
        }

        @Override
        public void call(Object subscriber) {
            this.subscribe((Subscriber) subscriber);
        }
    }
}
