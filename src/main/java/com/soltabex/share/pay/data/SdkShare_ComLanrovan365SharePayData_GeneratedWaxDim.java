/*
 * Registers the pay package's three data classes with one WaxInfo for the sdk-share component:
 * auth info, repayment record and result. The 3 given to init matches those three registerWaxDim
 * calls.
 */
package com.soltabex.share.pay.data;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

/**
 *
 * sdk-share sdk组件化导出服务描述符
 *
 * 此文件为自动生成文件请勿修改此文件
 */


@Keep()
@SuppressWarnings("unused")
public class SdkShare_ComLanrovan365SharePayData_GeneratedWaxDim extends WaxDim{

    public SdkShare_ComLanrovan365SharePayData_GeneratedWaxDim() {

        super.init(3);

        WaxInfo mWaxInfo;
        mWaxInfo = new WaxInfo("sdk-share", "1.1.11");
        registerWaxDim(RePaymentAuthInfo.class.getName(), mWaxInfo);
        registerWaxDim(RepaymentInfo.class.getName(), mWaxInfo);
        registerWaxDim(Result.class.getName(), mWaxInfo);

    }

}
