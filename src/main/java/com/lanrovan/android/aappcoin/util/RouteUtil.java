package com.lanrovan.android.aappcoin.util;

import com.android.wacai.webview.neutron.H5NeutronRegisterCallback;
import com.android.wacai.webview.neutron.H5NeutronRegisterFragmentCallback;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.rn.bridge.neutron.RNRegisterFragmentCallback;

/**
 * Registers the page targets of the router config with the neutron router: targets of type "h5"
 * open their web page (a screen or a fragment), targets of type "rn" their React page.
 */
public class RouteUtil {

    public static void init() {
        NeutronManage.getInstance().registerCallBack("h5", new H5NeutronRegisterCallback());
        NeutronManage.getInstance().registerFragmentCallback("h5", new H5NeutronRegisterFragmentCallback());
        NeutronManage.getInstance().registerFragmentCallback("rn", new RNRegisterFragmentCallback());
    }
}
