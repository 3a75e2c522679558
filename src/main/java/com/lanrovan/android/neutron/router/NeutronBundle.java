/*
 * Parses its URL once, in the constructor, and caches the uri, target, params and a parse status
 * that route code checks before using the rest. The caller, source and callbacks are kept as
 * given. Target, name space and uuid all return the same value.
 */
package com.lanrovan.android.neutron.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrovan.android.nativeqs.NativeQS;
import com.lanrovan.android.nativeqs.ParseException;
import com.lanrovan.android.neutron.NeutronManage;

/**
 * A neutron URL parsed once: {@code <scheme>://<module>/<action>?<query>} gives the target
 * {@code <module>/<action>} and the params {@code <query>}.
 */
public class NeutronBundle implements IBundle {

    private final String url;
    private final Activity context;
    private final String source;
    private final INeutronCallBack callback;
    private final INeutronViewCallback fragmentCallback;

    /**
     * Only parse() sets these; uri, target and params stay null when parsing stops early, so read
     * getParseStatus first.
     */
    private Uri uri;
    private String target;
    private String params;
    private ParseStatus parseStatus;

    public NeutronBundle(String url, Activity context, String source, INeutronCallBack callback,
                         INeutronViewCallback fragmentCallback) {
        this.url = url;
        this.context = context;
        this.source = source;
        this.callback = callback;
        this.fragmentCallback = fragmentCallback;
        parse();
    }

    private void parse() {
        if (TextUtils.isEmpty(url)) {
            parseStatus = ParseStatus.URL_ERROR;
            return;
        }
        // Surrounding whitespace is dropped before parsing, the scheme must be one the manager
        // accepts, and a host is required.
        uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || !NeutronManage.getInstance().isScheme(scheme) || TextUtils.isEmpty(host)) {
            parseStatus = ParseStatus.URL_ERROR;
            return;
        }
        String path = uri.getPath();
        while (path != null && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        target = TextUtils.isEmpty(path) ? host : host + path;
        params = uri.getEncodedQuery();
        // The query is only checked here; handlers get the raw encoded string, not the parsed
        // result.
        try {
            NativeQS.parse(params);
        } catch (ParseException e) {
            // Target and params are already set when the query fails to parse, unlike in the
            // URL_ERROR cases.
            parseStatus = ParseStatus.PARAMETER_ERROR;
            return;
        }
        parseStatus = ParseStatus.PARSE_OK;
    }

    @Override
    public ParseStatus getParseStatus() {
        return parseStatus;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public String getNameSpace() {
        return target;
    }

    @Override
    public String getUuid() {
        return target;
    }

    @Override
    public String getParams() {
        return params;
    }

    @Override
    public Activity getContext() {
        return context;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public INeutronCallBack getCallback() {
        return callback;
    }

    @Override
    public INeutronViewCallback getFragmentCallback() {
        return fragmentCallback;
    }
}
