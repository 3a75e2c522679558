/*
 * Router target that opens the fund settings screen by starting the activity
 * WacReactActivity.createIntent builds for the module name passed.
 */
package com.lanrovan.android;

import android.app.Activity;

import androidx.annotation.Keep;

import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.rn.bridge.ui.WacReactActivity;

@Keep
public class NeutronFundService {

    @Target("rn-fund-mine_setting_1512703595194_1")
    public void goSettingActivity(Activity activity, String params, INeutronCallBack callBack) {
        // Starts at once on the given activity; nothing is returned and callBack is never invoked.
        activity.startActivity(WacReactActivity.createIntent(activity,"@wac/sdk-rn-fund-mine"));
    }
}
