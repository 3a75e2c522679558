package com.lanrovan.android.loginregistersdk;

/**
 * The user server's base URL for the host's environment. The debug-URL setting of the request
 * queue points it elsewhere.
 */
public final class LrConfig {

    private static final String BASE_URL_TEST = "http://user-test.example";
    private static final String BASE_URL_PRODUCTION = "http://user.example";

    private static boolean testEnv;

    private LrConfig() {
    }

    public static void setEnvironment(boolean isTestEnv) {
        testEnv = isTestEnv;
    }

    public static String getBaseUrl() {
        return testEnv ? BASE_URL_TEST : BASE_URL_PRODUCTION;
    }
}
