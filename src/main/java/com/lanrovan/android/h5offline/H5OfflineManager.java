/*
 * Process-wide singleton that holds the host-supplied network, kernel, webview and downloader
 * objects, the dispatch base URL, and the one RouterManager used both for URL lookups and for
 * dispatch replies. The setters return this so they can be chained, and they must run before
 * initResourcePolicy. initResourcePolicy hands the current downloader to the resource policy
 * builder, so a later setDownloader does not reach a policy that is already built.
 * requestOfflineResponse maps a URL to an offline response by delegating to the router.
 */
package com.lanrovan.android.h5offline;

import android.webkit.MimeTypeMap;

import com.lanrovan.android.h5offline.router.RouterManager;
import com.lanrovan.android.resource.IDownloader;
import com.lanrovan.android.resource.ResourcePolicyBuilder;
import com.lanrovan.android.resource.interfaces.IResourcePolicy;
import com.lanrovan.android.trinityinterface.IKernelInterface;
import com.lanrovan.android.trinityinterface.INetworkInterface;
import com.lanrovan.android.trinityinterface.IWebviewInterface;
import com.lanrovan.android.trinitymanage.TrinityManage;

/**
 * Description:<br>
 * 外部接口调用
 */
public class H5OfflineManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static H5OfflineManager instance = new H5OfflineManager();
    private IWebviewInterface webviewInterface;
    private INetworkInterface networkInterface;
    private IKernelInterface kernelInterface;
    private IResourcePolicy resourcePolicy;
    private IDownloader downloader;

    /**
     * The same router is returned by getRouterManager and registered by DownloadServicesTask as
     * the request's listener and error listener.
     */
    private final RouterManager routerManager = new RouterManager();

    /**
     * While this is null, DownloadServicesTask uses its built-in default host.
     */
    private String baseUrl = null;

    private H5OfflineManager(){}

    public static H5OfflineManager getInstance(){
        return instance;
    }

    public H5OfflineManager setNetworkInterface(INetworkInterface networkInterface){
        this.networkInterface = networkInterface;
        return this;
    }

    public H5OfflineManager setKernelInterface(IKernelInterface kernelInterface){
        this.kernelInterface = kernelInterface;
        return this;
    }

    public H5OfflineManager setWebviewInterface(IWebviewInterface webviewInterface){
        this.webviewInterface = webviewInterface;
        return this;
    }

    public H5OfflineManager setDownloader(IDownloader downloader){
        this.downloader = downloader;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void initResourcePolicy(){
        // Until this runs, getResourcePolicy returns null, and router lookups through it throw;
        // getOfflineResponse turns that into a null response. It needs the downloader and the
        // TrinityManage context already set.
        resourcePolicy =  new ResourcePolicyBuilder()
                .setName("h5")
                .setContext(TrinityManage.getInstance().getContext())
                .setDownloader(downloader)
                .setBuiltInCollector(new H5BuiltInWaxResourceCollector())
                .build();

    }

    public IWebviewInterface getWebviewInterface() {
        return webviewInterface;
    }

    public INetworkInterface getNetworkInterface(){
        return networkInterface;
    }

    public IKernelInterface getKernelInterface() {
        return kernelInterface;
    }

    public IResourcePolicy getResourcePolicy() {
        return resourcePolicy;
    }


    public RouterManager getRouterManager() {
        return routerManager;
    }

    /**
     * 调用最新的资源包的接口
     * @param url 请求的URL
     * @return OfflineResponse
     */
    public OfflineResponse requestOfflineResponse(String url) {
        return routerManager.getOfflineResponse(url);
    }

    String getMimeType(String path) {
        // Derives the type from the path's extension, e.g. "a/index.html" gives "html" and then
        // "text/html"; an unknown or missing extension gives null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
    }
}
