package com.lanrovan.android.trinityconfig;

/**
 * Where the trinity config server is and which of its environments the app uses; set once by
 * TrinityInit.
 */
public class TrinityConfig {

    private static final TrinityConfig instance = new TrinityConfig();

    private String env = "";

    public static TrinityConfig getInstance() {
        return instance;
    }

    private TrinityConfig() {
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }
}
