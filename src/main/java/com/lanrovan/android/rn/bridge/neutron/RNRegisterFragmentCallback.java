/*
 * Turns a routing bundle into a React Native fragment. It looks up the target string registered
 * for the bundle's uuid and parses it as a URI. It then builds a WacReactFragment whose arguments
 * hold the bundle's contents plus a module name and a page name taken from that URI. A missing
 * target, a missing host or an empty path is logged, and the method returns null.
 */
package com.lanrovan.android.rn.bridge.neutron;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.RegisterFragmentCallback;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.rn.bridge.ui.WacReactFragment;
import com.lanrovan.android.rn.bridge.util.IBundleUtils;

import java.util.List;

public class RNRegisterFragmentCallback implements RegisterFragmentCallback {

    @Override
    public Fragment createFragment(IBundle bundle) {
        String uuid = bundle.getUuid();

        // The target comes from NeutronManage, keyed by the bundle's uuid; an empty or null result
        // stops here.
        String target = NeutronManage.getInstance().getTargetCode(uuid);
        if (TextUtils.isEmpty(target)) {
            Log.w("RNFragmentCallback", "target is null");
            return null;
        }

        Uri uri = Uri.parse(target);
        if (TextUtils.isEmpty(uri.getHost())) {
            Log.e("RNFragmentCallback", "invalid moduleName " + target);
            return null;
        }

        List<String> segments = uri.getPathSegments();
        if (segments.size() <= 0) {
            Log.e("RNFragmentCallback", "invalid target:" + target);
            return null;
        }

        String page = segments.get(0);

        // The bundle's own values are copied first, so the two keys written below overwrite any
        // entries with the same names.
        Bundle args = IBundleUtils.toBundle(bundle);
        args.putString("rn_module", "@wac/" + uri.getHost());
        args.putString("rn_page", page);

        WacReactFragment fragment = new WacReactFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
