/*
 * After init(4), registers four of this module's activities by class name, all sharing one WaxInfo
 * built from the module name and version string shown.
 */
package com.soltabex.share.activity;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComLanrovan365ShareActivity_GeneratedWaxDim extends WaxDim {
    public SdkShare_ComLanrovan365ShareActivity_GeneratedWaxDim() {
        super.init(4);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(ChooseShareActivity.class.getName(), waxInfo);
        registerWaxDim(WBAuthActivity.class.getName(), waxInfo);
        registerWaxDim(WBShareActivity.class.getName(), waxInfo);
        registerWaxDim(WXBaseActivity.class.getName(), waxInfo);
    }
}
