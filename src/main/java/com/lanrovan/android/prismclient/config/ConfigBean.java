/*
 * Holds the base URL of one collector; the send paths are appended to it.
 */
package com.lanrovan.android.prismclient.config;

/**
 * One prism collector.
 */
public class ConfigBean {

    private final String baseUrl;

    public ConfigBean(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
