/*
 * Router targets for the coin app: switch the home tab, build a login Intent, open the privacy
 * settings screen, and build a web-view fragment for the fund position page. Targets that return
 * an Intent or Fragment leave launching or attaching it to the caller; the others act directly on
 * the activity or on shared state.
 */
package com.lanrovan.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.android.wacai.webview.app.WacWebViewFragment;
import com.lanrovan.android.aappcoin.Constants;
import com.lanrovan.android.aappcoin.user.activity.JZLoginActivity;
import com.lanrovan.android.aappcoin.view.ui.home.IndexManager;
import com.lanrovan.android.aappcoin.view.ui.setting.PrivacySettingAct;
import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;

@Keep
public class NeutronService {

    @Target("app-coin_goto-home_1528443816241_1")
    public void gotoHome(Activity activity, String params, INeutronCallBack callBack) {
        // Only records tab 0 in the shared IndexManager; no screen is started here.
        IndexManager.getInstance().setIndex(0);
    }

    @Target("app-coin_login_1528858938846_1")
    public Intent login(Activity activity, String params, INeutronCallBack callBack) {
        Intent intent = new Intent(activity, JZLoginActivity.class);
        // REORDER_TO_FRONT brings an existing login activity in the task forward instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    @Target("app-coin_device_info_and_permissions_1636344155691_1")
    public void deviceInfoAndPermission(Activity activity, String params, INeutronCallBack callBack) {
        PrivacySettingAct.start(activity);
    }

    @Target("app-coin_asset_1539313905676_2")
    public Fragment gotoMineH5(Activity activity, String params, INeutronCallBack callBack) {
        Bundle bundle = new Bundle();
        // Built from Constants.getFundBaseUrl plus a fixed path and query, so changing the base
        // URL there moves this page too.
        String url = Constants.getFundBaseUrl() + "/product/pages/auth/fund/position/jimi?jimiRefreshable=1&lanrovanClientNav=0";
        bundle.putString("from_url", url);
        WacWebViewFragment fragment = new WacWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
