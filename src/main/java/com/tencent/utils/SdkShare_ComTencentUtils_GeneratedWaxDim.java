/*
 * Registers the names of twelve helper classes in this package, such as HttpUtils and ZipLong,
 * with one shared WaxInfo tagged "sdk-share" and "1.1.11". All registration happens in the
 * constructor, after init.
 */
package com.tencent.utils;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentUtils_GeneratedWaxDim extends WaxDim {

  public SdkShare_ComTencentUtils_GeneratedWaxDim() {
    // The 12 matches the twelve registerWaxDim calls below, ApkExternalInfoTool through ZipShort.
    super.init(12);
    // A single WaxInfo instance is shared by all twelve registrations.
    WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
    this.registerWaxDim(ApkExternalInfoTool.class.getName(), waxInfo);
    this.registerWaxDim(AsynLoadImg.class.getName(), waxInfo);
    this.registerWaxDim(AsynLoadImgBack.class.getName(), waxInfo);
    this.registerWaxDim(DataConvert.class.getName(), waxInfo);
    this.registerWaxDim(HttpUtils.class.getName(), waxInfo);
    this.registerWaxDim(OpenConfig.class.getName(), waxInfo);
    this.registerWaxDim(ServerSetting.class.getName(), waxInfo);
    this.registerWaxDim(SystemUtils.class.getName(), waxInfo);
    this.registerWaxDim(TemporaryStorage.class.getName(), waxInfo);
    this.registerWaxDim(Util.class.getName(), waxInfo);
    this.registerWaxDim(ZipLong.class.getName(), waxInfo);
    this.registerWaxDim(ZipShort.class.getName(), waxInfo);
  }
}
