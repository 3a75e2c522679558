/*
 * Does the same namespace lookup and the same checks as the Intent-based H5 callback, but hands
 * back a WacWebViewFragment instead of an Intent. The namespace is resolved to a target URL and
 * validated, and the request's parameters are appended as a query. Each failure reports a typed
 * error to the callback, if any, and returns null. The final URL and the namespace travel to the
 * fragment in its argument Bundle.
 */
package com.android.wacai.webview.neutron;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.wacai.webview.app.WacWebViewFragment;
import com.android.wacai.webview.error.ErrorFactory;
import com.android.wacai.webview.helper.WebViewHelper;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.RegisterFragmentCallback;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutronbridge.NeutronQS;

/**
 * 中子星框架的H5页面注册回调
 */

public class H5NeutronRegisterFragmentCallback implements RegisterFragmentCallback {

    @Override
    public Fragment createFragment(IBundle bundle) {
        String namespace = bundle.getNameSpace();
        String targetCode = NeutronManage.getInstance().getTargetCode(namespace);
        if (TextUtils.isEmpty(targetCode)) {
            if (bundle.getCallback() != null) {
                bundle.getCallback().onError(ErrorFactory.create(ErrorFactory.Type.TARGET_IS_NULL));
            }
            return null;
        }

        if (!WebViewHelper.isValidUrl(targetCode)) {
            if (bundle.getCallback() != null) {
                bundle.getCallback().onError(ErrorFactory.create(ErrorFactory.Type.TARGET_IS_INVALID));
            }
            return null;
        }

        // The context is checked even though the fragment is built without it, so a request with
        // no context still fails here with CONTEXT_IS_NULL.
        if (bundle.getContext() == null) {
            if (bundle.getCallback() != null) {
                bundle.getCallback().onError(ErrorFactory.create(ErrorFactory.Type.CONTEXT_IS_NULL));
            }
            return null;
        }

        String url = NeutronQS.appendQuery(targetCode, bundle.getParams());
        Bundle args = new Bundle();
        args.putString("nuetron_name_space", bundle.getNameSpace());
        // The namespace key matches the one the Intent variant uses. "from_url" carries the target
        // after NeutronQS.appendQuery has added the request's parameters.
        args.putString("from_url", url);
        WacWebViewFragment fragment = new WacWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
