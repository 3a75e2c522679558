package com.soltabex.share.util;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import org.json.JSONObject;

/**
 * Reads an IAuthInfo from the JSON given to the neutron login handler. The keys are those of
 * IAuthInfo: authType (the AuthType name), token, openId and userId. AuthInfo is the value
 * class that hosts also give their own credentials in.
 */
public class NeutronUtils {

    public static IAuthInfo toAuthInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        AuthType authType = null;
        for (AuthType type : AuthType.values()) {
            if (type.name().equals(json.optString("authType"))) {
                authType = type;
            }
        }
        return new AuthInfo(authType, json.optString("token", null), json.optString("openId", null),
                json.optString("userId", null));
    }

    public static class AuthInfo implements IAuthInfo {
        private final AuthType authType;
        private final String token;
        private final String openId;
        private final String userId;

        public AuthInfo(AuthType authType, String token, String openId, String userId) {
            this.authType = authType;
            this.token = token;
            this.openId = openId;
            this.userId = userId;
        }

        @Override
        public AuthType getAuthType() {
            return authType;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getOpenId() {
            return openId;
        }

        @Override
        public String getUserId() {
            return userId;
        }
    }
}
