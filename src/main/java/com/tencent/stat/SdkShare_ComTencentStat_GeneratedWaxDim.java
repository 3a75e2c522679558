/*
 * Registers the fully qualified names of thirty-six classes from this package with one shared
 * WaxInfo built from "sdk-share" and "1.1.11". All work happens in the constructor: init runs
 * first, then one registerWaxDim call per class in the order written. The @Keep annotation asks
 * Android code shrinkers to retain this class and its name.
 */
package com.tencent.stat;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentStat_GeneratedWaxDim extends WaxDim {

  public SdkShare_ComTencentStat_GeneratedWaxDim() {
    // In every constructor of this set, the init argument equals the number of registerWaxDim
    // calls that follow, here 36.
    super.init(36);
    // A single WaxInfo instance is passed to every registration below rather than one built per
    // class.
    WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
    // Class literals tie each entry to a compiled type, so renaming or deleting a listed class
    // breaks the build instead of registering a stale name. getName returns the binary name, for
    // example com.tencent.stat.DeviceInfo.
    this.registerWaxDim(DeviceInfo.class.getName(), waxInfo);
    this.registerWaxDim(EasyActivity.class.getName(), waxInfo);
    this.registerWaxDim(EasyListActivity.class.getName(), waxInfo);
    this.registerWaxDim(a_2.class.getName(), waxInfo);
    this.registerWaxDim(MtaSDkException.class.getName(), waxInfo);
    this.registerWaxDim(NetworkMonitor.class.getName(), waxInfo);
    this.registerWaxDim(StatAppMonitor.class.getName(), waxInfo);
    this.registerWaxDim(b.class.getName(), waxInfo);
    this.registerWaxDim(StatConfig.class.getName(), waxInfo);
    this.registerWaxDim(c.class.getName(), waxInfo);
    this.registerWaxDim(e.class.getName(), waxInfo);
    this.registerWaxDim(f.class.getName(), waxInfo);
    this.registerWaxDim(d.class.getName(), waxInfo);
    this.registerWaxDim(StatGameUser.class.getName(), waxInfo);
    this.registerWaxDim(StatMid.class.getName(), waxInfo);
    this.registerWaxDim(StatNativeCrashReport.class.getName(), waxInfo);
    this.registerWaxDim(StatReportStrategy.class.getName(), waxInfo);
    this.registerWaxDim(g.class.getName(), waxInfo);
    this.registerWaxDim(h.class.getName(), waxInfo);
    this.registerWaxDim(i.class.getName(), waxInfo);
    this.registerWaxDim(j.class.getName(), waxInfo);
    this.registerWaxDim(l.class.getName(), waxInfo);
    this.registerWaxDim(m.class.getName(), waxInfo);
    this.registerWaxDim(k.class.getName(), waxInfo);
    this.registerWaxDim(StatService.class.getName(), waxInfo);
    this.registerWaxDim(o.class.getName(), waxInfo);
    this.registerWaxDim(p.class.getName(), waxInfo);
    this.registerWaxDim(q.class.getName(), waxInfo);
    this.registerWaxDim(r.class.getName(), waxInfo);
    this.registerWaxDim(s.class.getName(), waxInfo);
    this.registerWaxDim(t.class.getName(), waxInfo);
    this.registerWaxDim(u.class.getName(), waxInfo);
    this.registerWaxDim(v.class.getName(), waxInfo);
    this.registerWaxDim(w.class.getName(), waxInfo);
    this.registerWaxDim(x.class.getName(), waxInfo);
    this.registerWaxDim(n.class.getName(), waxInfo);
  }
}
