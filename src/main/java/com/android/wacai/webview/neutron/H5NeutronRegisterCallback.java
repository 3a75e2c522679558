/*
 * Turns a router request into an Intent that opens an H5 page. The request's namespace is looked
 * up to a target URL, and the URL is checked. The request's parameters are then appended as a
 * query, and a web view Intent is built for the request's context. Each failed check reports a
 * typed error to the request's callback, when one is set, and returns null.
 */
package com.android.wacai.webview.neutron;

import android.content.Intent;
import android.text.TextUtils;

import com.android.wacai.webview.error.ErrorFactory;
import com.android.wacai.webview.helper.WebViewHelper;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.RegisterCallBack;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutronbridge.NeutronQS;

/**
 * 中子星框架的H5页面注册回调
 */

public class H5NeutronRegisterCallback implements RegisterCallBack {

    @Override
    public Intent createIntent(IBundle bundle) {
        String namespace = bundle.getNameSpace();
        // TextUtils.isEmpty treats null and "" alike, so either result ends in TARGET_IS_NULL. The
        // URL check only runs on a non-empty target.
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

        if (bundle.getContext() == null) {
            if (bundle.getCallback() != null) {
                bundle.getCallback().onError(ErrorFactory.create(ErrorFactory.Type.CONTEXT_IS_NULL));
            }
            return null;
        }

        String url = NeutronQS.appendQuery(targetCode, bundle.getParams());
        Intent intent = WebViewHelper.buildIntent(bundle.getContext(), url);
        // The namespace is stored under the key "nuetron_name_space", spelled as it stands, so any
        // reader of this extra must use the same spelling.
        intent.putExtra("nuetron_name_space", bundle.getNameSpace());
        return intent;
    }
}
