package com.lanrovan.lib.link;

import android.content.Context;
import android.net.Uri;

import com.lanrovan.lib.link.result.ResultData;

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

    /**
     * Hands the link to the processor registered for its scheme and host, else for its scheme;
     * null when no processor takes it.
     */
    public static ResultData distribute(Context context, String url, Object args) {
        Uri uri = Uri.parse(url);
        Processor processor;
        synchronized (UrlDistributor.class) {
            processor = processors.get(uri.getScheme() + "://" + uri.getHost());
            if (processor == null) {
                processor = processors.get(uri.getScheme() + "://");
            }
        }
        return processor == null ? null : processor.process(context, url, args);
    }
}
