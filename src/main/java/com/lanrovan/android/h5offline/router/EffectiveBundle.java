/*
 * Describes one installed offline package: its resource, local directory, resourceId and the
 * pathMap read from its config. resolveUrl strips the package's host+path prefix from a URL and
 * looks up the remainder in pathMap. It then builds an OfflineURL, which picks the local file that
 * serves the URL.
 */
package com.lanrovan.android.h5offline.router;

import android.net.Uri;

import com.lanrovan.android.resource.AndroidFile;
import com.lanrovan.android.resource.resource.WaxResource;

import java.util.Map;

public class EffectiveBundle {

    /*
     * resourceId
     */
    private String resourceId;

    /*
     * 静态资源
     */
    private WaxResource waxResource;
    /**
     * 本地存放路径
     */

    private AndroidFile localPkg;

    private Map<String, String> pathMap;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Needs waxResource to be set first; BundleBuilder sets it before returning a bundle.
     */
    public String getShasum() {
        return waxResource.getShasum();
    }

    public WaxResource getWaxResource() {
        return waxResource;
    }

    public void setWaxResource(WaxResource waxResource) {
        this.waxResource = waxResource;
    }

    public AndroidFile getLocalPkg() {
        return localPkg;
    }

    public void setLocalPkg(AndroidFile localPkg) {
        this.localPkg = localPkg;
    }

    public void setPathMap(Map<String, String> pathMap) {
        this.pathMap = pathMap;
    }

    /**
     * Description. 获取路由<br> 根据当前的URL查询表格，或者某些文件的真实路径
     *
     * @param url 原始URL
     * @param pathPrefix 离线包对应的路径前缀（域名+路径）
     * @return OfflineURL
     */
    public OfflineURL resolveUrl(String url, String pathPrefix) {

        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        String path = domain + uri.getPath();
        path = path.substring(pathPrefix.length());

        String h5Path = pathMap.get(path);

        // A URL equal to the prefix leaves an empty remainder, which is looked up under the "/"
        // key instead.
        if (path != null && path.length() == 0){
            h5Path = pathMap.get("/");
        }

        // h5Path may be null, and OfflineURL then falls back to the relative path.
        return new OfflineURL(url, getLocalPkg().getPath(), h5Path, path);
    }

    @Override
    public String toString() {
        return "EffectiveBundle{" +
                ", resource=" + waxResource +
                ", localPkgPath='" + localPkg.getPath() + '\'' +
                ", pathMap=" + pathMap +
                '}';
    }
}
