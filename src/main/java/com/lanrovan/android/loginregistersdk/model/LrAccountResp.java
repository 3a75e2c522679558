/*
 * Filled from one JSON element of a login answer by fromJson, which also keeps the element itself
 * in userJson. Parcelling writes only userJson and passwordLogin; reading runs fromJson on the
 * stored text again, so every other field is rebuilt from the JSON rather than copied.
 */
package com.lanrovan.android.loginregistersdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One account of a login answer. userJson is the account as the server sent it, which the
 * screens get back (for example to choose among several accounts).
 */
public class LrAccountResp implements Parcelable {
    public String userName;
    public String uuid;
    public long uid;
    public String email;
    public boolean emailBound;
    public String mobNum;
    public boolean mobNumBound;
    public String nickName;
    public String refreshToken;
    public String token;
    public long tokenExpire;
    public long refreshTokenExpire;
    public String accountId;
    /**
     * Not read from JSON; it crosses a parcel as its own int.
     */
    public boolean passwordLogin;
    public JSONObject userJson;

    public LrAccountResp() {
    }

    public void fromJson(JSONObject json) {
        // A null object leaves every field as it was, userJson included.
        if (json == null) {
            return;
        }
        userJson = json;
        // Each pair of keys takes the first when present, else the second, else an empty string:
        // {"account":"b","userName":"a"} gives "b", {"userName":"a"} gives "a".
        userName = json.optString("account", json.optString("userName"));
        uuid = json.optString("userId", json.optString("uuid"));
        uid = json.optLong("uid");
        email = json.optString("email");
        // Booleans follow the same rule and are false when neither key is present.
        emailBound = json.optBoolean("activateEmail", json.optBoolean("emailBound"));
        mobNum = json.optString("mobNum");
        mobNumBound = json.optBoolean("activateSMS", json.optBoolean("mobNumBound"));
        nickName = json.optString("nickName");
        refreshToken = json.optString("refreshToken");
        token = json.optString("token");
        tokenExpire = json.optLong("tokenExpire");
        refreshTokenExpire = json.optLong("refreshTokenExpire");
        accountId = json.optString("accountId");
    }

    protected LrAccountResp(Parcel in) {
        String json = in.readString();
        // Text that is no valid JSON is ignored, leaving the fields at their defaults.
        try {
            fromJson(json == null ? null : new JSONObject(json));
        } catch (Exception ignore) {
        }
        // Read after the string, in the order writeToParcel writes them.
        passwordLogin = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userJson == null ? null : userJson.toString());
        dest.writeInt(passwordLogin ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LrAccountResp> CREATOR = new Creator<LrAccountResp>() {
        @Override
        public LrAccountResp createFromParcel(Parcel in) {
            return new LrAccountResp(in);
        }

        @Override
        public LrAccountResp[] newArray(int size) {
            return new LrAccountResp[size];
        }
    };
}
