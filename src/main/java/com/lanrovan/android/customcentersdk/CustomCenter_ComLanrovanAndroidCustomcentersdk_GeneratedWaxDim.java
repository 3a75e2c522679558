/*
 * Registers this module's three classes with the WaxDim base class under one WaxInfo naming the
 * custom-center module, after calling the superclass init.
 */
package com.lanrovan.android.customcentersdk;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class CustomCenter_ComLanrovanAndroidCustomcentersdk_GeneratedWaxDim extends WaxDim {
    public CustomCenter_ComLanrovanAndroidCustomcentersdk_GeneratedWaxDim() {
        super.init(3);
        WaxInfo waxInfo = (new WaxInfo("custom-center","3.1.0"));
        // All three registrations share the same WaxInfo instance.
        registerWaxDim(AppUtil.class.getName(),waxInfo);
        registerWaxDim(CustomCenterManager.class.getName(),waxInfo);
        registerWaxDim(CustomCenterService.class.getName(),waxInfo);
    }
}
