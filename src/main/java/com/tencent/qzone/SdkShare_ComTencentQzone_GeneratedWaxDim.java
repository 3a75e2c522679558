/*
 * Registers the name of the Albums class in this package with one WaxInfo tagged "sdk-share" and
 * "1.1.11" when an instance is constructed.
 */
package com.tencent.qzone;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentQzone_GeneratedWaxDim extends WaxDim {

  public SdkShare_ComTencentQzone_GeneratedWaxDim() {
    super.init(1);
    WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
    this.registerWaxDim(Albums.class.getName(), waxInfo);
  }
}
