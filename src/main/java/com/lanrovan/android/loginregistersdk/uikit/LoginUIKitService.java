/*
 * Static entry points that each take a query-string parameter, decoded with NativeQS.parse, plus
 * an INeutronCallBack, and answer through that callback. Results are JSON strings passed to
 * onDone, usually with a "status" field, and failures become NeutronError values with code 1000.
 * Username, SMS and third-party logins call LrRemoteClient and end in completeLogin, which
 * installs the new WacUserInfo in UserManager, refreshes user data, notifies listeners and writes
 * the last-login JSON and the username list through SharedPreferencesCompat.
 * getSavedLastLoginMethod and getSavedAccounts read those keys back. Agreement JSON is cached
 * through Agreements for offline use.
 */
package com.lanrovan.android.loginregistersdk.uikit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.android.loginregistersdk.Agreements;
import com.lanrovan.android.loginregistersdk.IGetInfoListener;
import com.lanrovan.android.loginregistersdk.ILoginListener;
import com.lanrovan.android.loginregistersdk.LoginType;
import com.lanrovan.android.loginregistersdk.LrApplication;
import com.lanrovan.android.loginregistersdk.LrLoginObserver;
import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.loginregistersdk.UserManager;
import com.lanrovan.android.loginregistersdk.WacUserInfo;
import com.lanrovan.android.loginregistersdk.activity.LrChooseFindPwdWayActivity;
import com.lanrovan.android.loginregistersdk.activity.LrRong360Activity;
import com.lanrovan.android.loginregistersdk.activity.LrThirdLoginWebActivity;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.model.LrAgreementResp;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrRawJsonResp;
import com.lanrovan.android.loginregistersdk.model.LrSMSLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrVerifyCodeResp;
import com.lanrovan.android.loginregistersdk.network.LrBusinessError;
import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.utils.DoneBuilder;
import com.lanrovan.android.loginregistersdk.utils.ListInfoResult;
import com.lanrovan.android.loginregistersdk.utils.LrActivityUtils;
import com.lanrovan.android.loginregistersdk.utils.LrMD5Utls;
import com.lanrovan.android.loginregistersdk.utils.LrStorageUtils;
import com.lanrovan.android.loginregistersdk.utils.SharedPreferencesCompat;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.nativeqs.ParseException;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;
import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class LoginUIKitService {

    /**
     * Callbacks waiting on an activity, keyed by a string that also travels in that activity's
     * "key" intent extra. openRong360Activity adds entries under "activeR360" followed by the
     * current time in milliseconds. It is a static HashMap, so all callers share it.
     */
    public static Map<String, INeutronCallBack> pendingCallbacks = new HashMap<>();

    /**
     * Requests the agreement through LrRemoteClient and answers with {"agreementTitle": title,
     * "agreementURL": url}. Any request error is passed on as a NeutronError carrying the error
     * message.
     */
    public static void fetchAgreements(final Activity ctx, final String param, final INeutronCallBack callback) {

        LrRemoteClient.requestAgreement(new Response.Listener<LrAgreementResp>() {
            @Override
            public void onResponse(LrAgreementResp response) {
                final JSONObject result = new JSONObject();
                // A failed put is ignored, so the callback still receives whatever fields were
                // added before the failure.
                try {
                    result.put("agreementTitle", response.title);
                    result.put("agreementURL", response.url);
                } catch (JSONException ignore) {

                }

                if (callback != null) {
                    callback.onDone(result.toString());
                }
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {

                if (callback != null) {
                    callback.onError(new NeutronError(1000, error.getMessage()));
                }
            }
        });
    }

    /**
     * Fetches the registration agreements as raw JSON. A successful response is cached through
     * Agreements.saveAgreements and returned with offline paths added. On a request error the
     * cached copy, if any, is returned the same way, so data is available offline once one fetch
     * has succeeded. Both branches act only when a callback is present, so a null callback also
     * skips the caching.
     */
    public static void fetchRegisterAgreements(final Activity ctx, final String param, final INeutronCallBack callback) {

        // Starts as an empty object so that a parse failure still leaves something to read from.
        // In that case "quotes" is empty and falls back to "true".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = NativeQS.parse(param);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String quotes = jsonObject.optString("quotes");
        if (TextUtils.isEmpty(quotes)) {
            quotes = String.valueOf(true);
        }

        // For example, a parameter whose quotes value is false gives the path
        // /register_api/agreements?quotes=false, and one without quotes gives quotes=true.
        String url = "/register_api/agreements?quotes=" + quotes;


        LrRemoteClient.requestRawJson(url, new Response.Listener<LrRawJsonResp>() {
            @Override
            public void onResponse(LrRawJsonResp response) {

                if (callback != null) {
                    Agreements.saveAgreements(response.json);
                    callback.onDone(addOfflinePaths(response.json));
                }
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                if (callback != null) {
                    String offlineData = Agreements.getAgreementsJson();
                    if (!TextUtils.isEmpty(offlineData)) {
                        callback.onDone(addOfflinePaths(offlineData));
                    } else {
                        callback.onError(new NeutronError(1000, error.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Adds an "offlinePath" to each entry of data.agreements. Type "1" gets
     * Agreements.getPrivacyPolicyPath(), type "2" gets getUserAgreementPath(), and other types are
     * left alone. So {"data":{"agreements":[{"agreementType":"2"}]}} comes back with that entry
     * also holding the user agreement path. Any JSONException, such as text that is not JSON or
     * lacks data or agreements, returns the input string unchanged rather than a partly updated
     * copy.
     */
    private static String addOfflinePaths(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("agreements");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject agreeInfo = jsonArray.getJSONObject(i);
                String type = agreeInfo.optString("agreementType");
                if ("1".equals(type)) {
                    agreeInfo.put("offlinePath", Agreements.getPrivacyPolicyPath());
                } else if ("2".equals(type)) {
                    agreeInfo.put("offlinePath", Agreements.getUserAgreementPath());
                }
            }
            return jsonObject.toString();
        } catch (JSONException ignore) {

        }

        return jsonData;
    }

    /**
     * Reports the locally stored agreement version as {"version": n}, with no network call.
     */
    public static void getAgreementVersion(final INeutronCallBack callback) {

        final int version = Agreements.getVersion();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", version);
            if (callback != null) {
                callback.onDone(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the logged-in user's describe() JSON with lastLoginMethod rewritten into the codes
     * this bridge reports: 1 to 101, 2 to 103, 4 to 102, 6 to 1, 7 to 2, 8 to 3 and 9 to 11. Any
     * other value, including a missing key that optInt reads as 0, becomes 0, so a stored 4 is
     * reported as 102. getSavedLastLoginMethod uses the same table, so the two must change
     * together. With no user the answer is {"status":"none"}.
     */
    public static void getCurrentLastLoginMethod(Activity ctx, final String param, final INeutronCallBack callback) {

        final WacUserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            try {
                // A describe() string that is not a JSON object throws here and ends the call
                // without any callback.
                final JSONObject jsonObject = new JSONObject(userInfo.describe());
                final int lastLoginMethod = jsonObject.optInt("lastLoginMethod");
                switch (lastLoginMethod) {
                    case 1:
                        jsonObject.put("lastLoginMethod", 101);
                        break;
                    case 2:
                        jsonObject.put("lastLoginMethod", 103);
                        break;
                    case 4:
                        jsonObject.put("lastLoginMethod", 102);
                        break;
                    case 6:
                        jsonObject.put("lastLoginMethod", 1);
                        break;
                    case 7:
                        jsonObject.put("lastLoginMethod", 2);
                        break;
                    case 8:
                        jsonObject.put("lastLoginMethod", 3);
                        break;
                    case 9:
                        jsonObject.put("lastLoginMethod", 11);
                        break;
                    default:
                        jsonObject.put("lastLoginMethod", 0);
                        break;
                }

                callback.onDone(jsonObject.toString());
            } catch (JSONException ignore) {

            }
        } else {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", "none");
            } catch (JSONException ignore) {
            }

            callback.onDone(jsonObject.toString());
        }
    }

    /**
     * Logs in with a username and password. A null parameter, an unparseable one, or an empty
     * username or password each ends at once with a NeutronError. The password is sent as the
     * lower-cased LrMD5Utls.md5 digest along with the optional tips and imgVercode fields. The
     * account list from a successful response goes to dispatchAccountList with LoginType.USERNAME.
     */
    public static void loginWithUsername(final Activity ctx, final String param, final INeutronCallBack callback) {
        if (param == null) {

            if (callback != null) {
                callback.onError(new NeutronError(1000, "参数异常"));
            }
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = NativeQS.parse(param);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {

            if (callback != null) {
                callback.onError(new NeutronError(1000, "参数异常"));
            }
            return;
        }

        final String username = jsonObject.optString("username");
        final String password = jsonObject.optString("password");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onError(new NeutronError(1000, "参数异常"));
            }
            return;
        }

        final String tips = jsonObject.optString("tips");
        final String imgVercode = jsonObject.optString("imgVercode");
        LrRemoteClient.login(username, LrMD5Utls.md5(password).toLowerCase(), tips, imgVercode, new Response.Listener<LrLoginResp>() {
            @Override
            public void onResponse(LrLoginResp response) {
                // Marks every returned account as a password login, so completeLogin passes true
                // to UserManager.setPasswordLogin.
                for (final LrAccountResp it : response.accounts) {
                    it.passwordLogin = true;
                }
                dispatchAccountList(ctx, username, callback, response.accounts, LoginType.USERNAME);
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Only LrBusinessError failures get special answers. Error codes 2402 and 2205
                    // become an onDone result with status "authFailed", the message, and the tips
                    // when present.
                    if (error.getVolleyError() instanceof LrBusinessError) {
                        final LrBusinessError lrBusinessError = (LrBusinessError) error.getVolleyError();
                        final String errtips = lrBusinessError.getTips();
                        if (error.getErrCode() == 2402 || error.getErrCode() == 2205) {
                            final DoneBuilder doneBuilder = new DoneBuilder()
                                    .put("status", "authFailed")
                                    .put("msg", lrBusinessError.getMessage());
                            if (!TextUtils.isEmpty(errtips)) {
                                doneBuilder.put("tips", lrBusinessError.getTips());
                            }

                            invokeCallback(callback, doneBuilder.build());
                            return;
                        }

                        // Any other business error carrying tips is answered through onDone with
                        // status "imgVercode", its message and the tips, rather than through
                        // onError.
                        if (!TextUtils.isEmpty(errtips)) {
                            jsonObject.put("status", "imgVercode");
                            jsonObject.put("msg", lrBusinessError.getMessage());
                            jsonObject.put("tips", errtips);

                            if (callback != null) {
                                callback.onDone(jsonObject.toString());
                            }
                            return;
                        }
                    }
                } catch (JSONException ignore) {
                }

                // Non-business errors, business errors without tips, and JSON failures all end
                // here as a plain error.
                if (callback != null) {
                    callback.onError(new NeutronError(1000, error.getMessage()));
                }
            }
        });
    }

    /**
     * Saves the accounts with LrStorageUtils.saveAccounts and stops with a data error when that
     * returns 0 or less. A single account is logged in through completeLogin and reported as
     * {"status":"success","users":[userJson]}. Any other count is reported as "multipleUser" with
     * every account's userJson. An empty list that gets past saving yields "multipleUser" without
     * a users key.
     */
    private static void dispatchAccountList(final Activity ctx, final String username, final INeutronCallBack callback,
                                            final ArrayList<LrAccountResp> responses, final LoginType loginType) {

        int errcode = LrStorageUtils.saveAccounts(responses);
        try {
            final JSONObject jsonObject = new JSONObject();
            if (errcode <= 0) {
                if (callback != null) {
                    callback.onError(new NeutronError(1000, "数据错误"));
                }
                return;
            }

            if (responses.size() == 1) {
                // A refused login, such as a locked user who does not match, ends in onError with
                // an empty message.
                if (responses.get(0) != null && completeLogin(username, responses.get(0), loginType)) {
                    jsonObject.put("status", "success");
                    JSONArray users = new JSONArray();
                    users.put(responses.get(0).userJson);
                    jsonObject.put("users", users);
                    if (callback != null) {
                        callback.onDone(jsonObject.toString());
                    }
                } else {
                    callback.onError(new NeutronError(1000, ""));
                }
                return;
            } else {
                jsonObject.put("status", "multipleUser");
                final JSONArray users = new JSONArray();
                if (responses != null && responses.isEmpty() == false) {
                    for (final LrAccountResp resp : responses) {
                        users.put(resp.userJson);
                    }

                    jsonObject.put("users", users);
                }

                if (callback != null) {
                    callback.onDone(jsonObject.toString());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the username to the JSON array stored under "has_login_in_account_uikit_user", which
     * getSavedAccounts returns. Empty usernames and SMS logins are skipped. Third-party logins
     * pass null, so they never add a name.
     */
    private static void saveLoginAccount(String username, LoginType loginType) {
        if (TextUtils.isEmpty(username)) {
            return;
        }

        if (loginType == LoginType.SMS) {
            return;
        }

        String oldAccounts = SharedPreferencesCompat.getString("has_login_in_account_uikit_user", "");
        JSONArray values = new JSONArray();
        if (!TextUtils.isEmpty(oldAccounts)) {
            try {
                // If the stored text does not parse, the empty array is kept and the write below
                // replaces the stored value with just the new name.
                values = new JSONArray(oldAccounts);
            } catch (JSONException ignore) {
            }
        }

        // A name is skipped when its text already appears in the serialized array, so repeated
        // logins with one name store it once.
        if (!TextUtils.isEmpty(username) && !values.toString().contains(username)) {
            values.put(username);
        }
        SharedPreferencesCompat.putString("has_login_in_account_uikit_user", values.toString());
    }

    /**
     * Stores the current user's describe() JSON under "has_login_in_account_uikit" for
     * getSavedLastLoginMethod. It reads from UserManager, so it must run after setUserInfo to
     * record the new user.
     */
    private static void saveLastLoginInfo() {
        final WacUserInfo userInfo = UserManager.getInstance().getUserInfo();
        SharedPreferencesCompat.putString("has_login_in_account_uikit", userInfo.describe());
    }

    /**
     * Shared last step of every login path here and of LoginResponseListener. Returns false for a
     * null account. Also returns false, after showing a toast and keeping the current user, when
     * UserCenter reports the user as locked, someone is logged in, and the new account differs
     * from the old in both uuid (ignoring case) and uid. Otherwise it installs the new user,
     * refreshes data, fires listeners, saves the login records and returns true.
     */
    public static boolean completeLogin(String username, final LrAccountResp account, final LoginType loginType) {
        if (account == null) {

            return false;
        }
        // The old uuid and uid are read before setUserInfo, so the lock check and onUserChange can
        // compare old with new.
        final UserManager userManager = UserManager.getInstance();
        final String oldUUID = userManager.getUserInfo().getUuid();
        final long oldUid = userManager.getUserInfo().getUid();
        final WacUserInfo newUser = new WacUserInfo(account, loginType);

        // This runs before the lock check, so the password-login flag is set even when the login
        // is then refused.
        userManager.setPasswordLogin(account.passwordLogin);

        if (UserCenter.getInstance().isUserLocked() && UserManager.getInstance().isLoggedIn()) {
            // Both must differ to refuse: an account matching the old uid but not the uuid, or the
            // reverse, is accepted.
            if (!oldUUID.equalsIgnoreCase(newUser.getUuid()) && oldUid != newUser.getUid()) {

                //用户不一致
                LrApplication.showToast(R.string.lr_UserNotMatch);
                return false;
            }
        }

        userManager.setUserInfo(newUser);

        // These run after setUserInfo, and onUserChange receives the old and the new uuid.
        UserCenter.fetchHeadUrl();
        UserCenter.fetchInfo(null, null, false);

        UserCenter.getInstance().getOnUserChangeWrap().onUserChange(oldUUID, newUser.getUuid());

        // The registered login listener is called once and then cleared, so it does not fire again
        // for a later login.
        final ILoginListener listener = LrLoginObserver.getInstance().getLoginListener();
        if (listener != null) {

            listener.onSuccess();
            LrLoginObserver.getInstance().setLoginListener(null);
        }

        saveLastLoginInfo();
        saveLoginAccount(username, loginType);

        // SDKManager is notified last, once the new user and the saved records are in place.
        SDKManager.getInstance().notifyUserChanged();
        return true;
    }

    /**
     * Requests an image verification code for the given tips. Answers
     * {"status":"success","imgBase64":...} when the returned string is non-empty, or a
     * NeutronError otherwise. If the parameter cannot be parsed, it returns without calling the
     * callback.
     */
    public static void fetchImgVercode(final Activity ctx, final String param, final INeutronCallBack callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = NativeQS.parse(param);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        String tips = jsonObject.optString("tips");
        LrRemoteClient.requestImgVercode(tips, new Response.Listener<String>() {
            @Override
            public void onResponse(String imgBase64) {
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(imgBase64)) {
                    final DoneBuilder builder = new DoneBuilder();
                    builder.put("status", "success");
                    builder.put("imgBase64", imgBase64);
                    callback.onDone(builder.build());
                } else {
                    callback.onError(new NeutronError(1000, "网络数据错误"));
                }
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                callback.onError(new NeutronError(1000, error.getMessage()));
            }
        });
    }

    /**
     * Requests an SMS code for mobNum, passing imgVercode and tips along. A parse failure returns
     * with no callback, and an empty mobNum gives a NeutronError.
     */
    public static void sendVerifyCode(final Activity ctx, final String param, final INeutronCallBack callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = NativeQS.parse(param);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return;
        }

        String mobileNumber = jsonObject.optString("mobNum");
        if (TextUtils.isEmpty(mobileNumber)) {
            if (callback != null) {
                callback.onError(new NeutronError(1000, "mobNum 不可为空"));
            }
            return;
        }

        final String tips = jsonObject.optString("tips");
        final String imgVercode = jsonObject.optString("imgVercode");

        LrRemoteClient.sendSmsVercode(mobileNumber, imgVercode, tips, new Response.Listener<LrVerifyCodeResp>() {
            @Override
            public void onResponse(LrVerifyCodeResp resp) {
                // Three outcomes. Success with no tips gives status "success". Any non-empty tips
                // gives status "imgVercode" with tips and msg, even when isSuccess is false.
                // Anything else is an error.
                if (resp.isSuccess() && TextUtils.isEmpty(resp.tips)) {
                    final JSONObject result = new JSONObject();
                    try {
                        result.put("status", "success");
                    } catch (JSONException ignore) {
                    }
                    callback.onDone(result.toString());
                } else if (!TextUtils.isEmpty(resp.tips)) {
                    //出现图片验证码了
                    final JSONObject result = new JSONObject();
                    try {
                        result.put("status", "imgVercode");
                        result.put("tips", resp.tips);
                        result.put("msg", resp.msg);
                    } catch (JSONException ignore) {
                    }

                    callback.onDone(result.toString());
                } else {

                    callback.onError(new NeutronError(1000, "网络数据错误"));
                }
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {
                final VolleyError volleyError = error.getVolleyError();
                // A business error that carries tips also becomes an "imgVercode" result through
                // onDone, so the caller sees the same shape whether the server sent it as a
                // response or as an error.
                if (volleyError instanceof LrBusinessError) {
                    final LrBusinessError lrBusinessError = (LrBusinessError) volleyError;
                    final String urlTips = lrBusinessError.getTips();
                    if (!TextUtils.isEmpty(urlTips)) {

                        final JSONObject result = new JSONObject();
                        try {
                            result.put("status", "imgVercode");
                            result.put("tips", urlTips);
                            result.put("msg", volleyError.getMessage());
                        } catch (JSONException ignore) {
                        }
                        callback.onDone(result.toString());
                        return;
                    }
                }

                callback.onError(new NeutronError(1000, error.getMessage()));
            }
        });
    }

    /**
     * Logs in through a third-party account, and thirdMethod must parse as an integer or the call
     * ends with an error. LoginType.toAuthType picks the authorization type; an unknown one, or
     * one without IAuthInfo from UserCenter, is reported as unsupported. AuthType.TYPE_QQ_ZONE
     * instead starts LrThirdLoginWebActivity for a result (request code 2, extra_type 1) and
     * returns without calling the callback. Other types authorize through ShareController, and the
     * subscriber below finishes the login.
     */
    public static void loginWithThirdParty(final Activity ctx, String param, final INeutronCallBack callback) {

        int thirdLoginMethod;
        try {
            final JSONObject jsonObject = NativeQS.parse(param);
            final String loginType = jsonObject.optString("thirdMethod");
            thirdLoginMethod = Integer.valueOf(loginType);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new NeutronError(1000, "thirdMethod 参数不可为空"));
            }
            return;
        }
        final LoginType loginType = LoginType.fromThirdMethod(thirdLoginMethod);
        AuthType type = LoginType.toAuthType(thirdLoginMethod);

        if (type == null) {
            if (callback != null) {
                callback.onError(new NeutronError(1000, "暂不支持此种登录方式"));
            }
            return;
        }

        if (type == AuthType.TYPE_QQ_ZONE) {
            Intent intent = new Intent(ctx, LrThirdLoginWebActivity.class);
            intent.putExtra("extra_type", 1);
            ctx.startActivityForResult(intent, 2);
            return;
        }

        final IAuthInfo authInfo = UserCenter.getInstance().getAuthInfo(type);
        if (authInfo == null) {
            if (callback != null) {
                callback.onError(new NeutronError(1000, "暂不支持此种登录方式"));
            }
            return;
        }
        ShareController.authorize(ctx, authInfo)
                .subscribe(new Subscriber<AuthResult>() {
                    // Set once onNext delivers a result. This lets onCompleted tell a finished
                    // authorization from one that ended with no result, which is reported as
                    // status "cancel".
                    private boolean completed = false;

                    @Override
                    public void onNext(AuthResult authResult) {
                        handleResult(authResult);
                    }

                    @Override
                    public void onCompleted() {
                        if (completed == false) {
                            final String doneParams = new DoneBuilder()
                                    .put("status", "cancel")
                                    .build();
                            invokeCallback(callback, doneParams);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onError(new NeutronError(1000, e == null ? null : e.getMessage()));
                        }
                    }

                    public void handleResult(AuthResult authResult) {
                        completed = true;
                        // A missing result or token is treated as an error with a null message,
                        // sent through this subscriber's onError.
                        if (authResult == null || TextUtils.isEmpty(authResult.getToken())) {
                            onError(null);
                            return;
                        }

                        final LrApplication app = LrApplication.getInstance();
                        if (app != null) {
                            // LrApplication, when present, receives the auth result before the
                            // server login starts.
                            app.onAuthResult(authResult);
                        }

                        sendThirdPartyLogin(authResult.getUserId(), authResult.getToken(),
                                authResult.getOpenId(), loginType);
                    }

                    // Maps the login type to the server's method number: SINA 3, WEIXIN 114, QQ 7.
                    // Any other type shows a toast and stops without calling the callback. Before
                    // the request, onDone receives {"status":"showLoadingUI"}, so a successful
                    // login calls onDone twice and the callback must accept that.
                    private void sendThirdPartyLogin(final String userId, final String token, final String openId, final LoginType loginType) {
                        //授权成功
                        int thirdLoginMethod = -1;
                        switch (loginType) {

                            case SINA:
                                thirdLoginMethod = 3;
                                break;
                            case WEIXIN:
                                thirdLoginMethod = 114;
                                break;
                            case QQ:
                                thirdLoginMethod = 7;
                                break;
                            default:
                                break;
                        }
                        if (thirdLoginMethod == -1) {

                            LrApplication.showToast(R.string.lr_third_nonsupport);
                            return;
                        }

                        final String doneParams = new DoneBuilder()
                                .put("status", "showLoadingUI")
                                .build();
                        invokeCallback(callback, doneParams);

                        LrRemoteClient.thirdLogin(userId, token, openId, thirdLoginMethod, new Response.Listener<LrLoginResp>() {
                            @Override
                            public void onResponse(LrLoginResp response) {

                                final LrAccountResp account = LrStorageUtils.getAccount(response.accounts, 0);
                                // Passing null as the username makes saveLoginAccount skip, so
                                // third-party logins are not added to the saved names. The success
                                // answer holds only the status, without users.
                                if (completeLogin(null, account, loginType)) {
                                    final JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("status", "success");
                                    } catch (JSONException ignore) {
                                    }
                                    if (callback != null) {
                                        callback.onDone(jsonObject.toString());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(new NeutronError(1000, "数据错误,请稍后重试!"));
                                    }
                                }
                            }
                        }, new LrDefErrorListener() {
                            @Override
                            public void onErrorResponse(WacError error) {
                                // The default LrDefErrorListener handling runs first, whatever
                                // happens below.
                                super.onErrorResponse(error);

                                if (callback == null) {

                                    return;
                                }

                                // Only error code 7000 carrying an LrBusinessError is answered
                                // through onDone. Its status is the business code as a string (a
                                // code of 7000 gives "7000"), plus msg and, when the data string
                                // is non-empty, data parsed as JSON. Putting null for data leaves
                                // the key out. A data string that is not JSON is dropped, while
                                // status and msg stay.
                                if (error.getErrCode() != 7000) {
                                    callback.onError(new NeutronError(1000, error.getMessage()));
                                    return;
                                }
                                final VolleyError volleyError = error.getVolleyError();
                                if (!(volleyError instanceof LrBusinessError)) {

                                    callback.onError(new NeutronError(1000, error.getMessage()));
                                    return;
                                }

                                LrBusinessError lrBusinessError = (LrBusinessError) volleyError;
                                final String data = lrBusinessError.getData();

                                final JSONObject json = new JSONObject();
                                try {
                                    json.put("status", Integer.toString(lrBusinessError.getCode()));
                                    json.put("msg", lrBusinessError.getMessage());
                                    json.put("data", TextUtils.isEmpty(data) ? null : new JSONObject(data));
                                } catch (Exception ignore) {
                                }

                                callback.onDone(json.toString());
                            }
                        });
                    }
                });
    }

    /**
     * Calls onDone only when a callback is present.
     */
    static void invokeCallback(INeutronCallBack callback, String param) {

        if (callback != null) {
            callback.onDone(param);
        }
    }

    /**
     * Wraps the Error's message in a NeutronError with code 1000, skipping a null callback.
     */
    static void invokeErrorCallback(INeutronCallBack callback, Error error) {

        if (callback != null) {
            callback.onError(new NeutronError(1000, error.getMessage()));
        }
    }

    /**
     * Reads the last-login JSON saved by completeLogin and rewrites lastLoginMethod with the same
     * table as getCurrentLastLoginMethod, so a saved 9 is reported as 11. When nothing is saved,
     * the empty string fails to parse and the callback is never called.
     */
    public static void getSavedLastLoginMethod(final Activity context, final String param, final INeutronCallBack callback) {

        final String json = SharedPreferencesCompat.getString("has_login_in_account_uikit", "");

        try {
            final JSONObject jsonObject = new JSONObject(json);
            final int lastLoginMethod = jsonObject.optInt("lastLoginMethod");
            switch (lastLoginMethod) {
                case 1:
                    jsonObject.put("lastLoginMethod", 101);
                    break;
                case 2:
                    jsonObject.put("lastLoginMethod", 103);
                    break;
                case 4:
                    jsonObject.put("lastLoginMethod", 102);
                    break;
                case 6:
                    jsonObject.put("lastLoginMethod", 1);
                    break;
                case 7:
                    jsonObject.put("lastLoginMethod", 2);
                    break;
                case 8:
                    jsonObject.put("lastLoginMethod", 3);
                    break;
                case 9:
                    jsonObject.put("lastLoginMethod", 11);
                    break;
                default:
                    jsonObject.put("lastLoginMethod", 0);
                    break;
            }

            if (callback != null) {
                callback.onDone(jsonObject.toString());
            }
        } catch (JSONException ignore) {

        }
    }

    /**
     * Logs in with mobNum and smsVercode, passing needSelect to the server. A null or unparseable
     * parameter returns without calling the callback. activeR360 only decides how a successful
     * response carrying tips is answered.
     */
    public static void loginWithSms(final Activity context, final String param, final INeutronCallBack callback) {
        if (param == null) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = NativeQS.parse(param);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return;
        }

        final String mobNum = jsonObject.optString("mobNum");
        final String smsCode = jsonObject.optString("smsVercode");
        final boolean activeR360 = jsonObject.optBoolean("activeR360");
        LrRemoteClient.smsLogin(mobNum, smsCode,
                jsonObject.optBoolean("needSelect"),
                new Response.Listener<LrSMSLoginResp>() {
                    @Override
                    public void onResponse(LrSMSLoginResp resp) {
                        if (resp.isSuccess()) {

                            String tips = resp.tips;
                            // A successful response with tips is answered with status "activeR360"
                            // and the tips when the flag was set, and as an unknown error
                            // otherwise. No login happens in either case.
                            if (!TextUtils.isEmpty(tips)) {

                                if (activeR360) {

                                    final String doneParams = new DoneBuilder()
                                            .put("status", "activeR360")
                                            .put("tips", resp.tips)
                                            .build();
                                    invokeCallback(callback, doneParams);
                                } else {
                                    invokeErrorCallback(callback, new Error(LrApplication.getContext().getString(R.string.lr_error_unknown)));
                                }

                                return;
                            }
                            if (resp.data == null) {

                                invokeErrorCallback(callback, new Error(LrApplication.getContext().getString(R.string.lr_data_error)));
                                return;
                            }

                            // The account is built from resp.data and logged in as LoginType.SMS,
                            // so saveLoginAccount does not store the number.
                            final LrAccountResp account = new LrAccountResp();
                            account.fromJson(resp.data);

                            if (completeLogin(mobNum, account, LoginType.SMS)) {

                                try {

                                    // The status is written into resp.data itself, so the caller
                                    // receives the account data with "status":"success" added.
                                    resp.data.put("status", "success");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                invokeCallback(callback, resp.data.toString());
                            } else {

                                invokeErrorCallback(callback, new Error(LrApplication.getContext().getString(R.string.lr_UserNotMatch)));
                            }
                        } else {
                            // Code 2204 is answered as status "oldUser" with the message, both
                            // here and when it arrives as an LrBusinessError in the error listener
                            // below.
                            if (resp.code == 2204) {
                                final String doneParams = new DoneBuilder()
                                        .put("status", "oldUser")
                                        .put("msg", resp.msg)
                                        .build();
                                invokeCallback(callback, doneParams);
                            } else {

                                invokeErrorCallback(callback, new Error(resp.msg));
                            }
                        }
                    }
                }, new LrDefErrorListener() {
            @Override
            public void onErrorResponse(WacError error) {

                final VolleyError volleyError = error.getVolleyError();
                if (volleyError instanceof LrBusinessError) {
                    final LrBusinessError lrBusinessError = (LrBusinessError) volleyError;
                    final int code = lrBusinessError.getCode();
                    if (code == 2204) {
                        final String doneParams = new DoneBuilder()
                                .put("status", "oldUser")
                                .put("msg", lrBusinessError.getMessage())
                                .build();
                        invokeCallback(callback, doneParams);
                        return;
                    }
                }

                if (callback != null) {
                    callback.onError(new NeutronError(1000, error.getMessage()));
                }
            }
        });
    }

    /**
     * Stores the callback in pendingCallbacks under a key, then starts LrRong360Activity with the
     * tips and that key; the callback is not called here. The key is "activeR360" plus
     * System.currentTimeMillis(), so a clock reading of 1234 gives "activeR3601234". Missing or
     * empty tips, including a parse failure, give an error instead.
     */
    public static void openRong360Activity(final Activity ctx, final String param, final INeutronCallBack callback) {

        String tips = null;
        try {

            final JSONObject jsonObject = NativeQS.parse(param);
            tips = jsonObject.optString("tips");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(tips)) {
            if (callback != null) {
                callback.onError(new NeutronError(1000, "参数异常"));
            }
            return;
        }

        Intent intent = new Intent(ctx, LrRong360Activity.class);
        intent.putExtra("tips", tips);
        final String key = "activeR360" + System.currentTimeMillis();
        pendingCallbacks.put(key, callback);
        intent.putExtra("key", key);
        ctx.startActivity(intent);
    }

    /**
     * Returns the saved username list under "accounts". The value is the stored array text, put in
     * as a string, so the receiver must parse it again. When nothing is saved, the callback is not
     * called.
     */
    public static void getSavedAccounts(Activity ctx, final String param, final INeutronCallBack callback) {

        final String oldAccounts = SharedPreferencesCompat.getString("has_login_in_account_uikit_user", "");
        if (!TextUtils.isEmpty(oldAccounts)) {

            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", "success");
                jsonObject.put("accounts", oldAccounts);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.onDone(jsonObject.toString());
            }
        }
    }

    /**
     * Starts LrChooseFindPwdWayActivity with the disableMail flag, which stays false when parsing
     * fails or the key is absent. The callback is not used.
     */
    public static void openFindPwdWayActivity(final Activity ctx, final String param, final INeutronCallBack callback) {

        boolean disableMail = false;
        try {

            final JSONObject jsonObject = NativeQS.parse(param);
            disableMail = jsonObject.optBoolean("disableMail");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(ctx, LrChooseFindPwdWayActivity.class);
        intent.putExtra("disableMail", disableMail);
        ctx.startActivity(intent);
    }

    /**
     * Refreshes user info through UserCenter.fetchInfoOnly and answers {"code":0} on success.
     * Nothing happens if the activity is not alive at the start.
     */
    public static void fetchUserInfo(Activity ctx, final String param, final INeutronCallBack callback) {

        if (!LrActivityUtils.isAlive(ctx)) {
            return;
        }

        // Holding the activity weakly lets it be collected while the request runs. Both results
        // are dropped if it is gone or no longer alive, so no callback arrives for a closed
        // screen.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(ctx);
        UserCenter.fetchInfoOnly(ctx, new IGetInfoListener() {
            @Override
            public void onSuccess(ListInfoResult result) {

                if (activityRef.get() == null) {

                    return;
                }

                if (!LrActivityUtils.isAlive(activityRef.get())) {

                    return;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onDone(jsonObject.toString());
            }

            @Override
            public void onError(WacError error) {
                if (activityRef.get() == null) {

                    return;
                }

                if (!LrActivityUtils.isAlive(activityRef.get())) {

                    return;
                }

                callback.onError(new NeutronError(1000, error.getMessage()));
            }
        });
    }
}
