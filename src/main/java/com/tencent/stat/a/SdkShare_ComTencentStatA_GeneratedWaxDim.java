/*
 * Registers the names of eleven single-letter classes in this package with one shared WaxInfo
 * tagged "sdk-share" and "1.1.11" when constructed.
 */
package com.tencent.stat.a;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentStatA_GeneratedWaxDim extends WaxDim {

  public SdkShare_ComTencentStatA_GeneratedWaxDim() {
    // The 11 passed to init matches the eleven registrations below. For example, a.class.getName()
    // yields com.tencent.stat.a.a.
    super.init(11);
    WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
    this.registerWaxDim(a.class.getName(), waxInfo);
    this.registerWaxDim(c.class.getName(), waxInfo);
    this.registerWaxDim(b.class.getName(), waxInfo);
    this.registerWaxDim(d.class.getName(), waxInfo);
    this.registerWaxDim(e.class.getName(), waxInfo);
    this.registerWaxDim(f.class.getName(), waxInfo);
    this.registerWaxDim(g.class.getName(), waxInfo);
    this.registerWaxDim(h.class.getName(), waxInfo);
    this.registerWaxDim(i.class.getName(), waxInfo);
    this.registerWaxDim(j.class.getName(), waxInfo);
    this.registerWaxDim(k.class.getName(), waxInfo);
  }
}
