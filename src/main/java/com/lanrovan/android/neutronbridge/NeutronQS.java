package com.lanrovan.android.neutronbridge;

/**
 * Adds a neutron route's query string to the page URL its target names.
 */
public class NeutronQS {

    public static String appendQuery(String url, String query) {
        if (query == null || query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }
}
