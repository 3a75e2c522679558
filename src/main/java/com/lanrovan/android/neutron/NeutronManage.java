/*
 * Routes a URL-carrying IBundle to an Activity or Fragment, and fetches the router configuration
 * from a remote service once. routeBundle builds one Rx chain. A NeutronContext passes through
 * lifecycle dispatches at BEFORE_NEUTRON, BEFORE_TARGET, AFTER_TARGET and AFTER_NEUTRON. Between
 * those stages the bundle is rewritten and resolved to a target code, a target object is produced
 * by a registered callback or a proxy, and an Intent is launched or a Fragment is delivered. The
 * callback maps keyed by target type and the scheme list live on the singleton, and the parsed
 * configuration is read from NeutronConfigManage on every lookup.
 */
package com.lanrovan.android.neutron;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.neutron.exception.NeutronException;
import com.lanrovan.android.neutron.internal.NeutronActivityFactory;
import com.lanrovan.android.neutron.lifecycle.NeutronContext;
import com.lanrovan.android.neutron.lifecycle.NeutronLifecycleManager;
import com.lanrovan.android.neutron.point.PointBuilder;
import com.lanrovan.android.neutron.router.BundleFactory;
import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.tree.Data;
import com.lanrovan.android.neutron.tree.NeutronTree;
import com.lanrovan.android.neutron.utils.EncryptUtils;
import com.lanrovan.android.neutron.utils.FileUtils;
import com.lanrovan.android.neutron.vo.NeutronConfig;
import com.lanrovan.android.neutron.vo.RewriteConfig;
import com.lanrovan.android.neutron.vo.RouterConfig;
import com.lanrovan.android.trinityconfig.TrinityConfig;
import com.lanrovan.android.trinityconfig.utils.AppDataUtils;
import com.lanrovan.android.trinityinterface.ITrinityCallback;
import com.lanrovan.android.trinityinterface.TrinityError;
import com.lanrovan.android.trinitymanage.TrinityManage;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class NeutronManage {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static NeutronManage instance = new NeutronManage();

    /**
     * Guards requestRouterRewrite so the remote request is issued at most once per process; the
     * shown code never sets it back to false.
     */
    private boolean started;

    public static NeutronManage getInstance() {
        return instance;
    }

    /**
     * Java runs all field initializers before the constructor body, whatever their position in the
     * source, so schemes is already a non-null list here and isScheme starts with exactly these
     * three entries.
     */
    private NeutronManage() {
        schemes.add("nt");
        schemes.add("http");
        schemes.add("https");
    }

    /**
     * Keyed by the type string that RouterConfig.getTargetType returns for a bundle's target; put
     * replaces any earlier callback registered for the same type.
     */
    private Map<String, RegisterCallBack> callBacks = new HashMap<>();
    private Map<String, RegisterFragmentCallback> fragmentCallBacks = new HashMap<>();
    List<String> schemes = new ArrayList<>();

    public void requestRouterRewrite() {
        if (started) {
            return;
        }
        // The flag is set before the request is sent, so a request that later fails still blocks
        // every further call.
        started = true;

        // The request carries the device, user and task parameters from buildRouterParams; a
        // success delivers the signed router JSON.
        TrinityManage.getInstance().getRequester().request("neutronRouterRewrite", buildRouterParams(), new ITrinityCallback() {
            @Override
            public void onSuccess(Object json) {
                // The payload is cast to String before saveRouter is entered, so it must arrive as
                // a String.
                saveRouter((String) json);
            }

            public void saveRouter(String json) {
                try {
                    // Verification comes first: if it throws, neither the in-memory config nor the
                    // router file changes; if updateConfig throws, the file is not written either.
                    EncryptUtils.verify(json, EncryptUtils.KEY);
                    NeutronConfigManage.getInstance().updateConfig(json);
                    // The JSON is persisted only after the in-memory config has accepted it.
                    FileUtils.write(json.getBytes(), FileUtils.getRouterFile());
                    Log.d("路由生效", "Router data : " + json);
                } catch (Exception e) {
                    Log.e("路由更新失败", e.getMessage());
                }
            }

            // Errors are dropped, and because started stays true no retry follows in this process.
            @Override
            public void onError(TrinityError trinityError) {

            }
        });
    }

    /**
     * Activity mode: a successful route launches an Intent.
     */
    public void route(IBundle bundle) {
        routeBundle(bundle, false);
    }

    /**
     * Hands the host of the routed URI to ScheduleConfigSDK; the pipeline calls this just before
     * starting an Activity.
     */
    private void setScheduleHost(IBundle bundle) {
        String host = bundle.getUri().getHost();
        ScheduleConfigSDK.setHost(host);
    }

    /**
     * Reached in the pipeline only after getTargetCode has found a code, so a config was loaded at
     * that point.
     */
    private String getTargetType(IBundle bundle) {
        return NeutronConfigManage.getInstance().getConfig().getRouter().getTargetType(bundle.getTarget());
    }

    private void startActivity(IBundle bundle, Intent intent) {
        NeutronActivityFactory.getInstance().startActivity(bundle, intent);
    }

    /**
     * 尝试路由Fragment，失败时将返回错误
     */
    public void routeFragment(IBundle bundle) {
        routeBundle(bundle, true);
    }

    /**
     * Returns the rewritten bundle, or null when its parse status is anything but PARSE_OK;
     * routeBundle turns null into a URL error.
     */
    @VisibleForTesting
    public IBundle rewriteBundle(IBundle bundle) {
        bundle = applyRewrite(bundle);
        if (isParseFailed(bundle)) {
            return null;
        }
        return bundle;
    }

    /**
     * With no config loaded, the bundle is returned unchanged, so routing then fails later at the
     * target-code lookup.
     */
    private IBundle applyRewrite(IBundle bundle) {
        NeutronConfig config = NeutronConfigManage.getInstance().getConfig();
        if (config == null) {
            return bundle;
        }
        RewriteConfig rewriteConfig = config.getRewrite();
        return rewriteConfig.rewrite(bundle);
    }

    // 回调模式注册
    public void registerCallBack(String targetType, RegisterCallBack callBack) {
        // A later registration for the same target type replaces the earlier one.
        callBacks.put(targetType, callBack);
    }

    /**
     * Consulted only when routeBundle runs with fragment set to true.
     */
    public void registerFragmentCallback(String targetType, RegisterFragmentCallback callback) {
        fragmentCallBacks.put(targetType, callback);
    }

    /**
     * 获取target关联的对应类名或method名称
     */
    public String getTargetCode(String target) {
        NeutronConfig config = NeutronConfigManage.getInstance().getConfig();
        // With no config loaded, no target has a code.
        if (config == null) {
            return null;
        }
        // Null here means the router config has no entry for the target, which the pipeline
        // reports as TARGET_NOT_IMPLEMENT.
        return config.getRouter().getTargetCode(target);
    }

    /**
     * 是Neutron路由配置的Activity目标列表包含该Activity
     */
    public boolean hasTarget(String url) {
        NeutronConfig config = NeutronConfigManage.getInstance().getConfig();
        if (config == null) {
            return false;
        }
        RouterConfig routerConfig = config.getRouter();
        // Builds a bundle from the URL with no callback and applies the same rewrite as routing,
        // so a URL that rewrites onto a known target counts as present.
        IBundle bundle = BundleFactory.getInstance().create(url, null);
        bundle = applyRewrite(bundle);

        // Presence means only that a target code exists; no registered callback or proxy is
        // checked.
        String code = routerConfig.getTargetCode(bundle.getTarget());
        return code != null;
    }

    @NonNull
    private NeutronError createUrlError(IBundle bundle) {
        NeutronError error;
        if (bundle.getParseStatus() == IBundle.ParseStatus.URL_ERROR) {
            error = new NeutronError(ErrorInfo.URL_ERROR.getCode(), ErrorInfo.URL_ERROR.getMessage());
            new PointBuilder().setErrorInfo(ErrorInfo.URL_ERROR).setBundle(bundle).report();
        } else {
            error = new NeutronError(ErrorInfo.URL_PARAMETER_ERROR.getCode(), ErrorInfo.URL_PARAMETER_ERROR.getMessage());
            new PointBuilder().setErrorInfo(ErrorInfo.URL_PARAMETER_ERROR).setBundle(bundle).report();
        }
        return error;
    }

    private boolean isParseFailed(IBundle bundle) {
        return bundle.getParseStatus() != IBundle.ParseStatus.PARSE_OK;
    }

    /**
     * Subscription happens at the end of this method, so the chain starts right away. Any stage
     * that emits no item stops the later stages without an error, and an error at any stage skips
     * the rest and reaches the error handler.
     */
    public void routeBundle(IBundle bundle, boolean fragment) {
        Observable.create(
                new Observable.OnSubscribe<NeutronContext>() {
                    @Override
                    public void call(Subscriber<? super NeutronContext> subscriber) {
                        // The source id created here follows the request into the navigation tree
                        // and the launched Intent or Fragment.
                        NeutronContext context = new NeutronContext();
                        context.target = bundle.getTarget();
                        context.url = bundle.getUrl();
                        context.lifecycleType = NeutronContext.LifecycleType.BEFORE_NEUTRON;
                        context.sourceId = NeutronTree.createSourceId();
                        subscriber.onNext(context);
                        subscriber.onCompleted();
                    }
                }
        ).flatMap(new Func1<NeutronContext, Observable<NeutronContext>>() {
            @Override
            public Observable<NeutronContext> call(final NeutronContext context) {
                // Whatever string the dispatch emits is discarded and the same context continues,
                // so lifecycle handlers can delay or stop routing but cannot replace the context
                // object.
                return NeutronLifecycleManager.dispatch(context).map(new Func1<String, NeutronContext>() {
                    @Override
                    public NeutronContext call(String url) {
                        return context;
                    }
                });
            }
        }).flatMap(new Func1<NeutronContext, Observable<NeutronContext>>() {
            @Override
            public Observable<NeutronContext> call(final NeutronContext context) {
                return Observable.create(new Observable.OnSubscribe<NeutronContext>() {
                    @Override
                    public void call(Subscriber<? super NeutronContext> subscriber) {
                        // The rewrite runs on the original captured bundle, not on anything held
                        // in the context.
                        IBundle rewritten = rewriteBundle(bundle);
                        if (rewritten == null) {
                            subscriber.onError(createUrlError(bundle));
                            return;
                        }

                        context.target = rewritten.getTarget();
                        // The target is taken from the rewritten bundle, so a rewrite can redirect
                        // to a different target code.
                        context.targetCode = getTargetCode(rewritten.getTarget());
                        if (context.targetCode == null) {
                            subscriber.onError(new NeutronError(ErrorInfo.TARGET_NOT_IMPLEMENT.getCode(), ErrorInfo.TARGET_NOT_IMPLEMENT.getMessage()));
                            return;
                        }
                        // The rewritten bundle is stored on the context, and every later stage
                        // reads from it.
                        context.lifecycleType = NeutronContext.LifecycleType.BEFORE_TARGET;
                        context.bundle = rewritten;
                        subscriber.onNext(context);
                        subscriber.onCompleted();
                    }
                });
            }
        }).flatMap(new Func1<NeutronContext, Observable<NeutronContext>>() {
            @Override
            public Observable<NeutronContext> call(final NeutronContext context) {
                return NeutronLifecycleManager.dispatch(context).map(new Func1<String, NeutronContext>() {
                    @Override
                    public NeutronContext call(String s) {
                        return context;
                    }
                });
            }
        }).flatMap(new Func1<NeutronContext, Observable<NeutronContext>>() {
            @Override
            public Observable<NeutronContext> call(final NeutronContext context) {
                return Observable.create(new Observable.OnSubscribe<NeutronContext>() {
                    @Override
                    public void call(Subscriber<? super NeutronContext> subscriber) {
                        Object object;

                        // Both maps are looked up with the same target type. For example, with
                        // fragment true and only an Activity callback registered, neither callback
                        // branch matches and the proxy path is used.
                        RegisterCallBack callBack = callBacks.get(getTargetType(context.bundle));
                        RegisterFragmentCallback fragmentCallBack = fragmentCallBacks.get(getTargetType(context.bundle));
                        // 回调模式
                        if (!fragment && callBack != null) {
                            object = callBack.createIntent(context.bundle);
                        } else if (fragment && fragmentCallBack != null) {
                            object = fragmentCallBack.createFragment(context.bundle);
                        } else {
                            INeutronProxy method;
                            try {
                                // A NeutronException from the proxy map is unwrapped into its
                                // NeutronError so the error handler can pass it to the bundle's
                                // callbacks.
                                method = NeutronMethodMap.getInstance().getProxy(context.bundle.getTarget());
                            } catch (NeutronException e) {
                                e.printStackTrace();
                                subscriber.onError(e.getError());
                                return;
                            }
                            if (method == null) {
                                subscriber.onError(new NeutronError(ErrorInfo.TARGET_NOT_IMPLEMENT.getCode(), ErrorInfo.TARGET_NOT_IMPLEMENT.getMessage()));
                                return;
                            }

                            // The proxy may return any object; only an Intent or a Fragment is
                            // acted on in the delivery stage.
                            object = method.invoke(context.bundle);
                        }

                        context.lifecycleType = NeutronContext.LifecycleType.AFTER_TARGET;
                        context.result = object;
                        subscriber.onNext(context);
                        subscriber.onCompleted();
                    }
                });
            }
        }).flatMap(new Func1<NeutronContext, Observable<NeutronContext>>() {
            @Override
            public Observable<NeutronContext> call(final NeutronContext context) {
                return NeutronLifecycleManager.dispatch(context).map(new Func1<String, NeutronContext>() {
                    @Override
                    public NeutronContext call(String s) {
                        return context;
                    }
                });
            }
        }).flatMap(new Func1<NeutronContext, Observable<NeutronContext>>() {
            @Override
            public Observable<NeutronContext> call(final NeutronContext context) {
                return Observable.create(new Observable.OnSubscribe<NeutronContext>() {
                    @Override
                    public void call(Subscriber<? super NeutronContext> subscriber) {
                        Object target = context.result;
                        String sourceId = context.sourceId;
                        // The node links the bundle's source to this request's source id and is
                        // added before delivery, whatever type the result has.
                        NeutronTree.getInstance().addNode(context.bundle.getSource(), context.sourceId, new Data(context.bundle.getUri().toString()));
                        if (target instanceof Intent) {
                            // The host is set before the launch so scheduling config reflects the
                            // destination.
                            setScheduleHost(context.bundle);
                            Intent intent = (Intent) target;
                            // The source id travels in the Intent so the started screen can be
                            // matched to its tree node.
                            intent.putExtra("NEUTRON_SOURCE_ID", sourceId);
                            startActivity(context.bundle, intent);
                        } else if (target instanceof Fragment) {
                            Fragment fragment = (Fragment) target;
                            // Existing arguments are kept and extended; a new Bundle is created
                            // only when the fragment has none.
                            Bundle bundle = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
                            bundle.putString("NEUTRON_SOURCE_ID", sourceId);
                            fragment.setArguments(bundle);
                            // Fragment results are delivered only through the bundle's fragment
                            // callback; nothing is attached by this class.
                            context.bundle.getFragmentCallback().onSuccess(fragment);
                        }
                        // A result that is neither an Intent nor a Fragment is silently skipped,
                        // but the AFTER_NEUTRON dispatch still runs.
                        context.lifecycleType = NeutronContext.LifecycleType.AFTER_NEUTRON;

                        subscriber.onNext(context);
                        subscriber.onCompleted();
                    }
                });
            }
        }).flatMap(new Func1<NeutronContext, Observable<NeutronContext>>() {
            @Override
            public Observable<NeutronContext> call(final NeutronContext context) {
                return NeutronLifecycleManager.dispatch(context).map(new Func1<String, NeutronContext>() {
                    @Override
                    public NeutronContext call(String s) {
                        return context;
                    }
                });
            }
        }).subscribe(
                new Action1<Object>() {
                    // Success values are ignored because the outcome has already been delivered by
                    // the launch or the fragment callback.
                    @Override
                    public void call(Object o) {

                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A NeutronError goes to both the Activity callback and the fragment
                        // callback when each is set; any other throwable is only printed.
                        if (throwable instanceof NeutronError) {
                            NeutronError error = (NeutronError) throwable;
                            if (bundle.getCallback() != null) {
                                bundle.getCallback().onError(error);
                            }

                            if (bundle.getFragmentCallback() != null) {
                                bundle.getFragmentCallback().onError(error);
                            }
                        } else {
                            throwable.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Builds the parameters for the router request; a missing manufacturer or model becomes an
     * empty string, while the other values are put as the SDKs return them.
     */
    private Map<String, String> buildRouterParams() {
        Map<String, String> params = new HashMap<>();
        Map<String, String> envMap = AppDataUtils.getAppData();
        SDKManager sdkManager = SDKManager.getInstance();
        HostInfoExtractor hostInfoExtractor = sdkManager.getHostInfo();
        params.put("manufacturer", envMap.get("MANUFACTURER") == null ? "" : envMap.get("MANUFACTURER"));
        params.put("model", envMap.get("MODEL") == null ? "" : envMap.get("MODEL"));
        params.put("mc", sdkManager.getMc());
        params.put("os", "android");
        params.put("osVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("token", hostInfoExtractor.getUserAccount());
        params.put("uid", String.valueOf(hostInfoExtractor.getUserId()));
        params.put("env", TrinityConfig.getInstance().getEnv());
        params.put("baseCandleTaskID", ScheduleConfigSDK.getTaskConfig().getBaseCandleTaskID());
        params.put("candleTaskID", ScheduleConfigSDK.getTaskConfig().getCandleTaskID());
        return params;
    }

    /**
     * 是否是Neutron路由列表
     */
    public boolean isScheme(String scheme) {
        // Matching uses List.contains, so it is exact and case-sensitive; "HTTP" does not match
        // "http".
        return schemes.contains(scheme);
    }

}
