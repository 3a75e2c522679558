/*
 * Registers nine classes of this package with the WaxDim base on construction, including
 * ImageActivity and QQAvatar. Each class is keyed by its qualified name, and all nine share one
 * WaxInfo.
 */
package com.tencent.connect.avatar;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentConnectAvatar_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentConnectAvatar_GeneratedWaxDim() {
        // init gets 9, the number of registerWaxDim calls below, and a single WaxInfo object is
        // passed to every call.
        super.init(9);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(c.class.getName(), waxInfo);
        registerWaxDim(d.class.getName(), waxInfo);
        registerWaxDim(f.class.getName(), waxInfo);
        registerWaxDim(e.class.getName(), waxInfo);
        registerWaxDim(a.class.getName(), waxInfo);
        registerWaxDim(ImageActivity.class.getName(), waxInfo);
        registerWaxDim(g.class.getName(), waxInfo);
        registerWaxDim(QQAvatar.class.getName(), waxInfo);
        registerWaxDim(b.class.getName(), waxInfo);
    }
}
