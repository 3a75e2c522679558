/*
 * Registers NeutronFundService's class name with a WaxInfo for "rn-fund-mine"; the count 1 passed
 * to init matches the single registerWaxDim call.
 */
package com.lanrovan.android;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
@SuppressWarnings("ALL")
public class RnFundMine_ComLanrovanAndroid_GeneratedWaxDim extends WaxDim {

    public RnFundMine_ComLanrovanAndroid_GeneratedWaxDim() {
        super.init(1);
        WaxInfo waxInfo = new WaxInfo("rn-fund-mine", "2.0.13");
		registerWaxDim(NeutronFundService.class.getName(), waxInfo);
    }
}
