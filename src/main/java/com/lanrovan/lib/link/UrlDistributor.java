package com.lanrovan.lib.link;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of link processors, keyed by scheme and host ("scheme://host"); a null host takes
 * every link of the scheme.
 */
public class UrlDistributor {
    private static final Map<String, Processor> processors = new LinkedHashMap<>();

    public static synchronized void register(Processor processor, String host, String... schemes) {
        for (String scheme : schemes) {
            processors.put(scheme + "://" + (host == null ? "" : host), processor);
        }
    }
}
