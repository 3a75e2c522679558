/*
 * Callback for a download's outcome: the URL on success, the error on failure.
 */
package com.lanrovan.android.aappcoin.util.download;

public interface DownloadFileCallBack {

    void onSuccess(String url);

    void onFailure(Throwable error);
}
