/*
 * Registers four classes of this package with the WaxDim base on construction: CallbackManager,
 * Constants, DataType and ErrorCode. Each is keyed by its qualified name with one shared WaxInfo.
 */
package com.tencent.connect.dataprovider;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentConnectDataprovider_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentConnectDataprovider_GeneratedWaxDim() {
        // The 4 passed to init equals the number of registerWaxDim calls.
        super.init(4);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(CallbackManager.class.getName(), waxInfo);
        registerWaxDim(Constants.class.getName(), waxInfo);
        registerWaxDim(DataType.class.getName(), waxInfo);
        registerWaxDim(ErrorCode.class.getName(), waxInfo);
    }
}
