package com.lanrovan.android.configsdk.waxdim;

import com.lanrovan.android.configsdk.vo.WaxInfo;

/**
 * Base of a module's generated registration: its constructor registers the module's classes with
 * {@link WaxDimManager}.
 */
public abstract class WaxDim {

    /**
     * Called first with the number of registrations that follow.
     */
    protected void init(int count) {
    }

    protected void registerWaxDim(String className, WaxInfo waxInfo) {
        WaxDimManager.getInstance().register(className, waxInfo);
    }
}
