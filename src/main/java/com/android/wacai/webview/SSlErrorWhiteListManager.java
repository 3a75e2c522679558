/*
 * A process-wide singleton that answers whether a URL's host is in a synchronized set, matching
 * the exact host string.
 */
package com.android.wacai.webview;

import android.net.Uri;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Hosts whose certificate errors are let through without asking.
 */
public class SSlErrorWhiteListManager {

    private static final SSlErrorWhiteListManager INSTANCE = new SSlErrorWhiteListManager();

    private final Set<String> hosts = Collections.synchronizedSet(new HashSet<String>());

    public static SSlErrorWhiteListManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null URL, or one for which Uri.parse finds no host (a relative path, for example), is
     * never in the list.
     */
    public boolean isInWhiteList(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && hosts.contains(host);
    }
}
