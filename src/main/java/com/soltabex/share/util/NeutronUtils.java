package com.soltabex.share.util;

import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;

import org.json.JSONObject;

/**
 * Reads an IAuthInfo from the JSON given to the neutron login handler. The keys are those of
 * IAuthInfo: authType (the AuthType name), token, openId and userId.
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
        return new JsonAuthInfo(authType, json.optString("token", null), json.optString("openId", null),
                json.optString("userId", null));
    }

    private static class JsonAuthInfo implements IAuthInfo {
        private final AuthType authType;
        private final String token;
        private final String openId;
        private final String userId;

        private JsonAuthInfo(AuthType authType, String token, String openId, String userId) {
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
