package com.lanrovan.lib.extension.remote.protocol.msgpack;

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
        // A null input yields null.
        if (error == null) {
            return null;
        }
        // Each known Volley error type is replaced by a new error carrying a localized message.
        // The original cause is not kept.
        if (error instanceof TimeoutError) {
            return new TimeoutErrorEx(AppContextStatic.getContext().getString(R.string.server_connect_timeout));
        } else if (error instanceof AuthFailureError) {
            return new AuthFailureError(AppContextStatic.getContext().getString(R.string.server_auth_failed));
        } else if (error instanceof ServerError) {
            ServerError serverError = (ServerError) error;
            // Maintenance responses show the server-supplied maintenance content in place of the
            // generic server error.
            if (MaintenanceUtils.isMaintenance(serverError)) {
                return new VolleyError(MaintenanceUtils.getMaintenanceContent(serverError));
            } else {
                return new VolleyError(AppContextStatic.getContext().getString(R.string.server_error_response));
            }
        } else if (error instanceof NoConnectionError) {
            // A no-connection error whose message contains "No authentication" is reported as an
            // auth failure instead.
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
            // Unrecognized types, including plain VolleyError such as a non-200 status error, pass
            // through unchanged.
            return error;
        }
    }
}
