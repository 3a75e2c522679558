/*
 * Registers UserInfo with the WaxDim base on construction, keyed by its qualified name, with a
 * WaxInfo carrying the module label and version.
 */
package com.tencent.connect;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentConnect_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentConnect_GeneratedWaxDim() {
        super.init(1);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(UserInfo.class.getName(), waxInfo);
    }
}
