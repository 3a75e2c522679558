/*
 * Registers the fully qualified names of the two toast classes with the WaxDim base class, each
 * paired with one shared WaxInfo built from the module name and its version string.
 */
package com.lanrovan.android.loginregistersdk.toast;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

/**
 * 自动生成的代码，请勿修改！
 */
@Keep
public class SdkUser_ComLanrovanAndroidLoginregistersdkToast_GeneratedWaxDim extends WaxDim {

    public SdkUser_ComLanrovanAndroidLoginregistersdkToast_GeneratedWaxDim() {
        // The count passed to init, 2, equals the number of registerWaxDim calls below.
        super.init(2);
        WaxInfo waxInfo = new WaxInfo("sdk-user", "3.7.4");
        registerWaxDim(com.lanrovan.android.loginregistersdk.toast.IUserCenterToaster.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.toast.UserCenterToaster.class.getName(), waxInfo);

    }
}
