/*
 * Carries the result of routing one URL: a local file path, which stays null when no offline copy
 * applies, and the matched package's wax info for logging. toWebResourceResponse opens that path
 * and wraps it with the manager's extension-based MIME type and UTF-8 encoding.
 */
package com.lanrovan.android.h5offline;

import android.webkit.WebResourceResponse;

import com.lanrovan.android.resource.AndroidFile;
import com.lanrovan.android.trinitymanage.vo.WaxBean;

import java.io.IOException;
import java.io.InputStream;

/**
 * Description:<br>
 * 返回结果
 */
public class OfflineResponse {

    private String path;

    private WaxBean wax;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setWax(WaxBean wax) {
        this.wax = wax;
    }

    public WebResourceResponse toWebResourceResponse() throws IOException {

        String filename = path;
        InputStream inputStream = null;
        // A null or empty path means there is no offline file, and the method returns null.
        if (filename != null && filename.length() != 0) {
            inputStream = AndroidFile.fromPath(filename).openStream();
        }

        if (inputStream != null) {
            return new WebResourceResponse(H5OfflineManager.getInstance().getMimeType(getPath()), "UTF-8", inputStream);
        }
        return null;
    }

    @Override
    public String toString() {
        return "OfflineResponse{" +
                "path='" + path + '\'' +
                ", wax=" + wax +
                '}';
    }
}
