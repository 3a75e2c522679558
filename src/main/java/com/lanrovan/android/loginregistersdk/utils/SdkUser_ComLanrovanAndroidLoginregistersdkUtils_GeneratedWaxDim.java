/*
 * Registers the fully qualified names of the sixteen utility classes in this package with the
 * WaxDim base class, each paired with one shared WaxInfo built from the module name and its
 * version string. Each name comes from getName on a class literal, so the registered strings
 * follow the classes' actual names when a class is renamed. The Keep annotation tells code
 * shrinkers to retain this class.
 */
package com.lanrovan.android.loginregistersdk.utils;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

/**
 * 自动生成的代码，请勿修改！
 */
@Keep
public class SdkUser_ComLanrovanAndroidLoginregistersdkUtils_GeneratedWaxDim extends WaxDim {

    public SdkUser_ComLanrovanAndroidLoginregistersdkUtils_GeneratedWaxDim() {
        // The count passed to init, 16, equals the number of registerWaxDim calls below; keep the
        // two in step when adding or removing a class.
        super.init(16);
        WaxInfo waxInfo = new WaxInfo("sdk-user", "3.7.4");
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.Base64.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.DoneBuilder.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.HasLoginInAccountUtils.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.ListInfoResult.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.LrActivityUtils.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.LrAppUtils.class.getName(), waxInfo);
        // A class literal does not trigger class initialisation, so registering LrHeadPicUtils
        // here does not run its static initialisers, which read the SDK context and resolve the
        // photo directory.
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.LrHeadPicUtils.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.LrIoUtils.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.LrMD5Utls.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.LrMsgPackStorageUtils.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.LrStorageUtils.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.LrTranEncoder.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.NetUtils.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.SharedPreferencesCompat.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.StrUtils.class.getName(), waxInfo);
        registerWaxDim(com.lanrovan.android.loginregistersdk.utils.UtlPopupDialog.class.getName(), waxInfo);

    }
}
