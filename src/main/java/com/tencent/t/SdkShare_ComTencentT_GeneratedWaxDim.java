/*
 * Registers com.tencent.t.Weibo with a WaxInfo tagged "sdk-share" and "1.1.11" when an instance is
 * built.
 */
package com.tencent.t;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentT_GeneratedWaxDim extends WaxDim {

  public SdkShare_ComTencentT_GeneratedWaxDim() {
    super.init(1);
    WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
    this.registerWaxDim(Weibo.class.getName(), waxInfo);
  }
}
