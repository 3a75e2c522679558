/*
 * Adapts IDownloader to the Thunder download library. Each call builds a request that writes url
 * to dest, replacing any existing file, and maps Thunder's success and failure callbacks onto the
 * given callback.
 */
package com.lanrovan.android.planckofflineinitsdk;

import com.lanrovan.android.resource.ICallback;
import com.lanrovan.android.resource.IDownloader;
import com.lanrovan.android.thunder.request.Callback;
import com.lanrovan.android.thunder.request.ThunderDownloadRequest;
import com.lanrovan.android.thunder.request.ThunderRequestManager;

public class ThunderDownloader implements IDownloader {

    @Override
    public void download(String url, String dest, final ICallback<Boolean> callback) {
        ThunderDownloadRequest request =
                new ThunderDownloadRequest.Builder()
                        .setUrl(url).setFilePath(dest)
                        .setDownloadType(0)
                        .setOverwrite(true)
                        .setCallback(new Callback() {
                            @Override
                            public void onSuccess(ThunderDownloadRequest request) {
                                callback.onSuccess(true);
                            }

                            @Override
                            public void onFailure(ThunderDownloadRequest request, Throwable e) {
                                callback.onError(e);
                            }
                        }).build();
        // A non-zero result from submit is treated as a failed submission and reported at once on
        // the calling thread, with that code in the message.
        int res = ThunderRequestManager.getInstance().submit(request);
        if (res != 0) {
            callback.onError(new Exception("download request failed:" + res));
        }
    }
}
