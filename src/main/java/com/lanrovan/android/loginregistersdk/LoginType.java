package com.lanrovan.android.loginregistersdk;

import com.soltabex.share.AuthType;

/**
 * How the current user logged in. The value is what WacUserInfo stores as loginType and
 * lastLoginMethod; LoginUIKitService maps it to the login methods the screens use.
 */
public enum LoginType {
    NORMAL(0),
    QQ(1),
    SINA(2),
    WEIXIN(4),
    USERNAME(6),
    MOBILE(7),
    EMAIL(8),
    SMS(9);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LoginType fromValue(int value) {
        for (LoginType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NORMAL;
    }

    /**
     * thirdMethod as the screens send it: 101 QQ, 102 WeChat, 103 Weibo, 104 QQ zone.
     */
    public static LoginType fromThirdMethod(int thirdMethod) {
        switch (thirdMethod) {
            case 101:
            case 104:
                return QQ;
            case 102:
                return WEIXIN;
            case 103:
                return SINA;
            default:
                return NORMAL;
        }
    }

    public static AuthType toAuthType(int thirdMethod) {
        switch (thirdMethod) {
            case 101:
                return AuthType.TYPE_QQ;
            case 102:
                return AuthType.TYPE_WEIXIN;
            case 103:
                return AuthType.TYPE_SINA_WEIBO;
            case 104:
                return AuthType.TYPE_QQ_ZONE;
            default:
                return null;
        }
    }
}
