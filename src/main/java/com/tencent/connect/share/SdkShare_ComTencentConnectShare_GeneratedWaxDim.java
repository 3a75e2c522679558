/*
 * Registers the class a together with QQShare and QzoneShare with the WaxDim base on construction,
 * each keyed by its qualified name with one shared WaxInfo.
 */
package com.tencent.connect.share;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentConnectShare_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentConnectShare_GeneratedWaxDim() {
        // The 3 matches the registrations below.
        super.init(3);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(a.class.getName(), waxInfo);
        registerWaxDim(QQShare.class.getName(), waxInfo);
        registerWaxDim(QzoneShare.class.getName(), waxInfo);
    }
}
