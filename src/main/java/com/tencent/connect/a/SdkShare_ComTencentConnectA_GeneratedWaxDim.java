/*
 * Registers the single class a of this package with the WaxDim base on construction, keyed by its
 * qualified name with a new WaxInfo.
 */
package com.tencent.connect.a;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentConnectA_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentConnectA_GeneratedWaxDim() {
        super.init(1);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(a.class.getName(), waxInfo);
    }
}
