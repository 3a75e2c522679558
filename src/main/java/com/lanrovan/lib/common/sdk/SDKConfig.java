package com.lanrovan.lib.common.sdk;

/**
 * The SDKs' view of the host build, read from the host info given to SDKManager.init.
 */
public class SDKConfig {
    private final HostInfoExtractor extractor;

    SDKConfig(HostInfoExtractor extractor) {
        this.extractor = extractor;
    }

    public boolean isDebug() {
        return extractor != null && extractor.isDebugMode();
    }

    public boolean isTestEnv() {
        return extractor != null && extractor.isTestEnv();
    }

    /**
     * Crashes are shown to the user as they happen; no build silences them.
     */
    public boolean isSilent() {
        return false;
    }
}
