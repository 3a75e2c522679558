package com.lanrovan.android.auth.util;

import android.net.Uri;

import com.lanrovan.android.auth.AuthConfigManager;
import com.lanrovan.android.auth.data.AuthData;

/**
 * Works out the authorization of a routed page from the URLs in its neutron tree node: the
 * module (the URL's host) names the subject whose data the page shows.
 */
public class AuthUtil {

    /**
     * The subject whose data the page opened with this URL shows, or null when its data needs no
     * authorization.
     */
    public static String getSubject(String url) {
        if (url == null) {
            return null;
        }
        return AuthConfigManager.getInstance().getWaxToSubject().getSubject(Uri.parse(url).getHost());
    }

    /**
     * enabled: the target page shows a subject's data; outOfScope: the page that opened it
     * belongs to another subject; status: the user's status for the target's subject.
     */
    public static AuthData getAuthData(String targetId, String sourceId) {
        AuthData data = new AuthData();
        String subject = getSubject(targetId);
        String sourceSubject = getSubject(sourceId);
        data.enabled = subject != null;
        data.outOfScope = subject != null && sourceSubject != null && !sourceSubject.equals(subject);
        data.status = AuthConfigManager.getInstance().getAuthState().getStatus(subject);
        return data;
    }
}
