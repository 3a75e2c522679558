package com.android.wacai.webview.option;

import android.text.TextUtils;

/**
 * Matching of a domain pattern against a page's scheme, host and path. "*" matches anything; a
 * host pattern "*.example.com" matches example.com and its subdomains; a path pattern ending in
 * "*" matches by prefix.
 */
public class DomainUtils {

    public static boolean matchScheme(String pattern, String scheme) {
        return "*".equals(pattern) || (pattern != null && pattern.equalsIgnoreCase(scheme));
    }

    public static boolean matchHost(String pattern, String host) {
        if ("*".equals(pattern)) {
            return true;
        }
        if (pattern == null || host == null) {
            return false;
        }
        if (pattern.startsWith("*.")) {
            String base = pattern.substring(2);
            return host.equalsIgnoreCase(base) || host.toLowerCase().endsWith("." + base.toLowerCase());
        }
        return pattern.equalsIgnoreCase(host);
    }

    public static boolean matchPath(String pattern, String path) {
        if ("*".equals(pattern)) {
            return true;
        }
        if (pattern == null) {
            return false;
        }
        String value = TextUtils.isEmpty(path) || "*".equals(path) ? "/" : path;
        if (pattern.endsWith("*")) {
            return value.startsWith(pattern.substring(0, pattern.length() - 1));
        }
        return pattern.equals(value);
    }
}
