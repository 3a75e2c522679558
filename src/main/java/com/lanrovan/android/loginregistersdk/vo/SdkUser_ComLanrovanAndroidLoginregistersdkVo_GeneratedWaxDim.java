/*
 * Registers the fully qualified name of the PlatformNeedWeiboClient enum with the WaxDim base
 * class, tagged with a WaxInfo for the sdk-user module.
 */
package com.lanrovan.android.loginregistersdk.vo;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

/**
 * 自动生成的代码，请勿修改！
 */
@Keep
public class SdkUser_ComLanrovanAndroidLoginregistersdkVo_GeneratedWaxDim extends WaxDim {

    public SdkUser_ComLanrovanAndroidLoginregistersdkVo_GeneratedWaxDim() {
        // The count passed to init, 1, equals the single registerWaxDim call below.
        super.init(1);
        WaxInfo waxInfo = new WaxInfo("sdk-user", "3.7.4");
        registerWaxDim(com.lanrovan.android.loginregistersdk.vo.PlatformNeedWeiboClient.class.getName(), waxInfo);

    }
}
