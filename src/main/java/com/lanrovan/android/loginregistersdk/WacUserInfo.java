/*
 * Describes the current account as a MessagePack-annotated, Serializable record: names, ids,
 * contact data, tokens with expiry times and login type. Setters and other changes call save,
 * which queues one shared task on a private single-thread executor. That task snapshots the fields
 * into a new instance and passes it to WacUserInfoStore. load reads a stored instance back, logout
 * clears the account and notifies user-change listeners, and describe and toString render the
 * fields.
 */
package com.lanrovan.android.loginregistersdk;

import android.text.TextUtils;

import com.lanrovan.android.loginregistersdk.model.LrAccountResp;
import com.lanrovan.android.loginregistersdk.utils.DoneBuilder;
import com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils;
import com.lanrovan.android.loginregistersdk.utils.StrUtils;
import com.lanrovan.lib.common.assist.Log;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.NotNullable;
import org.msgpack.annotation.Optional;

@Message
public class WacUserInfo implements Serializable {


    private final static String TAG = "WacUserInfo";

    /**
     * Index values give each field's position in the MessagePack form. Declaration order does not
     * decide it, as nickName at 14 shows.
     */
    @Index(0)
    String userName;
    @Index(1)
    String uuid;
    @Index(2)
    long uid;
    @Index(3)
    String email;
    @Index(4)
    boolean emailBound;
    @Index(5)
    String mobNum;
    @Index(6)
    boolean mobNumBound;

    /**
     * Empty strings by default, so a new instance counts as logged out in UserManager.
     */
    @Index(7)
    String token = "";
    @Index(8)
    String refreshToken = "";

    @NotNullable
    @Index(9)
    int loginType = LoginType.NORMAL.getValue();

    @Optional
    @Index(14)
    String nickName = "";
    // 单线程异步保存用户信息
    private final ThreadPoolExecutor ioThread = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            // The snapshot is taken when the task runs, so several queued saves all write the
            // latest field values. The class lock stops saves from two instances from overlapping.
            synchronized (WacUserInfo.class) {
                final WacUserInfo tmp = new WacUserInfo();
                tmp.copyFrom(WacUserInfo.this);
                WacUserInfoStore.getInstance().save(tmp);
                Log.e(TAG, "<-- SAVE USER -->");
            }
        }
    };

    @Optional
    @Index(10)
    long tokenTime;
    @Optional
    @Index(11)
    long tokenExpire;
    @Optional
    @Index(12)
    long refreshTokenExpire;
    @Optional
    @Index(13)
    int lastLoginMethod;

    public WacUserInfo() {
    }

    /**
     * Null strings from the response become empty. loginType and lastLoginMethod both take the
     * given type, and tokenTime is set to now.
     */
    public WacUserInfo(final LrAccountResp response, final LoginType loginType) {
        this.userName = StrUtils.nullToEmpty(response.userName);
        this.uuid = StrUtils.nullToEmpty(response.uuid);
        this.uid = response.uid;
        this.email = StrUtils.nullToEmpty(response.email);
        this.emailBound = response.emailBound;
        this.mobNum = StrUtils.nullToEmpty(response.mobNum);
        this.mobNumBound = response.mobNumBound;
        this.nickName = StrUtils.nullToEmpty(response.nickName);

        this.refreshToken = StrUtils.nullToEmpty(response.refreshToken);
        this.token = StrUtils.nullToEmpty(response.token);

        this.loginType = loginType.getValue();
        this.tokenTime = System.currentTimeMillis();
        this.tokenExpire = response.tokenExpire;
        this.refreshTokenExpire = response.refreshTokenExpire;
        this.lastLoginMethod = loginType.getValue();
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = StrUtils.nullToEmpty(nickName);
        save();
    }

    public String getMobNum() {
        return mobNum;
    }

    public void setMobNum(String mobNum) {
        this.mobNum = StrUtils.nullToEmpty(mobNum);
        save();
    }

    public boolean isMobNumBound() {
        return mobNumBound;
    }

    public void setMobNumBound(boolean mobNumBound) {
        this.mobNumBound = mobNumBound;
        save();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = StrUtils.nullToEmpty(email);
        save();
    }

    public boolean isEmailBound() {
        return emailBound;
    }

    public void setEmailBound(boolean emailBound) {
        this.emailBound = emailBound;
        save();
    }

    public String getUuid() {
        // An empty uuid is replaced lazily by a fresh random one, which is saved and announced to
        // user-change listeners.
        if (TextUtils.isEmpty(uuid)) {
            resetUuid();
            save();
        }
        return uuid;
    }

    public long getUid() {
        return uid;
    }

    public LoginType getLoginType() {
        return LoginType.fromValue(loginType);
    }

    /**
     * Copies only the persisted fields; the executor and the save task stay with each instance.
     */
    void copyFrom(final WacUserInfo info) {
        this.userName = info.userName;
        this.uuid = info.uuid;
        this.uid = info.uid;
        this.mobNum = info.mobNum;
        this.mobNumBound = info.mobNumBound;
        this.email = info.email;
        this.emailBound = info.emailBound;

        this.token = info.token;
        this.refreshToken = info.refreshToken;

        this.loginType = info.loginType;
        this.tokenTime = info.tokenTime;
        this.tokenExpire = info.tokenExpire;
        this.refreshTokenExpire = info.refreshTokenExpire;
        this.lastLoginMethod = info.lastLoginMethod;
        this.nickName = info.nickName;
    }

    /**
     * lastLoginMethod is not reset, so it survives logout. Listeners are told the old uuid and the
     * now empty one after the save is queued; then the avatar and the UserCenter cache are
     * cleared.
     */
    public void logout() {
        userName = "";
        final String preUuid = uuid;
        uuid = "";
        uid = 0;

        token = "";
        refreshToken = "";

        mobNum = "";
        mobNumBound = false;

        email = "";
        emailBound = false;

        nickName = "";

        loginType = LoginType.NORMAL.getValue();

        tokenTime = 0;
        tokenExpire = 0;
        refreshTokenExpire = 0;

        save();

        UserCenter.getInstance().getOnUserChangeWrap().onUserChange(preUuid, uuid);

        LrHeadPicUtils.deleteAvatar();
        UserCenter.clearCache();
        Log.e(TAG, "<-- logout --> ");
    }

    private void resetUuid() {
        final String preId = this.uuid;
        // Example: a 36-character UUID loses its four hyphens and becomes 32 hex characters.
        this.uuid = UUID.randomUUID().toString().replace("-", "");
        UserCenter.getInstance().getOnUserChangeWrap().onUserChange(preId, uuid);
    }

    /**
     * Only queues the task, so callers return before the data is written.
     */
    synchronized void save() {
        ioThread.execute(saveTask);
    }


    /**
     * May return null; UserManager checks for that before copying.
     */
    static WacUserInfo load() {
        final WacUserInfo stored = WacUserInfoStore.getInstance().load();
        Log.e(TAG, "<-- LOAD " + stored + " -->");
        return stored;
    }

    /**
     * Builds the output with DoneBuilder; unlike toString, it includes the token values in full.
     */
    public String describe() {
        // Output keys differ from field names: "account" carries userName, "userId" is uuid, and
        // "activateEmail"/"activateSMS" are the bound flags.
        return new DoneBuilder()
                .put("account", userName)
                .put("mobNum", mobNum)
                .put("email", email)
                .put("nickName", nickName)

                .put("uid", uid)
                .put("userId", uuid)

                .put("activateEmail", emailBound)
                .put("activateSMS", mobNumBound)

                .put("token", token)
                .put("tokenExpire", tokenExpire)
                .put("refreshToken", refreshToken)
                .put("refreshTokenExpire", refreshTokenExpire)

                .put("lastLoginMethod", lastLoginMethod)
                .build();
    }

    @Override
    public String toString() {
        // Tokens appear as *** when set and as an empty string otherwise, so this text never
        // carries their values. nickName and lastLoginMethod are left out.
        return "WacUserInfo{" +
                "mUserName='" + userName + '\'' +
                ", mUuid='" + uuid + '\'' +
                ", mUid=" + uid +
                ", mEmail='" + email + '\'' +
                ", mIsEmailBound=" + emailBound +
                ", mMobNum='" + mobNum + '\'' +
                ", mIsMobNumBound=" + mobNumBound +
                ", mToken='" + (TextUtils.isEmpty(token) ? "" : "***") + '\'' +
                ", mRefreshToken='" + (TextUtils.isEmpty(refreshToken) ? "" : "***") + '\'' +
                ", mLoginType=" + loginType +
                ", mIoThread=" + ioThread +
                ", mSaveTask=" + saveTask +
                ", mTokenTime=" + tokenTime +
                ", mTokenExpire=" + tokenExpire +
                ", mRefreshTokenExpire=" + refreshTokenExpire +
                '}';
    }


}
