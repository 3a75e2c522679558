/*
 * Registers the nine share and auth types of this package, from AuthBase to WeiXinCircle, with the
 * WaxDim base. The constructor first calls init(9), then passes each class name and one shared
 * WaxInfo ("sdk-share", "1.1.11") to registerWaxDim.
 */
package com.soltabex.share.auth;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
public class SdkShare_ComLanrovan365ShareAuth_GeneratedWaxDim extends WaxDim {
    public SdkShare_ComLanrovan365ShareAuth_GeneratedWaxDim() {
        super.init(9);

        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");

        registerWaxDim(AuthBase.class.getName(), waxInfo);
        registerWaxDim(BaseQQ.class.getName(), waxInfo);
        registerWaxDim(BaseWeiXinShare.class.getName(), waxInfo);
        registerWaxDim(IAuth.class.getName(), waxInfo);
        registerWaxDim(QQ.class.getName(), waxInfo);
        registerWaxDim(QZone.class.getName(), waxInfo);
        registerWaxDim(SinaWeibo.class.getName(), waxInfo);
        registerWaxDim(WeiXin.class.getName(), waxInfo);
        registerWaxDim(WeiXinCircle.class.getName(), waxInfo);
    }
}
