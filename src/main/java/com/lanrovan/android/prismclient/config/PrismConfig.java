/*
 * Process-wide singleton with a fixed one-element collector list; each event is sent to every
 * collector listed.
 */
package com.lanrovan.android.prismclient.config;

import java.util.Collections;
import java.util.List;

/**
 * The prism collectors that events are sent to.
 */
public class PrismConfig {

    private static final PrismConfig instance = new PrismConfig();

    /**
     * singletonList rejects add and remove, so the list cannot change at runtime.
     */
    private final List<ConfigBean> configList =
            Collections.singletonList(new ConfigBean("https://prism.monitor.example"));

    public static PrismConfig getInstance() {
        return instance;
    }

    private PrismConfig() {
    }

    public List<ConfigBean> getConfigList() {
        return configList;
    }
}
