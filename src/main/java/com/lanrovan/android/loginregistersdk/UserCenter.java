/*
 * Holds user-center settings and third-party auth info in a singleton. It also offers static
 * helpers that fetch the avatar URL and account details from the server and open password or
 * mobile-number web pages. Account details from either fetch method are written into UserManager's
 * user info before any listener runs. The page openers check the host login state, then use
 * cachedListInfo if present or call fetchInfo with updateCache false. They pick the page from
 * whether a password is set or a mobile number is bound.
 */
package com.lanrovan.android.loginregistersdk;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.wacai.webview.WebViewSDK;
import com.lanrovan.android.loginregistersdk.model.LrHeadUrlResponse;
import com.lanrovan.android.loginregistersdk.model.LrListInfoResponse;
import com.lanrovan.android.loginregistersdk.network.LrRemoteClient;
import com.lanrovan.android.loginregistersdk.network.LrTokenErrorListener;
import com.lanrovan.android.loginregistersdk.toast.IUserCenterToaster;
import com.lanrovan.android.loginregistersdk.toast.UserCenterToaster;
import com.lanrovan.android.loginregistersdk.utils.ListInfoResult;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.android.loginregistersdk.widget.ChooseHeadPicPopupDialog;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import java.util.HashMap;

public final class UserCenter {

    private final static UserCenter instance = new UserCenter();

    public static UserCenter getInstance() {
        return instance;
    }

    private UserCenter() {
    }

    /**
     * Both flags start enabled and have only getters in this class.
     */
    private boolean pwdEnabled = true;
    private boolean mobEnabled = true;
    // A locked user center accepts only a login of the current user.
    private boolean userLocked;
    // IUserCenterToaster的实现
    private IUserCenterToaster toaster = new UserCenterToaster();

    public boolean isPwdEnabled() {
        return pwdEnabled;
    }

    public boolean isMobEnabled() {
        return mobEnabled;
    }

    public boolean isUserLocked() {
        return userLocked;
    }

    public LrOnUserChangeWrap getOnUserChangeWrap() {
        return onUserChangeWrap;
    }

    private final LrOnUserChangeWrap onUserChangeWrap = new LrOnUserChangeWrap();


    public IUserCenterToaster getToaster() {
        return toaster;
    }

    /**
     * Keyed by auth type, so adding a second entry of the same type replaces the first.
     */
    private HashMap<AuthType, IAuthInfo> authInfoMap = new HashMap<>();

    public void addAuthInfo(IAuthInfo authInfo) {
        authInfoMap.put(authInfo.getAuthType(), authInfo);
    }

    public IAuthInfo getAuthInfo(AuthType authType) {
        return authInfoMap.get(authType);
    }


    public static void showHeadPicDialog(Activity activity) {
        ChooseHeadPicPopupDialog.show(activity);
    }

    /**
     * Requests the avatar URL and downloads the picture when needed; errors are ignored.
     */
    public static void fetchHeadUrl() {
        LrRemoteClient.fetchAvatarUrl(new Response.Listener<LrHeadUrlResponse>() {
            @Override
            public void onResponse(LrHeadUrlResponse response) {
                // 头像地址变化或本地头像缺失时重新下载
                handleAvatarUrlResponse(response);
            }

            public void handleAvatarUrlResponse(LrHeadUrlResponse response) {
                if (!TextUtils.isEmpty(response.avatarUrl)) {
                    String localSavedHeadPicUrl = LrHeadPicUtils.getSavedHeadPicUrl();
                    // Example: an avatarUrl of a.png is compared as a.png?imageMogr2/format/jpg,
                    // so the saved URL must carry the same suffix for the download to be skipped.
                    String newFetchedHeadPicUrl = response.avatarUrl + "?imageMogr2/format/jpg";
                    // A download happens when the local file is missing, no URL was saved, or the
                    // saved URL differs. An empty avatarUrl downloads nothing.
                    if (!LrHeadPicUtils.getAvatarFile().exists() || TextUtils.isEmpty(localSavedHeadPicUrl) ||
                            !localSavedHeadPicUrl.equals(newFetchedHeadPicUrl)) {
                        LrRemoteClient.downloadHeadPic(newFetchedHeadPicUrl);
                    }
                }
            }

        }, new LrTokenErrorListener() {
            @Override
            public void onError(WacError error) {
            }
        });
    }

    private static LrListInfoResponse cachedListInfo;

    /**
     * Listener kept across calls: it receives the result and the error of every later fetchInfo,
     * whatever callback that call passed.
     */
    private static IGetInfoListener infoListener;

    /**
     * With updateCache true, a non-null callback replaces infoListener. With false, the callback
     * is called once on success only, and errors reach just infoListener and the toast.
     */
    public static void fetchInfo(final Activity activity, final IGetInfoListener infoCallback, final boolean updateCache) {
        // The listener is stored before the login check, so it is kept even when the host is
        // logged out and no request is sent.
        if (infoCallback != null && updateCache) {
            infoListener = infoCallback;
        }
        if (!SDKManager.getInstance().getHostInfo().isLoggedIn()) {
            return;
        }
        LrRemoteClient.getListInfo(new Response.Listener<LrListInfoResponse>() {
            @Override
            public void onResponse(LrListInfoResponse response) {
                // 更新本地的用户信息
                handleCurrentUserModelResponse(response);
            }

            public void handleCurrentUserModelResponse(LrListInfoResponse response) {
                UserManager.getInstance().getUserInfo().setEmail(response.email);
                UserManager.getInstance().getUserInfo().setMobNum(response.mobNum);
                UserManager.getInstance().getUserInfo().setNickName(response.nickName);
                // A bound flag is kept only if its value is non-empty; for example, emailBound
                // true with an empty email is stored as false. Each setter saves, so one response
                // queues five saves.
                UserManager.getInstance().getUserInfo().setEmailBound(response.emailBound && !TextUtils.isEmpty(response.email));
                UserManager.getInstance().getUserInfo().setMobNumBound(response.mobNumBound && !TextUtils.isEmpty(response.mobNum));

                if (infoListener != null) {
                    infoListener.onSuccess(new ListInfoResult(response));
                }

                // When updateCache is true, infoCallback has just become infoListener, so this
                // guard stops it from being called twice.
                if (!updateCache && infoCallback != null) {
                    infoCallback.onSuccess(new ListInfoResult(response));
                }
            }
        }, new LrTokenErrorListener() {
            @Override
            public void onError(WacError error) {
                // 提示错误信息
                LrApplication.showToast(error.getMessage());
                if (infoListener != null) {
                    infoListener.onError(error);
                }
            }
        });
    }

    /**
     * Same update of the user info as fetchInfo, but with no login check, no toast and no stored
     * listener: the given callback gets both success and error.
     */
    public static void fetchInfoOnly(final Activity activity, final IGetInfoListener infoCallback) {
        LrRemoteClient.getListInfo(new Response.Listener<LrListInfoResponse>() {
            @Override
            public void onResponse(LrListInfoResponse response) {
                // 更新本地的用户信息
                handleCurrentUserModelResponse(response);
            }

            public void handleCurrentUserModelResponse(LrListInfoResponse response) {
                UserManager.getInstance().getUserInfo().setEmail(response.email);
                UserManager.getInstance().getUserInfo().setMobNum(response.mobNum);
                UserManager.getInstance().getUserInfo().setNickName(response.nickName);
                UserManager.getInstance().getUserInfo().setEmailBound(response.emailBound && !TextUtils.isEmpty(response.email));
                UserManager.getInstance().getUserInfo().setMobNumBound(response.mobNumBound && !TextUtils.isEmpty(response.mobNum));

                if (infoCallback != null) {
                    infoCallback.onSuccess(new ListInfoResult(response));
                }
            }

        }, new LrTokenErrorListener() {
            @Override
            public void onError(WacError error) {
                if (infoCallback != null) {
                    infoCallback.onError(error);
                }
            }
        });
    }

    public static void clearCache() {
        cachedListInfo = null;
    }

    /**
     * Shows a toast and stops when the host is logged out. Otherwise it opens the change-password
     * page if a password exists and the set-password page if not.
     */
    public static void openPasswordPage(final Activity activity) {
        if (!SDKManager.getInstance().getHostInfo().isLoggedIn()) {
            LrApplication.showToast(R.string.lr_remain_login);
            return;
        }

        IGetInfoListener infoCallback = new IGetInfoListener() {
            @Override
            public void onSuccess(ListInfoResult infoResult) {
                String path;
                if (infoResult.hasPassword()) {
                    // Both password paths carry the SDK platform as a query parameter; the mobile
                    // pages below do not.
                    path = "/change_pwd_h5?need_zinfo=1&lanrovanClientNav=0&platform=" + SDKManager.getInstance().getPlatform();
                } else {
                    path = "/set_pwd_h5?need_zinfo=1&lanrovanClientNav=0&platform=" + SDKManager.getInstance().getPlatform();
                }
                WebViewSDK.open(activity, LrConfig.getBaseUrl() + path);
            }

            @Override
            public void onError(WacError error) {
                // 密码页面不需要提示
            }
        };

        // Read once into a local so the null check and the later use see the same value.
        final LrListInfoResponse listInfo = cachedListInfo;
        if (listInfo == null) {
            // updateCache false makes this callback a one-time success handler; a failed fetch
            // opens no page.
            fetchInfo(activity, infoCallback, false);
        } else {
            infoCallback.onSuccess(new ListInfoResult(listInfo));
        }
    }

    /**
     * Opens the change-mobile page when a number is bound and the bind-mobile page otherwise, with
     * the same login check and cache lookup as openPasswordPage.
     */
    public static void openMobilePage(final Activity activity) {
        if (!SDKManager.getInstance().getHostInfo().isLoggedIn()) {
            LrApplication.showToast(R.string.lr_remain_login);
            return;
        }

        IGetInfoListener infoCallback = new IGetInfoListener() {
            @Override
            public void onSuccess(ListInfoResult infoResult) {
                String path;
                if (infoResult.isMobBound()) {
                    path = "/change_mob_h5?need_zinfo=1&lanrovanClientNav=0";
                } else {
                    path = "/bind_mob_h5?need_zinfo=1&lanrovanClientNav=0";
                }
                WebViewSDK.open(activity, LrConfig.getBaseUrl() + path);
            }

            @Override
            public void onError(WacError error) {
                // 手机号不需要提示
            }
        };

        final LrListInfoResponse listInfo = cachedListInfo;
        if (listInfo == null) {
            fetchInfo(activity, infoCallback, false);
        } else {
            infoCallback.onSuccess(new ListInfoResult(listInfo));
        }
    }
}
