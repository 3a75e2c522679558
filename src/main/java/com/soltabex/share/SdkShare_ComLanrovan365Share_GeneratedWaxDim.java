/*
 * Registers thirteen class names of the share module with the base WaxDim, pairing each with the
 * same WaxInfo that carries the module name and version. All of the work happens in the
 * constructor.
 */
package com.soltabex.share;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

/**
  * 注册WaxDim
  * <code>
  * registerWaxDim内参数1：Java类名
  * registerWaxDim内参数2：WaxInfo（组件名与版本）
  * </code>
 */
@Keep
public class SdkShare_ComLanrovan365Share_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComLanrovan365Share_GeneratedWaxDim() {
        // init is passed 13, the same as the number of registerWaxDim calls below, one for each
        // class name.
        super.init(13);
        // One WaxInfo instance is shared by every registration rather than created per class.
        WaxInfo info = new WaxInfo("sdk-share","1.1.11");
        registerWaxDim(com.soltabex.share.AuthResult.class.getName(),info);
        registerWaxDim(com.soltabex.share.AuthType.class.getName(),info);
        registerWaxDim(com.soltabex.share.BuildConfig.class.getName(),info);
        registerWaxDim(com.soltabex.share.GetMsgFromWexinListener.class.getName(),info);
        registerWaxDim(com.soltabex.share.IAuthInfo.class.getName(),info);
        registerWaxDim(com.soltabex.share.MiniExtraData.class.getName(),info);
        registerWaxDim(com.soltabex.share.ShareController.class.getName(),info);
        registerWaxDim(com.soltabex.share.ShareData.class.getName(),info);
        registerWaxDim(com.soltabex.share.ShareJsonData.class.getName(),info);
        registerWaxDim(com.soltabex.share.ShareListener.class.getName(),info);
        registerWaxDim(com.soltabex.share.ShareSdkNeutronService.class.getName(),info);
        registerWaxDim(com.soltabex.share.SubscribeToCallback.class.getName(),info);
        registerWaxDim(com.soltabex.share.SubscribesManager.class.getName(),info);
    }

}
