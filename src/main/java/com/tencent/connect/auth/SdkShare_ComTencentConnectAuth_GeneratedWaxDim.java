/*
 * Registers the six authorization classes of this package with the WaxDim base on construction.
 * Each class is keyed by its qualified name, and all six share one WaxInfo.
 */
package com.tencent.connect.auth;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentConnectAuth_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentConnectAuth_GeneratedWaxDim() {
        // The 6 matches the six registerWaxDim calls, so a change to one side needs the other.
        super.init(6);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(AuthAgent.class.getName(), waxInfo);
        registerWaxDim(AuthConstants.class.getName(), waxInfo);
        registerWaxDim(AuthDialog.class.getName(), waxInfo);
        registerWaxDim(AuthMap.class.getName(), waxInfo);
        registerWaxDim(QQAuth.class.getName(), waxInfo);
        registerWaxDim(QQToken.class.getName(), waxInfo);
    }
}
