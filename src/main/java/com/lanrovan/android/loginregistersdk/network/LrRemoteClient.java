/*
 * Each public method packs its arguments into form parameters, dropping null values, and hands
 * them to post, which queues an LrRequest for the base URL plus the path. LrRequest decodes the
 * answer into the requested LrResponse subclass, turns a non-zero code into an error holding tips
 * and data, and passes results to the listener. refreshToken and the captcha and upload calls wrap
 * the caller's listener to store or reshape the answer first. downloadHeadPic alone uses a plain
 * byte request that writes the avatar file.
 */
package com.lanrovan.android.loginregistersdk.network;

import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.android.loginregistersdk.LrConfig;
import com.lanrovan.android.loginregistersdk.LrLogoutResp;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.model.LrAgreementResp;
import com.lanrovan.android.loginregistersdk.model.LrBindPhoneLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrChangeNicknameResp;
import com.lanrovan.android.loginregistersdk.model.LrHeadUrlResponse;
import com.lanrovan.android.loginregistersdk.model.LrListInfoResponse;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrRawJsonResp;
import com.lanrovan.android.loginregistersdk.model.LrRefreshTokenResp;
import com.lanrovan.android.loginregistersdk.model.LrResponse;
import com.lanrovan.android.loginregistersdk.model.LrSMSLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrVerifyCodeResp;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The user server's API. Every answer is a JSON object whose {@code code} 0 means success; any
 * other code reaches the error listener as an {@link LrBusinessError}. Calls made for the
 * logged-in user carry its token in {@code X-Access-Token}. Requests go through the shared
 * request queue, so the debug-URL setting applies to them.
 */
public final class LrRemoteClient {

    /**
     * Its value is UserManager's token as read when Volley asks for the headers, not when the call
     * is queued.
     */
    private static final String TOKEN_HEADER = "X-Access-Token";

    private LrRemoteClient() {
    }

    /**
     * Sent without a token. A null tips or imgVercode is left out, so a call without a captcha
     * posts only account and password.
     */
    public static void login(String username, String md5Password, String tips, String imgVercode,
                             Response.Listener<LrLoginResp> listener, WacErrorListener errorListener) {
        Map<String, String> params = params("account", username, "password", md5Password,
                "tips", tips, "imgVercode", imgVercode);
        post("/api/user/login", params, false, LrLoginResp.class, listener, errorListener);
    }

    public static void smsLogin(String mobNum, String smsVercode, boolean needSelect,
                                Response.Listener<LrSMSLoginResp> listener, LrDefErrorListener errorListener) {
        // needSelect goes as the text "true" or "false".
        Map<String, String> params = params("mobNum", mobNum, "smsVercode", smsVercode,
                "needSelect", String.valueOf(needSelect));
        post("/api/user/sms/login", params, false, LrSMSLoginResp.class, listener, errorListener);
    }

    public static void sendSmsVercode(String mobNum, String imgVercode, String tips,
                                      Response.Listener<LrVerifyCodeResp> listener, WacErrorListener errorListener) {
        // Sent without a token; null captcha values are left out.
        Map<String, String> params = params("mobNum", mobNum, "imgVercode", imgVercode, "tips", tips);
        post("/api/user/sms/send", params, false, LrVerifyCodeResp.class, listener, errorListener);
    }

    /**
     * Answers the captcha image of the token as base64 text.
     */
    public static void requestImgVercode(String tips, final Response.Listener<String> listener,
                                         WacErrorListener errorListener) {
        post("/api/user/captcha", params("tips", tips), false, LrRawJsonResp.class,
                new Response.Listener<LrRawJsonResp>() {
                    @Override
                    public void onResponse(LrRawJsonResp response) {
                        String image = null;
                        try {
                            // Runs only for answers with code 0. A missing imgBase64 gives an
                            // empty string; text that fails to parse passes null to the listener.
                            image = new JSONObject(response.json).optString("imgBase64");
                        } catch (Exception ignore) {
                        }
                        listener.onResponse(image);
                    }
                }, errorListener);
    }

    public static void thirdLogin(String userId, String token, String openId, int method,
                                  Response.Listener<LrLoginResp> listener, LrDefErrorListener errorListener) {
        // method is sent as decimal text, for example 2 as "2".
        Map<String, String> params = params("userId", userId, "token", token, "openId", openId,
                "method", String.valueOf(method));
        post("/api/user/third/login", params, false, LrLoginResp.class, listener, errorListener);
    }

    public static void loginWithToken(String token, String accountId,
                                      Response.Listener<LrLoginResp> listener, LrDefErrorListener errorListener) {
        // A null accountId is left out, so only the token is posted.
        post("/api/user/token/login", params("token", token, "accountId", accountId), false,
                LrLoginResp.class, listener, errorListener);
    }

    /**
     * A successful refresh is stored in UserManager before the listener hears of it.
     */
    public static void refreshToken(final Response.Listener<LrRefreshTokenResp> listener, WacErrorListener errorListener) {
        // The refresh token is read when the call is made; if it is null the parameter is left out
        // of the request.
        post("/api/user/token/refresh", params("refreshToken", UserManager.getInstance().getRefreshToken()), false,
                LrRefreshTokenResp.class, new Response.Listener<LrRefreshTokenResp>() {
                    @Override
                    public void onResponse(LrRefreshTokenResp response) {
                        // Stored first, so the listener already finds the new token in
                        // UserManager.
                        UserManager.getInstance().updateToken(response);
                        listener.onResponse(response);
                    }
                }, errorListener);
    }

    public static void logout(Response.Listener<LrLogoutResp> listener, WacErrorListener errorListener) {
        // No parameters; the call is identified only by the token header.
        post("/api/user/logout", params(), true, LrLogoutResp.class, listener, errorListener);
    }

    public static void getListInfo(Response.Listener<LrListInfoResponse> listener, LrTokenErrorListener errorListener) {
        // Same path, token and answer class as fetchCurrentUserModel.
        post("/api/user/info", params(), true, LrListInfoResponse.class, listener, errorListener);
    }

    public static void fetchCurrentUserModel(Response.Listener<LrListInfoResponse> listener, LrTokenErrorListener errorListener) {
        // Same request as getListInfo.
        post("/api/user/info", params(), true, LrListInfoResponse.class, listener, errorListener);
    }

    public static void fetchAvatarUrl(Response.Listener<LrHeadUrlResponse> listener, LrTokenErrorListener errorListener) {
        // Token call with no parameters; the answer holds the avatar URL and its flags.
        post("/api/user/avatar", params(), true, LrHeadUrlResponse.class, listener, errorListener);
    }

    public static void changeNickname(String nickName, Response.Listener<LrChangeNicknameResp> listener,
                                      LrTokenErrorListener errorListener) {
        // A null nickName is left out of the parameters.
        post("/api/user/nickname", params("nickName", nickName), true, LrChangeNicknameResp.class,
                listener, errorListener);
    }

    /**
     * Sends the file (as base64 in "avatar") as the new avatar; the answer's {@code path} is its
     * URL.
     */
    public static void uploadHeadPic(File file, final Response.Listener<JSONObject> listener,
                                     LrTokenErrorListener errorListener) {
        String image;
        try {
            // The whole file is read into memory and encoded without line breaks; base64 adds a
            // third, so a 300 KB file posts about 400 KB.
            image = Base64.encodeToString(readFile(file), Base64.NO_WRAP);
        } catch (IOException e) {
            // A read failure is reported on the calling thread before anything is queued, and the
            // method returns without a request.
            errorListener.onErrorResponse(toWacError(new VolleyError(e)));
            return;
        }
        post("/api/user/avatar/upload", params("avatar", image), true, LrRawJsonResp.class,
                new Response.Listener<LrRawJsonResp>() {
                    @Override
                    public void onResponse(LrRawJsonResp response) {
                        // Starts empty, so an answer that fails to parse still hands the listener
                        // an object rather than null.
                        JSONObject json = new JSONObject();
                        try {
                            json = new JSONObject(response.json);
                        } catch (Exception ignore) {
                        }
                        listener.onResponse(json);
                    }
                }, errorListener);
    }

    /**
     * Downloads the avatar into the avatar file and remembers its URL.
     */
    public static void downloadHeadPic(final String url) {
        // A plain GET of the URL's bytes with no error listener; it is not an LrRequest, so it
        // carries no token, skips the code check and keeps Volley's default caching.
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, url, null) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] data) {
                // Overwrites the avatar file; the URL is saved only after the bytes were written,
                // and an I/O failure leaves the saved URL untouched.
                try (FileOutputStream out = new FileOutputStream(LrHeadPicUtils.getAvatarFile())) {
                    out.write(data);
                    LrHeadPicUtils.saveHeadPicUrl(url);
                } catch (IOException ignore) {
                }
            }
        };
        VolleyTools.getDefaultRequestQueue().add(request);
    }

    public static void sendBindMobileSms(String mobNum, String imgVercode, boolean continueBind, boolean voice,
                                         String tips, String forceBindTips, Response.Listener<LrResponse> listener,
                                         LrDefErrorListener errorListener) {
        // Both flags go as "true" or "false"; null tips and forceBindTips are left out. Posted
        // without a token.
        Map<String, String> params = params("mobNum", mobNum, "imgVercode", imgVercode,
                "continueBind", String.valueOf(continueBind), "voice", String.valueOf(voice),
                "tips", tips, "forceBindTips", forceBindTips);
        post("/api/user/mobile/force-sms", params, false, LrResponse.class, listener, errorListener);
    }

    public static void bindMobileWithForce(String mobNum, String vercode, String forceBindTips,
                                           Response.Listener<LrBindPhoneLoginResp> listener,
                                           LrDefErrorListener errorListener) {
        // Posted without a token; the answer lists accounts and a login type, as in a login.
        Map<String, String> params = params("mobNum", mobNum, "vercode", vercode, "forceBindTips", forceBindTips);
        post("/api/user/mobile/force-bind", params, false, LrBindPhoneLoginResp.class, listener, errorListener);
    }

    public static void sendBindMobileVercode(String mobNum, Response.Listener<LrResponse> listener,
                                             LrTokenErrorListener errorListener) {
        // Token call with only the mobile number.
        post("/api/user/mobile/sms", params("mobNum", mobNum), true, LrResponse.class, listener, errorListener);
    }

    public static void bindMobile(String mobNum, String vercode, Response.Listener<LrResponse> listener,
                                  LrTokenErrorListener errorListener) {
        // Token call; null values are dropped as in every other call.
        post("/api/user/mobile/bind", params("mobNum", mobNum, "vercode", vercode), true, LrResponse.class,
                listener, errorListener);
    }

    public static void requestAgreement(Response.Listener<LrAgreementResp> listener, WacErrorListener errorListener) {
        // Posted without a token and without parameters.
        post("/api/user/agreement", params(), false, LrAgreementResp.class, listener, errorListener);
    }

    /**
     * GET of a path of the user server; the whole answer is handed over as text.
     */
    public static void requestRawJson(String path, Response.Listener<LrRawJsonResp> listener,
                                      WacErrorListener errorListener) {
        // Null params, so the GET has no body; a non-zero code still arrives as an error, because
        // LrRequest checks it for every answer.
        VolleyTools.getDefaultRequestQueue().add(new LrRequest<>(Request.Method.GET, url(path), null, false,
                LrRawJsonResp.class, listener, errorListener));
    }

    private static <T extends LrResponse> void post(String path, Map<String, String> params, boolean withToken,
                                                    Class<T> type, Response.Listener<T> listener,
                                                    WacErrorListener errorListener) {
        // The base URL is read at each call, so a change made by LrConfig.setEnvironment applies
        // to requests made after it.
        VolleyTools.getDefaultRequestQueue().add(new LrRequest<>(Request.Method.POST, url(path), params, withToken,
                type, listener, errorListener));
    }

    private static String url(String path) {
        // Plain concatenation: paths start with a slash and the base URLs end without one.
        return LrConfig.getBaseUrl() + path;
    }

    /**
     * Pairs of key and value; null values are left out.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Walks the arguments two at a time; an odd last key has no value and is skipped. Example:
        // ("a", "1", "b", null, "c") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    private static byte[] readFile(File file) throws IOException {
        // Reads in 4096-byte chunks until read answers -1; the stream is closed even when a read
        // fails.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    static WacError toWacError(VolleyError error) {
        // Wraps any Volley error, including LrBusinessError and ParseError, in the WacError type
        // the listeners take.
        return new WacError(error);
    }

    /**
     * Volley request for one user-server call; it carries its own form parameters and token flag
     * and decodes the answer into type T.
     */
    private static final class LrRequest<T extends LrResponse> extends Request<T> {

        private final Map<String, String> params;
        private final boolean withToken;
        private final Class<T> type;
        private final Response.Listener<T> listener;

        LrRequest(int method, String url, Map<String, String> params, boolean withToken, Class<T> type,
                  Response.Listener<T> listener, final WacErrorListener errorListener) {
            // Volley calls this for network, parse and business errors alike; with a null
            // errorListener the error is dropped.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(toWacError(error));
                    }
                }
            });
            this.params = params;
            this.withToken = withToken;
            this.type = type;
            this.listener = listener;
            // No answer is read from or stored in Volley's cache, so every call reaches the
            // server.
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley form-encodes these as the body; a null map, as in requestRawJson, means no
            // body.
            return params;
        }

        @Override
        public Map<String, String> getHeaders() {
            // A new map per call; without withToken no header is sent.
            Map<String, String> headers = new HashMap<>();
            if (withToken) {
                headers.put(TOKEN_HEADER, UserManager.getInstance().getToken());
            }
            return headers;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The body is decoded as UTF-8 whatever charset the server names.
                JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
                // Needs a public no-argument constructor, which every answer class passed here
                // has.
                T result = type.newInstance();
                result.parse(json);
                // parse ran first, so code and msg are known. Example:
                // {"code":1001,"msg":"m","tips":"t"} becomes LrBusinessError(1001, "m", "t",
                // null), since data is absent.
                if (!result.isSuccess()) {
                    JSONObject data = json.optJSONObject("data");
                    return Response.error(new LrBusinessError(result.code, result.msg, json.optString("tips"),
                            data == null ? null : data.toString()));
                }
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Body text that is no JSON, or a failing parse, ends here as a ParseError.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // A null listener drops a successful answer silently.
            if (listener != null) {
                listener.onResponse(response);
            }
        }
    }
}
