/*
 * Registers four classes of this package with the WaxDim base when constructed, keyed by their
 * qualified names and sharing one WaxInfo.
 */
package com.tencent.a.b;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentAB_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentAB_GeneratedWaxDim() {
        // The count passed to init equals the number of registrations that follow.
        super.init(4);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(b.class.getName(), waxInfo);
        registerWaxDim(a.class.getName(), waxInfo);
        registerWaxDim(c.class.getName(), waxInfo);
        registerWaxDim(d.class.getName(), waxInfo);
    }
}
