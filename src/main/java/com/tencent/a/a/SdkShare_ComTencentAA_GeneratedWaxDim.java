/*
 * When constructed, this class registers eleven classes of its package with the WaxDim base. Each
 * class is recorded by its fully qualified name, and all of them share one WaxInfo built from the
 * module label and its version string.
 */
package com.tencent.a.a;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentAA_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentAA_GeneratedWaxDim() {
        // The 11 passed to init matches the number of registerWaxDim calls below, so any class
        // added or removed must change both together.
        super.init(11);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(a_2.class.getName(), waxInfo);
        registerWaxDim(i.class.getName(), waxInfo);
        registerWaxDim(j.class.getName(), waxInfo);
        registerWaxDim(k.class.getName(), waxInfo);
        registerWaxDim(h.class.getName(), waxInfo);
        registerWaxDim(f.class.getName(), waxInfo);
        registerWaxDim(e.class.getName(), waxInfo);
        registerWaxDim(b.class.getName(), waxInfo);
        registerWaxDim(g.class.getName(), waxInfo);
        registerWaxDim(d.class.getName(), waxInfo);
        registerWaxDim(c.class.getName(), waxInfo);
    }
}
