/*
 * Describes a URL pattern as scheme, host and path, where "*" stands for any value, and decides
 * whether one pattern covers another. Patterns come from parse or create, which fill missing parts
 * with "*" and return the single shared AppDomain for the all-"*" case. equals and hashCode let
 * domains serve as keys in option maps, and ordering compares hash codes.
 */
package com.android.wacai.webview.option;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrovan.lib.common.sdk.SDKManager;

public class Domain implements Comparable {
    private String host;
    private String path;
    private String scheme;

    @Override
    public int compareTo(@NonNull Object o) {
        return compareHash((Domain) o);
    }

    Domain(String scheme, String host, String path) {
        this.host = host;
        this.path = path;
        this.scheme = scheme;
    }

    @Nullable
    public static Domain parse(String text) {
        if (text == null) {
            return null;
        }

        if (text.equals("*")) {
            return appDomain();
        }
        try {
            Uri uri = Uri.parse(text);
            if (!TextUtils.isEmpty(uri.getScheme())) {
                return fromUri(uri);
            }
            uri = Uri.parse(String.format("%s://%s", "*", text));
            return fromUri(uri);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private static Domain fromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        // A null path becomes "*" here. create also turns an empty path into "*".
        return create(uri.getScheme(), uri.getHost(), uri.getPath() == null ? "*" : uri.getPath());
    }

    @Nullable
    public static Domain create(@Nullable String scheme, @Nullable String host, @Nullable String path) {

        //传入空Host是非法的
        if (TextUtils.isEmpty(host)) {
            return null;
        }


        if (TextUtils.isEmpty(path)) {
            path = "*";
        }

        // An empty scheme or a "*" scheme, with host and path both "*", maps to the shared
        // AppDomain instance. So create never returns a plain Domain whose three parts are all
        // "*".
        if (TextUtils.isEmpty(scheme) && TextUtils.equals(host, "*") && TextUtils.equals(path, "*")) {
            return appDomain();
        }

        if (TextUtils.equals(scheme, "*") && TextUtils.equals(host, "*") && TextUtils.equals(path, "*")) {
            return appDomain();
        }

        if (TextUtils.isEmpty(scheme)) {
            scheme = "*";
        }

        // Paths containing "#" are rejected only in debug builds. In other builds the path is
        // stored as given.
        if (path.contains("#") && SDKManager.getInstance().getConfig().isDebug()) {
            throw new RuntimeException("path不支持设置#规则:" + path);
        }

        return new Domain(scheme, host, path);
    }

    /**
     * Returns false for null. A domain equal to this one is covered, and an AppDomain receiver
     * covers any non-null domain. Otherwise scheme, host and path must each match through
     * DomainUtils, with this domain's part passed first.
     */
    public boolean covers(@Nullable Domain another) {
        if (another == null) {
            return false;
        }
        if (equals(another)) {
            return true;
        }

        if (this instanceof AppDomain) {
            return true;
        }

        return DomainUtils.matchScheme(this.scheme, another.scheme) &&
                DomainUtils.matchHost(this.host, another.host) &&
                DomainUtils.matchPath(this.path, another.path);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a plain Domain never equals an AppDomain, even with
        // the same three parts.
        if (o == null || getClass() != o.getClass()) return false;

        Domain domain = (Domain) o;

        if (scheme != null ? !scheme.equals(domain.scheme) : domain.scheme != null) return false;
        if (host != null ? !host.equals(domain.host) : domain.host != null) return false;
        return path != null ? path.equals(domain.path) : domain.path == null;

    }

    @Override
    public int hashCode() {
        int result = scheme != null ? scheme.hashCode() : 0;
        result = 31 * result + (host != null ? host.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    public static AppDomain appDomain() {
        return AppOption.getInstance().getAppDomain();
    }

    public static class AppDomain extends Domain {
        @Override
        public int compareTo(@NonNull Object o) {
            return super.compareHash((Domain) o);
        }

        AppDomain() {
            super("*", "*", "*");
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public String toString() {
            return "AppDomain{}";
        }
    }

    /**
     * Orders by hashCode only, so two unequal domains whose hash codes collide compare as 0.
     */
    public int compareHash(@NonNull Domain another) {
        long hash = hashCode(), anoHash = another.hashCode();
        if (hash > anoHash) {
            return 1;
        } else if (hash < anoHash) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * True only for an AppDomain equal to the shared one, since equals requires the same class.
     */
    public boolean isAppDomain() {
        return equals(appDomain());
    }

}
