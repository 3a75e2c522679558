/*
 * Holds one download request: the source URL, the destination file path and the callback told of
 * the outcome, all set once in the constructor with no setters.
 */
package com.lanrovan.android.aappcoin.util.download;

public class DownloadFileInfo {

    private String url = null;
    private String path = null;
    private DownloadFileCallBack callback = null;

    public DownloadFileInfo(String url, String path, DownloadFileCallBack callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public DownloadFileCallBack getCallback() {
        return callback;
    }
}
