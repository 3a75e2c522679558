/*
 * Maps page and resource URLs to files inside downloaded offline packages and keeps the package
 * list current. A lookup starts a dispatch request when more than two minutes have passed since
 * the last one started. It then matches the URL against the package list by host+path prefix,
 * builds or reuses that package's local state, and resolves a file path. Dispatch replies arrive
 * in onResponse, which replaces the list, caches it to disk, downloads each distinct package URL,
 * and reloads the current page when a forced package has changed.
 */
package com.lanrovan.android.h5offline.router;

import android.net.Uri;
import android.util.Log;

import com.lanrovan.android.h5offline.DownloadServicesTask;
import com.lanrovan.android.h5offline.H5OfflineManager;
import com.lanrovan.android.h5offline.OfflineResponse;
import com.lanrovan.android.resource.ICallback;
import com.lanrovan.android.resource.interfaces.Result;
import com.lanrovan.android.resource.resource.WaxRemoteResource;
import com.lanrovan.android.resource.vo.Wax;
import com.lanrovan.android.trinityinterface.ITrinityCallback;
import com.lanrovan.android.trinityinterface.Response;
import com.lanrovan.android.trinityinterface.TrinityError;
import com.lanrovan.android.trinitymanage.TrinityManage;
import com.lanrovan.android.trinitymanage.vo.H5Bundle;
import com.lanrovan.android.trinitymanage.vo.WaxBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:<br>
 * 路由管理器，负责下行请求
 * <br>
 */
 public class RouterManager implements Response.ErrorListener, Response.Listener {
    /**
     * Starts at 0, so the first lookup always starts a dispatch request.
     */
    private long lastUpdateTime;
    //两分钟间隔
    private int refreshIntervalMs = 2 * 60 * 1000;

    /**
     * Holds built packages keyed by name. localPaths maps each built package's resourceId to its
     * local directory, and OfflineURL reads it to serve files from another package.
     */
    private Map<String, EffectiveBundle> effectiveBundles = Collections.synchronizedMap(new HashMap<String, EffectiveBundle>());
    private Map<String, String> localPaths = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Null until the first lookup loads it from the cache file or the repository; each dispatch
     * reply replaces it.
     */
    private List<H5Bundle> bundles = null;

    BundleBuilder bundleBuilder = new BundleBuilder();

    private String tag = "RouterManager";

    @Override
    public void onResponse(Object response) {
        // The reply is cast to String; DownloadServicesTask is where this object is registered as
        // the listener.
        updateRouteTable((String)response);
        return;
    }

    public OfflineResponse getOfflineResponse(String url) {
        OfflineResponse result;
        try {
            if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                TrinityManage.getInstance().getLogger().info(tag,"请求下发服务");
                new DownloadServicesTask().execute();
                // The timestamp is set when the task starts, not when it replies, so a failed
                // request still waits the full interval before the next try.
                lastUpdateTime = System.currentTimeMillis();
            }
            result = buildResponse(url);

        } catch (Throwable e) {
            // Any exception or error during lookup gives a null response instead of propagating.
            Log.d(tag, "get offline response failed", e);
            result = null;
        }

        return result;
    }

    private OfflineResponse buildResponse(String url) {

        TrinityManage.getInstance().getLogger().info(tag,"start url: " + url);

        // Each early exit below returns this object with a null path, so toWebResourceResponse
        // yields null: no matching package, a package with no URL, or a package not yet installed.
        OfflineResponse result = new OfflineResponse();

        H5Bundle remoteBundle = findH5Bundle(url);
        if (remoteBundle == null) {
            TrinityManage.getInstance().getLogger().info(tag,"没有发现离线包");
            return result;
        } else {
            result.setWax(remoteBundle.getWaxBean());
        }

        if (remoteBundle.getUrl() == null) {
            //没有URL表示不使用离线包
            TrinityManage.getInstance().getLogger().info(tag,"没有 URL 表示不使用离线包");
            return result;
        }

        EffectiveBundle localBundle = getEffectiveBundle(remoteBundle.getWaxBean().getName());
        if (localBundle == null) {
            //本地没有表示没有下载完成
            TrinityManage.getInstance().getLogger().info(tag,"离线包没有下载完成");
            return result;
        }else {
            // If the shasum check below exits early, the response keeps this package-level path
            // rather than a file within the package.
            result.setPath(localBundle.getWaxResource().getPath());
        }

        OfflineURL offlineURL = localBundle.resolveUrl(url,remoteBundle.getPath());

        // Only mapped URLs are held back when the installed shasum differs from the dispatched
        // one. Unmapped resources still resolve from the older local copy.
        if (offlineURL.hasMappedPath() && !localBundle.getShasum().equals(remoteBundle.getShasum())) {
            TrinityManage.getInstance().getLogger().info(tag,"线上有更新使用线上");
            return result;
        } else {
            result.setPath(offlineURL.resolvePath());
        }

        TrinityManage.getInstance().getLogger().info(tag,"离线包路径： "+result.getPath());

        return result;
    }

    /**
     * Description. resourceId 到离线包本地路径的映射<br>
     */
    public Map<String, String> getLocalPaths() {
        return localPaths;
    }

    private EffectiveBundle getEffectiveBundle(String name) {
        EffectiveBundle effectiveBundle = effectiveBundles.get(name);
        // Built on the first request for a name and then cached. A null build, meaning not
        // installed, is not cached, so every later lookup asks the repository again.
        if (effectiveBundle == null) {
            effectiveBundle = bundleBuilder.buildEffectiveBundle(name);

            if (effectiveBundle != null) {
                effectiveBundles.put(name, effectiveBundle);
                // The key is null when config.json has no resourceId.
                localPaths.put(effectiveBundle.getResourceId(), effectiveBundle.getLocalPkg().getPath());
            }
        }

        return effectiveBundle;
    }

    /**
     * Description. 根据URL查找h5离线包<br>
     *
     * @param url 页面URL
     * @return H5Bundle 匹配
     */
    private synchronized H5Bundle findH5Bundle(String url) {

        // The lazy load runs under this method's lock, so concurrent first lookups load only once.
        if (this.bundles == null) {
            bundles = bundleBuilder.loadBundles();
        }

        if (url == null || url.length() == 0) return null;

        Uri uri = Uri.parse(url);

        String host = uri.getHost();

        // Both sides get a trailing slash, so prefix "a.example/app" matches "a.example/app/x/"
        // but not "a.example/apple/". The first matching entry in list order wins.
        String path = host + uri.getPath() + "/";

        for (H5Bundle h : bundles) {
            if (path.startsWith(h.getPath() + "/")) {
                return h;
            }

        }

        return null;
    }

    public void removeEffectiveBundle(String bundleId) {
        // Only the cached bundle is dropped; its localPaths entry stays until a rebuild puts a new
        // value for the same resourceId.
        effectiveBundles.remove(bundleId);
    }

    public void updateRouteTable(String response) {
        // Order matters here. The reply is parsed first, so a reply that fails to decrypt or parse
        // throws before the cache file is overwritten. Next the original encrypted text is
        // written, and then prefetch and forced reload run on the new list. The route table update
        // is started whatever the reply holds.
        try {

            TrinityManage.getInstance().getRouteTable().update(new ITrinityCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    TrinityManage.getInstance().getLogger().info(tag, "统跳路由表已更新：" + result + "");
                }

                @Override
                public void onError(TrinityError error) {
                    TrinityManage.getInstance().getLogger().error(tag, "统跳路由表更新失败：" + error.getMessage() + "");
                }
            });

            // An empty reply sets the list to null, and the logging line then throws into the
            // catch below.
            this.bundles = this.bundleBuilder.parseBundles(response);
            TrinityManage.getInstance().getLogger().info(tag, this.bundles.toString());

            //写到缓存
            FileUtils.writeBytes(response.getBytes(), FileUtils.getCacheDir() + "/" + BundleBuilder.infoFileName);

            //路由表更新后预拉离线包
            prefetchWaxResources(this.bundles);

            //路由表更新后，检查有没有需要强制刷新的URL
            reloadIfForced(this.bundles);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下发服务请求失败时只记录日志
     * @param error
     */
    @Override
    public void onErrorResponse(TrinityError error) {
        TrinityManage.getInstance().getLogger().error(tag,error.getMessage());
    }

    /**
     * 预拉离线包资源
     * @param bundles
     */
    private void prefetchWaxResources(List<H5Bundle> bundles) {
        // Skips a URL already seen in this pass, so entries that share a URL are downloaded once.
        List<String> queue = new ArrayList<>();

        for (final H5Bundle h5Bundle : bundles) {
            //跳过没有URL或者已经处理过的
            if(h5Bundle.getUrl() == null || queue.contains(h5Bundle.getUrl())){
                continue;
            }
            queue.add(h5Bundle.getUrl());
            WaxBean waxBean = h5Bundle.getWaxBean();
            Wax wax = new Wax(waxBean.getName(),waxBean.getVersion(),waxBean.getPatch(),waxBean.getBuild());
            WaxRemoteResource remoteRes = new WaxRemoteResource(wax,h5Bundle.getUrl(),h5Bundle.getShasum());
            // The download runs through the resource policy. onError does nothing, so a failed
            // download leaves the installed package and its cached bundle as they were.
            H5OfflineManager.getInstance().getResourcePolicy().download(remoteRes, new ICallback<Result<WaxRemoteResource>>() {
            @Override
                public void onSuccess(Result<WaxRemoteResource> result) {
                try {
                    // Code 0 counts as success. The download is applied and the cached bundle
                    // dropped, so the next lookup rebuilds it from the newly installed files.
                    if(result.code == 0){

                        H5OfflineManager.getInstance().getResourcePolicy().apply(new WaxRemoteResource[]{result.data});
                        String bundleId = result.data.getWax().getName();
                        TrinityManage.getInstance().getLogger().info(tag, "生效 SDK: " + bundleId);
                        H5OfflineManager.getInstance().getRouterManager().removeEffectiveBundle(bundleId);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
        }
    }

     /**
      * 根据新的资源列表，检测当前的页面是用的哪个下载包，是否需要强制刷新.
      *
      * @param bundles
      */
     private void reloadIfForced(List<H5Bundle> bundles) {
         if (bundles != null) {
             // Uses the WebView's current URL, so the host must set a webview interface before a
             // dispatch reply arrives.
             String url = H5OfflineManager.getInstance().getWebviewInterface().getUrl();
             H5Bundle h5Bundle = findH5Bundle(url);

             if (h5Bundle != null && h5Bundle.getForceReload()) {

                 EffectiveBundle localBundle = getEffectiveBundle(h5Bundle.getWaxBean().getName());

                 // Reloads only when the installed copy's shasum differs from the dispatched one;
                 // the local bundle is built here if it is not cached yet.
                 if (!localBundle.getShasum().equals(h5Bundle.getShasum())) {
                     TrinityManage.getInstance().getLogger().info(tag, "强制刷新 URL : " + url + "");
                     H5OfflineManager.getInstance().getWebviewInterface().reload(url);
                 }

             }

         }

     }

}
