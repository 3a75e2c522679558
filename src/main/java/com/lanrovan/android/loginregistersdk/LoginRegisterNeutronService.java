/*
 * Exposes login and account features to a router. Each public method marked @Target receives an
 * Activity, a params string that NativeQS.parse turns into a JSONObject, and an INeutronCallBack.
 * Results go to callBack.onDone as a serialized string, usually with "status":"success", and
 * failures go to onError as a NeutronError, mostly with code 1000. Screen routes return an Intent,
 * and many others forward unchanged to LoginUIKitService. The rest call LrRemoteClient
 * asynchronously and translate its listener results, updating the shared UserManager user info or
 * observer singletons such as LrLoginObserver, ChooseAccountObserver and LrRefreshTokenObserver.
 * The private check helpers reject null callbacks, activities and params before any work starts.
 */
package com.lanrovan.android.loginregistersdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.loginregistersdk.activity.LrChooseAccountActivity;
import com.lanrovan.android.loginregistersdk.activity.LrLoginActivity;
import com.lanrovan.android.loginregistersdk.activity.LrRegisterActivity;
import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.model.LrBindPhoneLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrChangeNicknameResp;
import com.lanrovan.android.loginregistersdk.model.LrHeadUrlResponse;
import com.lanrovan.android.loginregistersdk.model.LrListInfoResponse;
import com.lanrovan.android.loginregistersdk.model.LrLoginResp;
import com.lanrovan.android.loginregistersdk.model.LrRefreshTokenResp;
import com.lanrovan.android.loginregistersdk.model.LrResponse;
import com.lanrovan.android.loginregistersdk.network.LrBusinessError;
import com.lanrovan.android.loginregistersdk.network.LrDefErrorListener;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrTokenErrorListener;
import com.lanrovan.android.loginregistersdk.uikit.LoginUIKitService;
import com.lanrovan.android.loginregistersdk.utils.DoneBuilder;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.android.loginregistersdk.utils.LrStorageUtils;
import com.lanrovan.android.loginregistersdk.widget.UCenterDialog;
import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.nativeqs.ParseException;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.lib.common.assist.Check;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance state apart from constants. Per-call state is captured by the anonymous
 * listeners each method creates, or handed to singletons such as LrLoginObserver,
 * ChooseAccountObserver and UserManager.
 */
@Keep
@Public
public class LoginRegisterNeutronService {

    private static final String TAG = "RegisterNeutronService";

    /**
     * Server error codes compared with WacError.getErrCode() in updateNickName; for these two
     * codes the server message is shown in a non-cancelable dialog instead of a toast.
     */
    private static final int NICKNAME_SUSPICIOUS = 4006;
    private static final int NICKNAME_SENSITIVE = 4007;


    /**
     * Builds the register screen Intent but does not start it. The extra marks it as not opened
     * from the login screen, and a null activity yields null.
     */
    @Target("sdk-user_register_1477044343714_1")
    public Intent openRegisterAct(Activity activity, String params, INeutronCallBack callBack) {
        if (activity != null) {
            Intent intent = new Intent(activity, LrRegisterActivity.class);
            intent.putExtra("extra-key-is-from-login", false);
            return intent;
        }
        return null;
    }

    // 进入登录界面，参数包含 keys: defAccountName canDefAccEdit isShowRegister isShowThird
    @Target("sdk-user_login_1477040750144_1")
    public Intent openLoginAct(Activity activity, String params, INeutronCallBack callBack) {
        if (activity != null) {
            // The listener is registered before the Intent is returned, so the login screen's
            // outcome, delivered through LrLoginObserver, reaches this call's callBack as status
            // success or cancel.
            LoginResultListener listener = new LoginResultListener(callBack);
            LrLoginObserver.getInstance().setLoginListener(listener);

            JSONObject paraJson = new JSONObject();
            // If parsing fails, the stack trace is printed and paraJson stays an empty object.
            // Every option below then reads as an empty string and is put as a null extra.
            try {
                paraJson = NativeQS.parse(params);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String defAccounts = paraJson.optString("defAccountName");
            String defEditable = paraJson.optString("canDefAccEdit");
            String showRegister = paraJson.optString("isShowRegister");
            String showThird = paraJson.optString("isShowThird");

            Intent loginIntent = new Intent(activity, LrLoginActivity.class);
            // Empty options become null extras. Non-empty flags go through Boolean.valueOf, which
            // ignores case, so "TRUE" gives true while "1" or "yes" gives false.
            loginIntent.putExtra("extra-key-def-accounts", Check.isEmpty(defAccounts) ? null : defAccounts);
            loginIntent.putExtra("extra-key-is-def-can-edit", Check.isEmpty(defEditable) ? null : Boolean.valueOf(defEditable));
            loginIntent.putExtra("extra-key-is-show-register", Check.isEmpty(showRegister) ? null : Boolean.valueOf(showRegister));
            loginIntent.putExtra("extra-key-is-show-third", Check.isEmpty(showThird) ? null : Boolean.valueOf(showThird));
            return loginIntent;
        }
        return null;
    }


    @Target("sdk-user_refreshtoken_1482565434248_1")
    public void refreshToken(Activity activity, String params, final INeutronCallBack callBack) {

        // On success the caller is told status success before LrRefreshTokenObserver notifies its
        // listeners. On failure the error is reported first and notifyRefreshFailed runs after it.
        // A null callBack still lets the observer be notified.
        LrRemoteClient.refreshToken(new Response.Listener<LrRefreshTokenResp>() {
                    @Override
                    public void onResponse(LrRefreshTokenResp response) {

                        if (callBack != null) {
                            String doneParams = new DoneBuilder()
                                    .put("status", "success")
                                    .build();
                            callBack.onDone(doneParams);
                        }

                        LrRefreshTokenObserver.getInstance().notifyRefreshed();
                    }
                },
                new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError wacError) {

                        if (callBack != null) {
                            callBack.onError(new NeutronError(1000, wacError.getMessage()));
                        }

                        LrRefreshTokenObserver.getInstance().notifyRefreshFailed();
                    }
                });
    }


    @Target("sdk-user_getuserinfo_1486974195119_1")
    public void getUserInfo(Activity activity, String params, INeutronCallBack callBack) {
        // Answers synchronously from UserManager's cached user info via describe(), with no
        // network request. With no callback, or no cached user info, nothing is reported.
        if (callBack == null) return;
        WacUserInfo wacUserInfo = UserManager.getInstance().getUserInfo();
        if (wacUserInfo != null) callBack.onDone(wacUserInfo.describe());
    }


    /**
     * This route and the ones through forgetPassword forward activity, params and callBack
     * unchanged to LoginUIKitService, which does the parsing, requests and reporting.
     * getPrivacyAgreementVersion passes only the callback.
     */
    @Target("sdk-user_activeR360_1498808387367_1")
    public void activeR360(Activity activity, String params, final INeutronCallBack callBack) {
        LoginUIKitService.openRong360Activity(activity, params, callBack);
    }

    @Target("sdk-user_loginWithSMSVercode_1498808218166_1")
    public void loginWithSMSVercode(Activity activity, String params, final INeutronCallBack callBack) {
        LoginUIKitService.loginWithSms(activity, params, callBack);
    }

    @Target("sdk-user_getLoginSMSVercode_1498808196971_1")
    public void getLoginSMSVercode(final Activity activity, String params, final INeutronCallBack callBack) {
        LoginUIKitService.sendVerifyCode(activity, params, callBack);
    }

    @Target("sdk-user_getImageVerifyCode_1525413811580_2")
    public void getImageVerifyCode(final Activity activity, String params, final INeutronCallBack callBack) {
        LoginUIKitService.fetchImgVercode(activity, params, callBack);
    }

    @Target("sdk-user_getAgreement_1498808158398_1")
    public void getAgreement(final Activity activity, String params, final INeutronCallBack callBack) {
        LoginUIKitService.fetchAgreements(activity, params, callBack);
    }

    @Target("sdk-user_getAgreements_1517197235463_2")
    public void getAgreements(Activity activity, String params, final INeutronCallBack callBack) {
        LoginUIKitService.fetchRegisterAgreements(activity, params, callBack);
    }

    @Target("sdk-user_getPrivacyAgreementVersion_1564715248803_1")
    public void getPrivacyAgreementVersion(Activity activity, String params, final INeutronCallBack callBack) {
        LoginUIKitService.getAgreementVersion(callBack);
    }

    @Target("sdk-user_loginWithThirdMethod_1498808128186_1")
    public void loginWithThirdMethod(Activity activity, String params, INeutronCallBack callBack) {
        LoginUIKitService.loginWithThirdParty(activity, params, callBack);
    }


    @Target("sdk-user_loginWithUsernameAndPassword_1498808018510_1")
    public void loginWithUsernameAndPassword(Activity activity, String jsonParams, INeutronCallBack callBack) {
        LoginUIKitService.loginWithUsername(activity, jsonParams, callBack);
    }

    @Target("sdk-user_getLastUserModel_1498807785358_1")
    public void getLastUserModel(Activity activity, String params, INeutronCallBack callBack) {
        LoginUIKitService.getSavedLastLoginMethod(activity, params, callBack);
    }

    @Target("sdk-user_getCurrentUserModel_1498807289185_1")
    public void getCurrentUserModel(Activity activity, String params, INeutronCallBack callBack) {
        LoginUIKitService.getCurrentLastLoginMethod(activity, params, callBack);
    }

    @Target("sdk-user_getHistoryAccounts_1500274906187_1")
    public void getHistoryAccounts(Activity activity, String params, INeutronCallBack callBack) {
        LoginUIKitService.getSavedAccounts(activity, params, callBack);
    }

    @Target("sdk-user_forgetPassword_1500281049434_1")
    public void forgetPassword(Activity activity, String params, INeutronCallBack callBack) {
        LoginUIKitService.openFindPwdWayActivity(activity, params, callBack);
    }

    @Target("sdk-user_logout_1487159210160_1")
    public void logout(Activity activity, String params, final INeutronCallBack callBack) {
        // UserManager.logout() runs before the server call and does not depend on its result.
        UserManager.getInstance().logout();
        // The request's outcome is ignored in both listeners, and success is reported straight
        // after the request is queued, without waiting for it.
        LrRemoteClient.logout(new Response.Listener<LrLogoutResp>() {
            @Override
            public void onResponse(LrLogoutResp response) {
                //DoNothing
            }
        }, new WacErrorListener() {
            @Override
            public void onErrorResponse(WacError wacError) {
                //DoNothing
            }
        });
        if (callBack != null) {
            callBack.onDone(new DoneBuilder().put("status", "success").build());
        }
    }

    @Target("sdk-user_changepassword_1492065996223_1")
    public void changePassword(final Activity activity, String params, final INeutronCallBack callBack) {
        // Only a null activity produces a callback here; otherwise the password page opens and
        // callBack is not called by this method.
        if (!checkActivity(activity, callBack)) return;

        UserCenter.openPasswordPage(activity);
    }

    @Target("sdk-user_mobile_1492157308554_1")
    public void bindMobile(final Activity activity, String params, final INeutronCallBack callBack) {
        if (!checkActivity(activity, callBack)) return;

        UserCenter.openMobilePage(activity);
    }

    @Target("sdk-user_chooseAvatar_1498808452985_1")
    public void chooseAvatar(final Activity activity, String params, final INeutronCallBack callBack) {
        // checkCallBack comes first so that every later callBack use, including the listeners
        // below, can skip null checks. A logged-out user is refused before any request is made.
        if (!checkCallBack(callBack)) return;
        if (!checkActivity(activity, callBack)) return;
        if (!UserManager.getInstance().isLoggedIn()) {
            callBack.onError(new NeutronError(1000, "请先登录"));
            return;
        }

        LrRemoteClient.fetchAvatarUrl(new Response.Listener<LrHeadUrlResponse>() {
            @Override
            public void onResponse(LrHeadUrlResponse response) {
                // While the current avatar is still under audit, only an informational dialog is
                // shown and the head-picture dialog is not opened.
                if (response.avatarAudit) {
                    UCenterDialog dialog = new UCenterDialog.Builder()
                            .setMessage(LrApplication.getString(R.string.lr_avatar_auditing))
                            .setPositiveButton("我知道了", null)
                            .build();

                    dialog.setCancelable(false);
                    dialog.show(activity, "dialog");
                } else {
                    // startSetHead relies on callBack being non-null, which the checks at the top
                    // of chooseAvatar guarantee.
                    startSetHead(activity, callBack);
                }

            }
        }, new LrTokenErrorListener() {
            @Override
            public void onError(WacError wacError) {
                // Code 5004 is reported as an expired login, with both a toast and an error to the
                // caller.
                if (wacError.getErrCode() == 5004) {
                    LrApplication.showToast("登录已过期，请重新登录");
                    callBack.onError(new NeutronError(1000, "登录已过期，请重新登录"));
                } else {
                    //Do open set headpic no matter the request failed,
                    startSetHead(activity, callBack);
                }
            }
        });
    }

    /**
     * Opens the head-picture dialog and registers a listener on UserManager that turns the outcome
     * into the callback. callBack must be non-null; chooseAvatar checks this before getting here.
     */
    private void startSetHead(Activity activity, final INeutronCallBack callBack) {
        UserCenter.showHeadPicDialog(activity);
        UserManager.getInstance().setHeadPicListener(new ILrHeadPicListener() {
            @Override
            public void onHeadPicChanged(Bitmap bitmap) {
                // The result URL is read from LrHeadPicUtils' saved value, not derived from the
                // Bitmap, and the same value goes under both "avatar" and "url".
                String url = LrHeadPicUtils.getSavedHeadPicUrl();
                String doneParams = new DoneBuilder()
                        .put("status", "success")
                        .put("avatar", url)
                        .put("url", url)
                        .build();

                callBack.onDone(doneParams);
            }

            @Override
            public void onHeadPicError(WacError throwable) {
                // Head-picture errors become NeutronError 1000 carrying the WacError message.
                callBack.onError(new NeutronError(1000, throwable.getMessage()));
            }
        });
    }

    @Target("sdk-user_getUserAvatarURL_1506395100633_1")
    public void getUserAvatarURL(Activity activity, String params, INeutronCallBack callBack) {
        if (!checkCallBack(callBack)) return;

        // Reads only the locally saved URL, with no request. A null or empty URL is an error;
        // otherwise the same URL goes under "avatar" and "avatarURL".
        String url = LrHeadPicUtils.getSavedHeadPicUrl();
        if (TextUtils.isEmpty(url)) {
            callBack.onError(new NeutronError(1000, "no url"));
        } else {
            String doneParams = new DoneBuilder()
                    .put("status", "success")
                    .put("avatar", url)
                    .put("avatarURL", url)
                    .build();
            callBack.onDone(doneParams);
        }
    }

    @Target("sdk-user_fetchUserAvatarURL_1506409274586_1")
    public void fetchUserAvatarUrl(Activity activity, String params, final INeutronCallBack callBack) {
        if (!checkCallBack(callBack)) return;

        LrRemoteClient.fetchAvatarUrl(new Response.Listener<LrHeadUrlResponse>() {
            @Override
            public void onResponse(LrHeadUrlResponse response) {
                // A null or empty avatarUrl is replaced by an empty string, so both avatar keys
                // still carry a string. avatarAudit and originAvatar are passed through as
                // received.
                if (TextUtils.isEmpty(response.avatarUrl)) response.avatarUrl = "";

                String doneParams = new DoneBuilder()
                        .put("status", "success")
                        .put("avatar", response.avatarUrl)
                        .put("avatarURL", response.avatarUrl)
                        .put("avatarAudit", response.avatarAudit)
                        .put("originAvatar", response.originAvatar)
                        .build();
                callBack.onDone(doneParams);
            }
        }, new LrTokenErrorListener() {
            @Override
            public void onError(WacError wacError) {
                callBack.onError(new NeutronError(1000, wacError.getMessage()));
            }
        });

    }

    @Target("sdk-user_fetchCurrentUserModel_1506406456015_1")
    public void fetchCurrentUserModel(Activity activity, String params, final INeutronCallBack callBack) {
        if (!checkCallBack(callBack)) return;

        LrRemoteClient.fetchCurrentUserModel(new Response.Listener<LrListInfoResponse>() {
            @Override
            public void onResponse(LrListInfoResponse listInfoResponse) {
                // A null response or a null data object is an error.
                if (listInfoResponse == null || listInfoResponse.data == null) {
                    callBack.onError(new NeutronError(1000, "no data"));
                    return;
                }

                // The response's own data object gets "status":"success" added and is returned
                // whole as the result text, so every server field reaches the caller.
                JSONObject json = listInfoResponse.data;
                try {
                    json.put("status", "success");
                } catch (JSONException e) {
                    callBack.onError(new NeutronError(1000, e.getMessage()));
                }
                callBack.onDone(json.toString());
            }
        }, new LrTokenErrorListener() {
            @Override
            public void onError(WacError wacError) {
                callBack.onError(new NeutronError(1000, wacError.getMessage()));
            }
        });
    }


    @Target("sdk-user_updateNickName_1498808605059_1")
    public void updateNickName(final Activity activity, String jsonParams, final INeutronCallBack callBack) {
        // Checks run in order: activity, then params. Both tolerate a null callBack, in which case
        // those failures are not reported to anyone.
        if (!checkActivity(activity, callBack)) return;

        if (!checkParameter(jsonParams, callBack)) return;

        try {
            // Any parse failure here, including a NativeQS ParseException, falls to the catch
            // below, which echoes the raw params text in the error message.
            final JSONObject paramJson = NativeQS.parse(jsonParams);
            String alias = paramJson.optString("nickName");
            if (TextUtils.isEmpty(alias) && callBack != null) {
                callBack.onError(new NeutronError(1000, "parameter error nickName is empty"));
                return;
            }
            // On success a toast is shown and the nickname returned by the server, not the
            // requested alias, is stored in the cached user info and sent as newNickName.
            LrRemoteClient.changeNickname(alias, new Response.Listener<LrChangeNicknameResp>() {
                @Override
                public void onResponse(LrChangeNicknameResp response) {
                    LrApplication.showToast(R.string.lr_uploadNicknameSuccess);
                    UserManager.getInstance().getUserInfo().setNickName(response.nickName);
                    if (callBack != null) {
                        String doneParams = new DoneBuilder()
                                .put("status", "success")
                                .put("newNickName", response.nickName)
                                .build();
                        callBack.onDone(doneParams);
                    }
                }
            }, new LrTokenErrorListener() {
                @Override
                public void onError(WacError wacError) {
                    // Codes 4006 and 4007 get a non-cancelable dialog with the server message; any
                    // other failure only gets a toast.
                    if (NICKNAME_SENSITIVE == wacError.getErrCode() || NICKNAME_SUSPICIOUS == wacError.getErrCode()) {
                        UCenterDialog dialog = new UCenterDialog.Builder()
                                .setMessage(wacError.getMessage())
                                .setPositiveButton("我知道了", null)
                                .build();

                        dialog.setCancelable(false);
                        dialog.show(activity, "dialog");
                    } else {
                        LrApplication.showToast(wacError.getMessage());
                    }
                    if (callBack != null) {
                        // The code passed on is the server code, but never below 1000. For
                        // example, 4007 stays 4007, while 0 or 500 becomes 1000.
                        callBack.onError(new NeutronError(Math.max(1000, wacError.getErrCode()), wacError.getMessage()));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(new NeutronError(1000, "parameter parse:" + jsonParams + " to JSONObject error"));
            }
        }
    }

    @Target("sdk-user_chooseUser_1500281099103_1")
    public void chooseUser(final Activity activity, String jsonParams, final INeutronCallBack callBack) {
        // Needs a non-null callback and activity, and params that parse to an object with a
        // "users" array. getJSONArray throws when that key is missing or not an array, and the
        // catch reports this as a parse error.
        if (!checkCallBack(callBack)) return;
        if (!checkActivity(activity, callBack)) return;

        if (!checkParameter(jsonParams, callBack)) return;

        try {
            JSONObject paramJson = NativeQS.parse(jsonParams);
            final String userName = paramJson.optString("username");
            JSONArray arrayUsers = paramJson.getJSONArray("users");
            final ArrayList<LrAccountResp> accounts = parseUser(arrayUsers);
            // The chooser opens only for two or more accounts; zero or one account is reported as
            // an error.
            if (accounts.size() > 1) {
                // The listener is registered before the activity starts so that the choice made
                // there reaches it. A null account is reported as a data error.
                ChooseAccountObserver.getInstance().registerListener(new IChooseAccountListener() {
                    @Override
                    public void onAccountChosen(LrAccountResp account) {
                        if (account == null) {
                            callBack.onError(new NeutronError(1000, activity.getString(R.string.lr_data_error)));
                            return;
                        }
                        // Logs in with the chosen account's token and id. Success needs a first
                        // account in the response and a true result from completeLogin, which gets
                        // the username from params and LoginType.USERNAME. The result is then
                        // built from UserManager's user info.
                        LrRemoteClient.loginWithToken(account.token, account.accountId, new Response.Listener<LrLoginResp>() {
                            @Override
                            public void onResponse(LrLoginResp lrLoginResp) {
                                LrAccountResp tmpAccount = LrStorageUtils.getAccount(lrLoginResp.accounts, 0);
                                if (tmpAccount != null && LoginUIKitService.completeLogin(userName, tmpAccount, LoginType.USERNAME)) {
                                    WacUserInfo wacUserInfo = UserManager.getInstance().getUserInfo();
                                    String result = generateChooseAccountResult(wacUserInfo);
                                    callBack.onDone(result);
                                } else {
                                    callBack.onError(new NeutronError(1000, activity.getString(R.string.lr_data_error)));
                                }
                            }
                        }, new LrDefErrorListener() {
                            @Override
                            public void onErrorResponse(WacError lrError) {
                                // The superclass handler runs first, then the caller receives the
                                // error message.
                                super.onErrorResponse(lrError);
                                callBack.onError(new NeutronError(1000, lrError.getMessage()));
                            }
                        });

                        // The listener is cleared right after the login request is sent, before
                        // its response arrives, so only the first choice delivered is handled.
                        ChooseAccountObserver.getInstance().registerListener(null);
                    }
                });
                Intent intent = new Intent(activity, LrChooseAccountActivity.class);
                // putParcelableArrayListExtra requires LrAccountResp to be Parcelable; the chooser
                // screen reads the list under this key.
                intent.putParcelableArrayListExtra("extra_key_accounts_input", accounts);
                activity.startActivity(intent);
            } else {
                callBack.onError(new NeutronError(1000, "the length of users is less than two"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new NeutronError(1000, "parameter parse:" + jsonParams + " to JSONObject error"));
        }
    }

    @NonNull
    private ArrayList<LrAccountResp> parseUser(JSONArray arrayUsers) {
        ArrayList<LrAccountResp> list = new ArrayList<>();
        for (int i = 0; i < arrayUsers.length(); i++) {
            JSONObject jsonObject = arrayUsers.optJSONObject(i);
            LrAccountResp item = new LrAccountResp();
            item.fromJson(jsonObject);
            list.add(item);
        }
        return list;
    }

    /**
     * Flattens the logged-in user into the result: account name, contact details, nickname, both
     * ids, the two bound flags and lastLoginMethod, alongside "status":"success". wacUserInfo must
     * be non-null.
     */
    private String generateChooseAccountResult(WacUserInfo wacUserInfo) {

        return new DoneBuilder()
                .put("status", "success")
                .put("account", wacUserInfo.getUserName())
                .put("mobNum", wacUserInfo.getMobNum())
                .put("email", wacUserInfo.getEmail())
                .put("nickName", wacUserInfo.getNickName())
                .put("uid", wacUserInfo.getUid())
                .put("userId", wacUserInfo.getUuid())
                .put("activateEmail", wacUserInfo.isEmailBound())
                .put("activateSMS", wacUserInfo.isMobNumBound())
                .put("lastLoginMethod", wacUserInfo.lastLoginMethod)
                .build();
    }


    /**
     * Adapts ILoginListener to a router callback. Success and cancel both go through onDone and
     * differ only in status "success" or "cancel", so a cancelled login is not an error. A null
     * callback makes both methods no-ops.
     */
    private class LoginResultListener implements ILoginListener {

        private INeutronCallBack callBack;

        LoginResultListener(INeutronCallBack callback) {
            this.callBack = callback;
        }

        @Override
        public void onSuccess() {
            if (callBack != null) {
                callBack.onDone(new DoneBuilder().put("status", "success").build());
            }
        }

        @Override
        public void onCancel() {
            if (callBack != null) {
                callBack.onDone(new DoneBuilder().put("status", "cancel").build());
            }
        }
    }

    /**
     * A null callback cannot report through itself, so it is only logged and the route returns
     * without any result.
     */
    private boolean checkCallBack(INeutronCallBack callBack) {
        if (callBack == null) {
            Log.e(TAG, "parameter callBack is null");
            return false;
        }
        return true;
    }

    /**
     * Returns false for a null activity and tells the callback when there is one; every caller
     * returns immediately on false.
     */
    private boolean checkActivity(Activity activity, INeutronCallBack callBack) {
        if (activity == null) {
            if (callBack != null) {
                callBack.onError(new NeutronError(1000, "parameter activity is null"));
            }
            return false;
        }
        return true;
    }

    /**
     * Only null is rejected. An empty string passes and is left to the parser and the field checks
     * that follow.
     */
    private boolean checkParameter(String jsonParams, INeutronCallBack callBack) {
        if (jsonParams == null) {
            if (callBack != null) {
                callBack.onError(new NeutronError(1000, "parameter params is null"));
            }
            return false;
        }
        return true;
    }


    @Target("sdk-user_getSupportThirdMethods_1498808178459_1")
    public void getSupportThirdMethods(Activity activity, String params, INeutronCallBack callBack) {
        // Always answers with an error saying the feature is not yet supported on Android; this
        // route has no success path.
        if (!checkCallBack(callBack)) return;

        callBack.onError(new NeutronError(1000, "Android暂不支持"));
    }

    @Target("sdk-user_updateCurrentUserModel_1500284386632_2")
    public void updateCurrentUserModel(Activity activity, String params, final INeutronCallBack callBack) {
        if (!checkCallBack(callBack)) return;
        // Delegates to LoginUIKitService.fetchUserInfo once the callback is known to be non-null.
        LoginUIKitService.fetchUserInfo(activity, params, callBack);
    }


    // 发送绑定手机短信验证码
    @Target("sdk-user_getSMSVercodeForBindMobileNumber_1502866136919_1")
    public void getSMSVercodeForBindMobileNumber(Activity activity, String params, final INeutronCallBack callBack) {
        // mobNum is required. A non-empty forceBindTips selects the force path, which skips the
        // login check and passes imgVercode, tips and two flags through. Without forceBindTips the
        // user must be logged in and only mobNum is sent.
        if (!checkCallBack(callBack)) return;

        if (!checkParameter(params, callBack)) return;

        try {
            JSONObject dataJson = NativeQS.parse(params);
            final String mobNum = dataJson.optString("mobNum");

            if (TextUtils.isEmpty(mobNum)) {
                callBack.onError(new NeutronError(1000, "parameter mobNum is empty!"));
                return;
            }

            String forceBindTips = dataJson.optString("forceBindTips");
            if (!TextUtils.isEmpty(forceBindTips)) {
                String imgVercode = dataJson.optString("imgVercode");
                String tips = dataJson.optString("tips");
                // optBoolean gives false for a missing key or for a value that is neither a
                // boolean nor the string true or false, so both flags default to off.
                boolean continueBind = dataJson.optBoolean("continueBind");
                boolean isVoiceVerCode = dataJson.optBoolean("voiceVerMode");

                LrRemoteClient.sendBindMobileSms(mobNum, imgVercode, continueBind, isVoiceVerCode, tips, forceBindTips,
                        new Response.Listener<LrResponse>() {
                            @Override
                            public void onResponse(LrResponse response) {
                                // A response whose isSuccess() is false is reported as an error
                                // carrying the server's msg.
                                if (response.isSuccess()) {
                                    String doneParams = new DoneBuilder()
                                            .put("status", "success")
                                            .build();
                                    callBack.onDone(doneParams);
                                } else {
                                    callBack.onError(new NeutronError(1000, response.msg));
                                }
                            }
                        },
                        new LrDefErrorListener() {
                            @Override
                            public void onErrorResponse(WacError wacError) {
                                // Only an LrBusinessError is answered through onDone, with its
                                // code as a string under "status", its message under "msg" and its
                                // data parsed as a JSON object. For example, code 2001 with empty
                                // data gives status "2001" with no data key, because put with a
                                // null value removes the key. All other failures go to onError.
                                if (!(wacError.getVolleyError() instanceof LrBusinessError)) {
                                    callBack.onError(new NeutronError(1000, wacError.getMessage()));
                                } else {
                                    LrBusinessError bizError = (LrBusinessError) wacError.getVolleyError();
                                    String data = bizError.getData();
                                    JSONObject forceResult = new JSONObject();
                                    // If data is not valid JSON, the parse throws after status and
                                    // msg are already put, so the result still carries those two
                                    // keys.
                                    try {
                                        forceResult.put("status", Integer.toString(bizError.getCode()));
                                        forceResult.put("msg", bizError.getMessage());
                                        forceResult.put("data", TextUtils.isEmpty(data) ? null : new JSONObject(data));
                                    } catch (Exception e) {
                                        // DoNothing
                                    }
                                    callBack.onDone(forceResult.toString());
                                }
                            }
                        });
            } else {
                // The non-force path needs a logged-in user and uses the token-aware error
                // listener.
                if (!UserManager.getInstance().isLoggedIn()) {
                    callBack.onError(new NeutronError(1000, "请先登录"));
                    return;
                }

                LrRemoteClient.sendBindMobileVercode(mobNum,
                        new Response.Listener<LrResponse>() {
                            @Override
                            public void onResponse(LrResponse response) {
                                if (response.isSuccess()) {
                                    String doneParams = new DoneBuilder()
                                            .put("status", "success")
                                            .build();
                                    callBack.onDone(doneParams);
                                } else {
                                    callBack.onError(new NeutronError(1000, response.msg));
                                }
                            }
                        },
                        new LrTokenErrorListener() {
                            @Override
                            public void onError(WacError wacError) {
                                callBack.onError(new NeutronError(1000, wacError.getMessage()));
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onError(new NeutronError(1000, "parameter parse:" + params + " to JSONObject error"));
        }
    }

    //输入手机号和验证码，完成手机绑定
    @Target("sdk-user_bindMobileNumberWithVercode_1502866293762_1")
    public void bindMobileNumberWithVercode(Activity activity, String params, final INeutronCallBack callBack) {
        // mobNum and vercode are both required and checked in that order. A non-empty
        // forceBindTips selects bindMobileWithForce, whose response logs the user in. Otherwise a
        // logged-in user is required and bindMobile is used.
        if (!checkCallBack(callBack)) return;
        if (!checkParameter(params, callBack)) return;
        try {
            JSONObject dataJson = NativeQS.parse(params);
            final String mobNum = dataJson.optString("mobNum");
            if (TextUtils.isEmpty(mobNum)) {
                callBack.onError(new NeutronError(1000, "parameter mobNum is empty!"));
                return;
            }

            String vercode = dataJson.optString("vercode");
            if (TextUtils.isEmpty(vercode)) {
                callBack.onError(new NeutronError(1000, "parameter vercode is empty"));
                return;
            }

            String forceBindTips = dataJson.optString("forceBindTips");
            if (!TextUtils.isEmpty(forceBindTips)) {
                LrRemoteClient.bindMobileWithForce(mobNum, vercode, forceBindTips, new Response.Listener<LrBindPhoneLoginResp>() {
                            @Override
                            public void onResponse(LrBindPhoneLoginResp bindPhoneLoginResp) {
                                // The response's first account and its login type go to
                                // completeLogin with mobNum as the user name. Only a true result
                                // counts as success; otherwise the response msg becomes the error.
                                LrAccountResp account = LrStorageUtils.getAccount(bindPhoneLoginResp.account, 0);
                                if (LoginUIKitService.completeLogin(mobNum, account, bindPhoneLoginResp.getLoginType())) {
                                    JSONObject result = new JSONObject();
                                    try {
                                        result.put("status", "success");
                                    } catch (JSONException e) {
                                    }
                                    if (callBack != null) {
                                        callBack.onDone(result.toString());
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.onError(new NeutronError(1000, bindPhoneLoginResp.msg));
                                    }
                                }
                            }
                        },
                        new LrDefErrorListener() {
                            @Override
                            public void onErrorResponse(WacError wacError) {
                                // Business errors become an onDone result, built the same way as
                                // in getSMSVercodeForBindMobileNumber. Callers must check status
                                // rather than rely on onError alone.
                                if (!(wacError.getVolleyError() instanceof LrBusinessError)) {
                                    callBack.onError(new NeutronError(1000, wacError.getMessage()));
                                } else {
                                    LrBusinessError bizError = (LrBusinessError) wacError.getVolleyError();
                                    String data = bizError.getData();
                                    JSONObject forceResult = new JSONObject();
                                    try {
                                        forceResult.put("status", Integer.toString(bizError.getCode()));
                                        forceResult.put("msg", bizError.getMessage());
                                        forceResult.put("data", TextUtils.isEmpty(data) ? null : new JSONObject(data));
                                    } catch (Exception e) {
                                        // DoNothing
                                    }
                                    callBack.onDone(forceResult.toString());
                                }
                            }
                        });
            } else {
                if (!UserManager.getInstance().isLoggedIn()) {
                    callBack.onError(new NeutronError(1000, "请先登录"));
                    return;
                }

                LrRemoteClient.bindMobile(mobNum, vercode,
                        new Response.Listener<LrResponse>() {
                            @Override
                            public void onResponse(LrResponse response) {
                                if (response.isSuccess()) {
                                    // The cached user info gets the new number and the bound flag
                                    // before the caller is told of success, so the cache is
                                    // already updated when the callback runs.
                                    UserManager.getInstance().getUserInfo().setMobNum(mobNum);
                                    UserManager.getInstance().getUserInfo().setMobNumBound(true);

                                    String doneParams = new DoneBuilder()
                                            .put("status", "success")
                                            .build();
                                    callBack.onDone(doneParams);
                                } else {
                                    callBack.onError(new NeutronError(1000, response.msg));
                                }
                            }
                        },
                        new LrTokenErrorListener() {
                            @Override
                            public void onError(WacError wacError) {
                                callBack.onError(new NeutronError(1000, wacError.getMessage()));
                            }
                        });
            }
        } catch (Exception e) {
            // Reached on a params parse failure or any other exception thrown while the request is
            // set up; the raw params text is echoed in the message.
            e.printStackTrace();
            callBack.onError(new NeutronError(1000, "parameter parse:" + params + " to JSONObject error"));
        }
    }
}
