/*
 * Lists the platform app codes that need a Weibo client, and lets callers test whether a given
 * integer code is one of them.
 */
package com.lanrovan.android.loginregistersdk.vo;

/**
 * 需要微博客户端的平台应用编号
 */

public enum PlatformNeedWeiboClient {
    COMMUNITY(71),
    LOAN(72);

    private int code;

    private PlatformNeedWeiboClient(int code) {
        this.code = code;
    }

    private int getCode() {
        return code;
    }

    /**
     * Scans every constant linearly: 71 and 72 return true, and any other value, such as 70,
     * returns false.
     */
    public static boolean containsCode(int code) {
        for (PlatformNeedWeiboClient platformNeedWeiboClient : PlatformNeedWeiboClient.values()) {
            if (platformNeedWeiboClient.getCode() == code) {
                return true;
            }
        }
        return false;
    }
}
