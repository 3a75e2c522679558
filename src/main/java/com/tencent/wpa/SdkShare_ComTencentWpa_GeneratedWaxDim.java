/*
 * Registers WPA's class name with a WaxInfo for "sdk-share"; init receives 1, matching the single
 * registerWaxDim call.
 */
package com.tencent.wpa;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
@SuppressWarnings("ALL")
public class SdkShare_ComTencentWpa_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentWpa_GeneratedWaxDim() {
        super.init(1);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
		registerWaxDim(WPA.class.getName(), waxInfo);
    }
}
