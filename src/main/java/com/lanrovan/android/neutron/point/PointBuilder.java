/*
 * Collects an error and a bundle through chained setters, then writes one warning line under the
 * NeutronPoint tag; either part may be left unset before report is called.
 */
package com.lanrovan.android.neutron.point;

import android.util.Log;

import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.IBundle;

/**
 * Reports a routing fault (error and URL) to the log.
 */
public class PointBuilder {

    private static final String TAG = "NeutronPoint";

    private ErrorInfo errorInfo;
    private IBundle bundle;

    public PointBuilder setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    public PointBuilder setBundle(IBundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public void report() {
        // A missing bundle logs url=null instead of throwing, and without an error only the URL is
        // logged.
        String url = bundle == null ? null : bundle.getUrl();
        if (errorInfo == null) {
            Log.w(TAG, "url=" + url);
        } else {
            Log.w(TAG, "code=" + errorInfo.getCode() + " message=" + errorInfo.getMessage() + " url=" + url);
        }
    }
}
