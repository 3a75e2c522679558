/*
 * Registers the names of five classes in this package, from AuthActivity to UiError, with one
 * shared WaxInfo tagged "sdk-share" and "1.1.11" when constructed.
 */
package com.tencent.tauth;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComTencentTauth_GeneratedWaxDim extends WaxDim {

  public SdkShare_ComTencentTauth_GeneratedWaxDim() {
    // The 5 passed to init equals the number of registerWaxDim calls that follow.
    super.init(5);
    WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
    this.registerWaxDim(AuthActivity.class.getName(), waxInfo);
    this.registerWaxDim(IRequestListener.class.getName(), waxInfo);
    this.registerWaxDim(IUiListener.class.getName(), waxInfo);
    this.registerWaxDim(Tencent.class.getName(), waxInfo);
    this.registerWaxDim(UiError.class.getName(), waxInfo);
  }
}
