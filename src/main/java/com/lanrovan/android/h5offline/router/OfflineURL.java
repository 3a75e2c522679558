/*
 * Picks the local file that serves one URL inside an offline package. A mapped path from pathMap
 * comes first. If that file is missing, the package's 404.html is used, and then a 404 page
 * bundled in the app's assets. A relative path with a ".." segment resolves to an empty path.
 * Otherwise the file's base name can send the path into another package's directory through the
 * router's resourceId map.
 */
package com.lanrovan.android.h5offline.router;

import android.net.Uri;
import android.text.TextUtils;

import com.lanrovan.android.h5offline.H5OfflineManager;
import com.lanrovan.android.resource.AndroidFile;

public class OfflineURL {
    Uri uri;//原始url，分解uri
    String mappedPath;//映射的相对地址,存在时优先使用
    String relativePath;//去掉前缀后的相对地址
    String localBasePath;//离线包本地路径
    /**
     * Last-resort page in the app's assets, used when neither the mapped file nor the package's
     * own 404.html exists.
     */
    String notFoundUrl = "file:///android_asset/h5/404/404.html";

    public OfflineURL(String url, String localBasePath, String mappedPath, String relativePath) {
        this.uri = Uri.parse(url);
        this.localBasePath = localBasePath;
        this.mappedPath = mappedPath;
        this.relativePath = relativePath;
    }


    public String resolvePath() {
        String filePath;
        if (hasMappedPath()) {
            // Example: base "/x/pkg" with mappedPath "index.html" gives "/x/pkg/index.html".
            filePath = localBasePath + "/" + mappedPath;
            if (!AndroidFile.fromPath(filePath).exists()) {
                filePath = resolve404Page(localBasePath);
            }
        } else if (hasParentSegment(relativePath)) {
            // An empty path makes OfflineResponse return no WebResourceResponse, so nothing on
            // disk is served for such URLs.
            filePath = "";
        } else {
            String baseName = getBaseName();
            if (baseName != null) {
                // The base name is treated as a resourceId. For example, "/vendor.js" resolves
                // under the package whose resourceId is "vendor". An unknown id, such as "index",
                // resolves in the package's own directory.
                String basePath = H5OfflineManager.getInstance().getRouterManager().getLocalPaths().get(baseName);
                if (TextUtils.isEmpty(basePath)) {
                    filePath = localBasePath + relativePath;
                } else {
                    // relativePath keeps its leading slash, so plain concatenation works:
                    // "/vendor.js" under "/x/pkg" gives "/x/pkg/vendor.js".
                    filePath = basePath + relativePath;
                }

            } else {
                filePath = localBasePath + relativePath;
            }

        }
        return filePath;
    }


    /**
     * Description. 取相对地址中文件名第一个点之前的部分<br>
     *
     * @return String returns
     * @example filePath = /a/b/c.html#e
     */
    public String getBaseName() {
        // Example: "/a/b/c.html" gives file "c.html" and base "c". A name that starts with a dot,
        // such as "/.env", gives an empty base.
        String fileName = relativePath.substring(relativePath.lastIndexOf('/') + 1);
        String[] segs = fileName.split("\\.");
        if (segs.length != 0)
            return segs[0];

        return null;

    }

    /**
     * Description. 判断是否存在映射 <br>
     *
     * @return boolean
     */
    public boolean hasMappedPath() {
        // True whenever pathMap had an entry for the relative path, even an empty one.
        return this.mappedPath != null;
    }

    private static boolean hasParentSegment(String path) {
        if (path == null) return false;
        // Splits on both forward and back slashes, so either separator counts.
        for (String seg : path.split("[/\\\\]")) {
            if ("..".equals(seg)) return true;
        }
        return false;
    }

    private String resolve404Page(String localBasePath) {
        // The package's own 404.html at its root is preferred over the asset page.
        String _404FilePath = localBasePath + "/404.html";
        if (!AndroidFile.fromPath(_404FilePath).exists()) {
            _404FilePath = notFoundUrl;
        }
        return _404FilePath;
    }

}
