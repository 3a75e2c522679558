/*
 * Registers six class names from this package, FileManager through WeiyunFile, each with the same
 * WaxInfo for "sdk-share"; the count 6 passed to init equals the number of registerWaxDim calls
 * that follow.
 */
package com.tencent.weiyun;

import androidx.annotation.Keep;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDim;

@Keep
@SuppressWarnings("ALL")
public class SdkShare_ComTencentWeiyun_GeneratedWaxDim extends WaxDim {

    public SdkShare_ComTencentWeiyun_GeneratedWaxDim() {
        super.init(6);
        WaxInfo waxInfo = new WaxInfo("sdk-share", "1.1.11");
		registerWaxDim(FileManager.class.getName(), waxInfo);
		registerWaxDim(IDownLoadFileCallBack.class.getName(), waxInfo);
		registerWaxDim(IGetFileListListener.class.getName(), waxInfo);
		registerWaxDim(IUploadFileCallBack.class.getName(), waxInfo);
		registerWaxDim(RecordManager.class.getName(), waxInfo);
		registerWaxDim(WeiyunFile.class.getName(), waxInfo);
    }
}
