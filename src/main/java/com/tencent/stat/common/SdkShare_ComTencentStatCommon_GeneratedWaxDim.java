/*
 * Registers the names of eighteen classes in this package with one shared WaxInfo tagged
 * "sdk-share" and "1.1.11" when constructed. Registration happens only in the constructor, after
 * init.
 */
package com.tencent.stat.common;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentStatCommon_GeneratedWaxDim extends WaxDim {

  public SdkShare_ComTencentStatCommon_GeneratedWaxDim() {
    // The 18 matches the registrations below: sixteen single-letter classes plus StatConstants and
    // StatLogger.
    super.init(18);
    // Every registration below receives this same WaxInfo object.
    WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
    this.registerWaxDim(b.class.getName(), waxInfo);
    this.registerWaxDim(c.class.getName(), waxInfo);
    this.registerWaxDim(a.class.getName(), waxInfo);
    this.registerWaxDim(d.class.getName(), waxInfo);
    this.registerWaxDim(e.class.getName(), waxInfo);
    this.registerWaxDim(f.class.getName(), waxInfo);
    this.registerWaxDim(h.class.getName(), waxInfo);
    this.registerWaxDim(i.class.getName(), waxInfo);
    this.registerWaxDim(j.class.getName(), waxInfo);
    this.registerWaxDim(g.class.getName(), waxInfo);
    this.registerWaxDim(m.class.getName(), waxInfo);
    this.registerWaxDim(l.class.getName(), waxInfo);
    this.registerWaxDim(n.class.getName(), waxInfo);
    this.registerWaxDim(o.class.getName(), waxInfo);
    this.registerWaxDim(k.class.getName(), waxInfo);
    this.registerWaxDim(StatConstants.class.getName(), waxInfo);
    this.registerWaxDim(StatLogger.class.getName(), waxInfo);
    this.registerWaxDim(p.class.getName(), waxInfo);
  }
}
