/*
 * Registers AssistActivity, BaseApi and Constants with the WaxDim base on construction, each keyed
 * by its qualified name with one shared WaxInfo.
 */
package com.tencent.connect.common;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentConnectCommon_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentConnectCommon_GeneratedWaxDim() {
        // The 3 matches the registrations below.
        super.init(3);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(AssistActivity.class.getName(), waxInfo);
        registerWaxDim(BaseApi.class.getName(), waxInfo);
        registerWaxDim(Constants.class.getName(), waxInfo);
    }
}
