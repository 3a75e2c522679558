/*
 * Registers the module's classes with the WaxDim base class, all under a single WaxInfo built from
 * the module name and version string.
 */
package com.lanrovan.android.loginregistersdk;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

/**
 * Keeps the class from being removed when the code is shrunk.
 */
@Keep
public class SdkUser_ComLanrovanAndroidLoginregistersdk_GeneratedWaxDim extends WaxDim {

  public SdkUser_ComLanrovanAndroidLoginregistersdk_GeneratedWaxDim() {
      // The value 25 matches the count of registerWaxDim calls that follow.
      super.init(25);
      // One WaxInfo instance is shared by every registration in this constructor.
      WaxInfo waxInfo = new WaxInfo("sdk-user", "3.7.4");
      registerWaxDim(Agreements.class.getName(), waxInfo);
      registerWaxDim(BuildConfig.class.getName(), waxInfo);
      registerWaxDim(ChooseAccountObserver.class.getName(), waxInfo);
      registerWaxDim(IChooseAccountListener.class.getName(), waxInfo);
      registerWaxDim(IGetInfoListener.class.getName(), waxInfo);
      registerWaxDim(ILoginListener.class.getName(), waxInfo);
      registerWaxDim(ILrHeadPicListener.class.getName(), waxInfo);
      registerWaxDim(IRefreshTokenListener.class.getName(), waxInfo);
      registerWaxDim(IThirdLoginCallback.class.getName(), waxInfo);
      registerWaxDim(LoginRegisterNeutronService.class.getName(), waxInfo);
      registerWaxDim(LoginType.class.getName(), waxInfo);
      registerWaxDim(LrApplication.class.getName(), waxInfo);
      registerWaxDim(LrConfig.class.getName(), waxInfo);
      registerWaxDim(LrLoginObserver.class.getName(), waxInfo);
      registerWaxDim(LrLogoutResp.class.getName(), waxInfo);
      registerWaxDim(LrOnUserChangeWrap.class.getName(), waxInfo);
      registerWaxDim(LrRefreshTokenObserver.class.getName(), waxInfo);
      registerWaxDim(MyWebChromeClient.class.getName(), waxInfo);
      registerWaxDim(OnUserChangeListener.class.getName(), waxInfo);
      registerWaxDim(RefreshTokenObservable.class.getName(), waxInfo);
      registerWaxDim(UserCenter.class.getName(), waxInfo);
      registerWaxDim(UserCenterLauncher.class.getName(), waxInfo);
      registerWaxDim(UserManager.class.getName(), waxInfo);
      registerWaxDim(WacUserInfo.class.getName(), waxInfo);
      registerWaxDim(WacUserInfoStore.class.getName(), waxInfo);
  }

}
