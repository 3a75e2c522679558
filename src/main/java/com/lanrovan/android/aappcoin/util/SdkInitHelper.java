/*
 * Starts the app's SDKs once per process from an Application. init guards with a static flag, then
 * initSdks runs a fixed sequence: base storage with the bundled default manifest, host SDK setup
 * with the agreement flag, routing and auth, the React bridge, launchers, web view middlewares,
 * user auth, consent-gated tasks and sharing. It ends by registering URL processors for web and
 * share links. Tracking starts after that, and only if the user has agreed. fetchManifest can
 * later replace the stored manifest with a validated server copy.
 */
package com.lanrovan.android.aappcoin.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.Volley;
import com.android.wacai.webview.WebViewSDK;
import com.android.wacai.webview.WebViewSDKLauncher;
import com.android.wacai.webview.middleware.MiddlewareManager;
import com.fund.wax.FundWaxLauncher;
import com.google.gson.Gson;
import com.lanrovan.android.aappcoin.Frame;
import com.lanrovan.android.aappcoin.agreement.UserAgreementHelper;
import com.lanrovan.android.aappcoin.data.StorageManager;
import com.lanrovan.android.aappcoin.data.entity.StartPage.Manifest;
import com.lanrovan.android.aappcoin.data.network.Api;
import com.lanrovan.android.aappcoin.internal.FundCoinHostInfo;
import com.lanrovan.android.aappcoin.internal.middleware.FundOnWebViewActive;
import com.lanrovan.android.aappcoin.internal.middleware.FundOpenHardWareMiddleWare;
import com.lanrovan.android.aappcoin.internal.middleware.FundThemeMiddleWare;
import com.lanrovan.android.aappcoin.internal.middleware.FundTokenFailureMiddleware;
import com.lanrovan.android.aappcoin.internal.middleware.GetImageByCameraMiddleware;
import com.lanrovan.android.aappcoin.internal.middleware.JumpSystemBrowserMiddleWare;
import com.lanrovan.android.aappcoin.internal.middleware.JumpThirdAppMiddleWare;
import com.lanrovan.android.aappcoin.internal.middleware.PullToRefreshMiddleWare;
import com.lanrovan.android.aappcoin.internal.middleware.ResetPwdBridgeMiddleWare;
import com.lanrovan.android.aappcoin.internal.middleware.SXBPaySuccessMiddleWare;
import com.lanrovan.android.aappcoin.internal.middleware.setRefreshEnableBridgeMiddleWare;
import com.lanrovan.android.aappcoin.internal.sdk.FundAuthInfo;
import com.lanrovan.android.aappcoin.util.download.DownloadFileManager;
import com.lanrovan.android.auth.AuthManager;
import com.lanrovan.android.auth.AuthSDKLauncher;
import com.lanrovan.android.financelib.burypoint.SkylineHelper;
import com.lanrovan.android.loginregistersdk.UserCenter;
import com.lanrovan.android.loginregistersdk.UserCenterLauncher;
import com.lanrovan.android.middleware.ex.GalleryBridgeMiddleWare;
import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.prismclient.PrismClient;
import com.lanrovan.android.prismmonitorclient.PrismMonitor;
import com.lanrovan.android.reduxpigeon.PigeonReactModule;
import com.lanrovan.android.reduxpigeon.PigeonRegisterUtils;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.ReactConfiguration;
import com.lanrovan.android.rn.bridge.ReactPackageManager;
import com.lanrovan.android.trinityinit.TrinityInit;
import com.lanrovan.fund.FundCoinMineSDKLauncher;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.Processor;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.NilResultData;
import com.lanrovan.lib.link.result.ResultData;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareController;
import com.soltabex.share.pay.IRePayInfo;
import com.soltabex.share.pay.data.RePaymentAuthInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SdkInitHelper {

    /**
     * Set true before the steps run, so every later call to init returns at once, whether or not
     * the first run finished.
     */
    static private boolean initialized = false;

    public static void init(@NonNull Application application) {
        if (initialized) {
            return;
        }
        initialized = true;

        // Must come before initTracking, because initHostSdks inside it copies the agreement state
        // that initTracking checks.
        initSdks(application);

        initTracking(application);
    }

    private static void initSdks(Application application) {
        // Runs first because StorageManager has to be initialized before anything writes to it,
        // starting with the manifest seeded here.
        initBaseServices(application);

        // Sets SDKManager's agreed flag, which activateTasks and initTracking read later in this
        // same startup.
        initHostSdks(application);

        TrinityInit.init();

        NeutronManage.getInstance().requestRouterRewrite();

        AuthManager.getInstance().init();

        initReact(application);

        registerLaunchers();

        registerMiddlewares();


        registerUserAuth();

        // Does nothing until the user has agreed; it is public, so it can be called again once
        // agreement is given.
        activateTasks();

        initShare(application);

        // http/https links are opened in the web view
        UrlDistributor.register(new Processor() {
            @Override
            public ResultData process(Context context, String url, Object proxy) {
                WebViewSDK.open(context, url);
                return new NilResultData();
            }
        }, null, "http", "https");

        // The second processor receives links registered under "share" with the lanrovan,
        // wacaifinance and wacaimsupermarket schemes and passes them to ShareUtil.share, ignoring
        // its boolean result.
        UrlDistributor.register(new Processor() {
            @Override
            public ResultData process(Context context, String url, Object args) {
                ShareUtil.share(context, url);
                return new NilResultData();
            }
        }, "share", "lanrovan", "wacaifinance", "wacaimsupermarket");
    }

    /**
     * Fetches on an IO thread and saves on the main thread; a failed request goes to logError, so
     * the stored manifest stays as it was.
     */
    public static void fetchManifest() {
        Api.getManifest(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                manifest -> saveManifest(manifest),
                throwable -> logError(throwable));
    }

    /**
     * Empty body, so a failed manifest fetch has no visible effect.
     */
    private static void logError(Throwable throwable) {
    }

    private static void saveManifest(Manifest manifest) {

        // A null or invalid manifest is ignored, which keeps the bundled default or an earlier
        // saved copy.
        if (manifest == null || !manifest.isValidate()) {
            return;
        }

        // Stored as JSON under APP_MANIFEST, the same key that startManager.getManifest parses
        // back into a Manifest.
        String data = new Gson().toJson(manifest);
        StorageManager.putString("APP_MANIFEST", data);
    }

    public static void activateTasks() {
        if (!SDKManager.getInstance().isAgreed()) {
            return;
        }

        ActivateTaskUtils.activate();
    }

    /**
     * Skipped entirely without agreement; Prism starts before the analytics helper, which is keyed
     * by the package name.
     */
    public static void initTracking(Application application) {
        if(!SDKManager.getInstance().isAgreed()) {
            return;
        }
        startPrism();
        SkylineHelper.init(application.getPackageName(), "http://log.analytics.example/sensor/sa?project=app", false);
    }

    /**
     * Registers twelve middlewares, in this order, on the web view SDK's shared MiddlewareManager;
     * it runs after the launchers are registered.
     */
    private static void registerMiddlewares() {
        MiddlewareManager.getInstance().register(new FundTokenFailureMiddleware());
        MiddlewareManager.getInstance().register(new PullToRefreshMiddleWare());

        MiddlewareManager.getInstance().register(new FundThemeMiddleWare());
        MiddlewareManager.getInstance().register(new ResetPwdBridgeMiddleWare());
        MiddlewareManager.getInstance().register(new GalleryBridgeMiddleWare());
        MiddlewareManager.getInstance().register(new SXBPaySuccessMiddleWare());
        MiddlewareManager.getInstance().register(new GetImageByCameraMiddleware());
        MiddlewareManager.getInstance().register(new setRefreshEnableBridgeMiddleWare());
        MiddlewareManager.getInstance().register(new FundOpenHardWareMiddleWare());
        MiddlewareManager.getInstance().register(new FundOnWebViewActive());
        MiddlewareManager.getInstance().register(new JumpSystemBrowserMiddleWare());
        MiddlewareManager.getInstance().register(new JumpThirdAppMiddleWare());

    }

    private static void initBaseServices(Context context) {
        Frame.setContext(context);
        StorageManager.init(context);

        DownloadFileManager.getInstance().setRequestQueue(Volley.newRequestQueue(context));

        //init manifest
        String json = CoinFileUtil.readAssetFile(context, "config/newDefault.json");
        // Overwrites APP_MANIFEST with the bundled asset on each init, so a manifest fetched
        // earlier is replaced until fetchManifest succeeds again.
        StorageManager.putString("APP_MANIFEST", json);
    }

    /**
     * Calls RouteUtil.init, then builds the QQ, WeChat and WeChat Moments auth entries from
     * FundAuthInfo and hands them to ShareController.
     */
    private static void initShare(Application application) {

        RouteUtil.init();
        Map<AuthType, IAuthInfo> authMap = new HashMap<>();
        authMap.put(AuthType.TYPE_QQ, FundAuthInfo.getAuthInfo(AuthType.TYPE_QQ));
        authMap.put(AuthType.TYPE_WEIXIN, FundAuthInfo.getAuthInfo(AuthType.TYPE_WEIXIN));
        authMap.put(AuthType.TYPE_WEIXIN_CIRCLE, FundAuthInfo.getAuthInfo(AuthType.TYPE_WEIXIN_CIRCLE));
        Log.d("ShareController --> ", authMap.toString());
        // The repayment info provider always returns null.
        ShareController.init(application, new IRePayInfo() {
            @Override
            public RePaymentAuthInfo getAuthInfo() {
                return null;
            }
        }, authMap);
    }

    public static void initHostSdks(Application application) {
        FundCoinHostInfo fundCoinHostInfo = new FundCoinHostInfo(application);

        // The same FundCoinHostInfo object is passed for both host parameters.
        SDKManager.getInstance().init(application, fundCoinHostInfo, fundCoinHostInfo);

        // A second, separately packaged SDKManager is initialized with the application only, with
        // null for both other arguments.
        com.lanrovan.android.SDKManager.sdk.SDKManager.getInstance().init(application, null, null);

        // Copies the saved user agreement into SDKManager; every consent check in this class reads
        // this flag.
        SDKManager.getInstance().setAgreed(UserAgreementHelper.isAgreed());
    }

    private static void startPrism() {
        PrismClient.getInstance().start();
        PrismMonitor.getInstance().start();
    }

    private static void registerUserAuth() {
        UserCenter.getInstance().addAuthInfo(FundAuthInfo.getAuthInfo(AuthType.TYPE_QQ));
        UserCenter.getInstance().addAuthInfo(FundAuthInfo.getAuthInfo(AuthType.TYPE_WEIXIN));
    }

    /**
     * Collects five launcher classes; PigeonRegisterUtils.register runs before the list goes to
     * SDKManager, and reserved is called last.
     */
    private static void registerLaunchers() {
        List<Class> launchers = new ArrayList<>();
        launchers.add(AuthSDKLauncher.class);
        launchers.add(WebViewSDKLauncher.class);
        launchers.add(UserCenterLauncher.class);
        launchers.add(FundCoinMineSDKLauncher.class);
        launchers.add(FundWaxLauncher.class);

        PigeonRegisterUtils.register();

        SDKManager.getInstance().registerLaunchers(launchers);

        reserved();
    }

    /**
     * The Pigeon module must be added to ReactPackageManager before ReactBridgeSDK.init, and debug
     * mode is turned off through the configuration set first.
     */
    private static void initReact(Application application) {
        ReactPackageManager.addPackage(PigeonReactModule.class);

        ReactConfiguration configuration = new ReactConfiguration();
        configuration.setDebug(false);
        ReactBridgeSDK.setConfiguration(configuration);

        ReactBridgeSDK.init(application);
    }

    /**
     * Empty body; calling it has no effect.
     */
    private static void reserved() {

    }
}
