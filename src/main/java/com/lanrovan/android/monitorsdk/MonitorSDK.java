/*
 * Static entry point that sets up crash capture, activity lifecycle tracking, and performance and
 * network monitoring, then passes custom and performance reports to ReportManager. init does its
 * work only while sIsInit is false and never in the ACRA process. It reads a cached on/off switch
 * and asks a remote endpoint to refresh that switch. It wires up the monitors only when the cached
 * switch is on and the platform supports activity lifecycle callbacks. sIsInit is set only at the
 * very end, and every report method returns early until then, so calls made before init, or while
 * monitoring is switched off, are dropped silently. Data given to putCustomData goes to ACRA and
 * is also merged into each error report.
 */
package com.lanrovan.android.monitorsdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.lanrovan.android.SDKManager.compiler.annotation.BypassSystem;
import com.lanrovan.android.SDKManager.compiler.annotation.Init;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.CrashListener;
import com.lanrovan.android.monitorsdk.crash.prefs.SharedPreferencesFactory;
import com.lanrovan.android.monitorsdk.crash.util.PackageManagerWrapper;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.network.NetworkMonitor;
import com.lanrovan.android.monitorsdk.performance.ColdBootCheck;
import com.lanrovan.android.monitorsdk.performance.IAppBootListener;
import com.lanrovan.android.monitorsdk.performance.PerformanceMonitor;
import com.lanrovan.android.monitorsdk.report.ReportManager;
import com.lanrovan.android.monitorsdk.upload.IMonitorSuccListener;
import com.lanrovan.android.monitorsdk.upload.MonitorRequest;
import com.lanrovan.android.monitorsdk.utils.AcraLogDelegate;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.android.monitorsdk.utils.Preconditions;
import com.lanrovan.android.monitorsdk.utils.ToastUtil;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.MD5Util;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Public
@BypassSystem
public class MonitorSDK {
    /**
     * Set only when init completes; volatile so the report methods see it from any thread.
     */
    private volatile static boolean sIsInit = false;
    /**
     * Holds the map from the last putCustomData call; report merges it over the default keys.
     */
    private static Map<String, String> sCustomData;
    private static PerformanceMonitor mPerformanceMonitor;
    private static SharedPreferences sSharePreferences;
    /**
     * Remote monitoring switch. The updateConfig callback writes it and also persists it as
     * monitor_open, which init reads at the next start.
     */
    public static volatile boolean sIsOpen = true;
    /**
     * sBootAcitvityCount, sBootActivityAry and sBootCorrectAry are assigned together in
     * setBootEndActivity, so when they are set the boolean array has one slot per boot activity.
     */
    public static short sBootAcitvityCount;
    public static Context sContext;
    public static boolean sColdBoot = true;
    public static long sLaunchTime;
    public static String[] sBootActivityAry;
    public static boolean[] sBootCorrectAry;
    public static ColdBootCheck sColdBootCheck;
    /**
     * The external files directory, or a path built from the package name when getExternalFilesDir
     * returns null.
     */
    public static String sPropertyFilePath;
    public static short sBgCpuUseTreshold = 10;
    public static short sBgCpuUseTresholdTimes = 3;
    public static boolean sIsLargeHeap;
    public static boolean sIsHardWareAcce;


    @Init
    public static void init(Application context, final MonitorConfig config) {
        // Also skips when an argument is null or when isAcraProcess matches the current process.
        if (!sIsInit && config != null && context != null && !isAcraProcess(context)) {
            Log.sprintLog = config.getPrintLog();
            ToastUtil.showToast = config.getShowToast();
            long start = System.currentTimeMillis();
            sSharePreferences = new SharedPreferencesFactory(context, null).create();
            // The cached switch defaults to true on first run. This local copy decides the current
            // start, so the remote answer from updateConfig only affects later starts.
            boolean isOpen = sIsOpen = sSharePreferences.getBoolean("monitor_open", true);
            // Runs before the switch check, so a disabled SDK can still be re-enabled remotely;
            // when the switch is off, the method returns with sIsInit still false.
            updateConfig(context);
            if (!isOpen) {
                return;
            }
            // Activity lifecycle callbacks need API 14; on older platforms nothing is set up and
            // sIsInit stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                sContext = context;
                // Must follow the sContext assignment, because the launcher-activity fallback
                // reads sContext.
                setBootEndActivity(config.getAppStartTime(), config.getBootActivities());

                ApplicationInfo applicationInfo = context.getApplicationInfo();
                sIsLargeHeap = (applicationInfo.flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
                sIsHardWareAcce = (applicationInfo.flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
                File file = context.getExternalFilesDir("");
                if (file != null) {
                    sPropertyFilePath = file.getAbsolutePath();
                } else {
                    sPropertyFilePath = "/sdcard/Android/data/" + context.getPackageName() + "/files";
                }

                ReportManager.getInstance().init(config, context);
                if (config.containField(MonitorField.MONITOR_APP_CRASH)) {
                    ACRA.setLog(new AcraLogDelegate());
                    // ACRA's developer logging follows the host app's debug flag.
                    ACRA.DEV_LOGGING = SDKManager.getInstance().getAppConfig().isDebug();
                    ACRA.init(context, config.getCrashConfig());
                    initCustomData();
                }

                // 初始化一个 ActivityLifecycleCallbacks 用或页面切换监听
                ActivityLifeCycleCallback callback = new ActivityLifeCycleCallback(context);
                // Registered on the Application, so transitions in every activity of the app are
                // observed.
                context.registerActivityLifecycleCallbacks(callback);

                // 创建 Performance Monitor，并 start
                mPerformanceMonitor = new PerformanceMonitor(context, callback);
                mPerformanceMonitor.start();

                // 初始化网络监控
                if (config.containField(MonitorField.MONITOR_NETWORK)) {
                    // Started only when network monitoring is configured; no reference is kept.
                    new NetworkMonitor(context, config.getNetMonitorConfig()).start();
                }

                Log.d("PerformanceMonitor", "init time:" + (System.currentTimeMillis() - start));
                sIsInit = true;
            }
        }
    }

    /**
     * Finds the current pid among the running app processes and reports whether its name contains
     * :acra. A missing ActivityManager, no matching entry, or any exception (for example a null
     * process list) yields false, so init proceeds.
     */
    private static boolean isAcraProcess(Context context) {
        try{
        int pid = android.os.Process.myPid();
        ActivityManager actManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (actManger == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : actManger.getRunningAppProcesses()) {
            if (process.pid == pid && process.processName != null) {
                return process.processName.contains(":acra");
            }
        }
        }catch (Throwable ex){
            return false;
        }
        return false;
    }

    /**
     * Queues an asynchronous Volley request for the remote switch and returns at once. Any failure
     * while building or queuing the request is swallowed, and the switch stays unchanged.
     */
    public static void updateConfig(Context context) {
        try {
            String currentTime = String.valueOf(System.currentTimeMillis());
            // Zeroes the last five digits of the millisecond clock, so the token changes only
            // every 100,000 ms: 1700000123456 becomes 1700000100000.
            String timeToken = currentTime.substring(0, currentTime.length() - 5) + "00000";
            // The token is the uppercase MD5 of a fixed prefix, the platform, a salt and the
            // rounded time; the platform is also sent as key.
            String url = "http://moblog.example/client/api/getAppSwitch?token="
                    + MD5Util.md5("P" + SDKManager.getInstance().getPlatform() + "YOUR_TOKEN_SALT" + timeToken).toUpperCase()
                    + "&key=" + SDKManager.getInstance().getPlatform();
            // The version parameter is appended only when a non-empty versionName is available.
            PackageInfo info = new PackageManagerWrapper(context).getPackageInfo();
            if (info != null) {
                String version = info.versionName;
                if (!TextUtils.isEmpty(version)) {
                    url = url + "&version=" + version;
                }
            }

            MonitorRequest request = new MonitorRequest(Request.Method.GET, url, null);
            request.setMonitorSuccListener(new IMonitorSuccListener() {
                @Override
                public void onSuccess(NetworkResponse networkResponse) {
                    // A response without a body is ignored, as is a body that is not valid JSON.
                    if (networkResponse == null) {
                        return;
                    }
                    byte[] data = networkResponse.data;
                    if (data == null) {
                        return;
                    }
                    String result = new String(data);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt gives 0 when status is missing or not numeric, so such a response
                        // also turns monitoring off; any other value turns it on.
                        int status = jsonObject.optInt("status");
                        if (status == 0) {
                            sIsOpen = false;
                            SharedPreferences.Editor editor = sSharePreferences.edit();
                            editor.putBoolean("monitor_open", false);
                            // commit writes synchronously, so the value is stored before this
                            // callback returns.
                            editor.commit();
                        } else {
                            sIsOpen = true;
                            SharedPreferences.Editor editor = sSharePreferences.edit();
                            editor.putBoolean("monitor_open", true);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                    }
                }
            });
            VolleyTools.getDefaultRequestQueue().add(request);
        } catch (Throwable e) {
        }
    }

    /**
     * Uses the configured boot activities, or else the single launcher activity; if neither is
     * available, the three boot fields keep their previous values. A non-positive start time is
     * replaced by the current time, and then a new ColdBootCheck is started.
     */
    private static void setBootEndActivity(long startTime, String[] activityName) {
        if (activityName != null) {
            sBootActivityAry = activityName;
            sBootAcitvityCount = (short) sBootActivityAry.length;
            sBootCorrectAry = new boolean[sBootAcitvityCount];
        } else {
            String launcherActivity = MonitorUtils.getLauncherActivity(sContext);
            if (!TextUtils.isEmpty(launcherActivity)) {
                Log.d("MonitorSDK", "LauncherActivity : " + launcherActivity);
                sBootActivityAry = new String[]{launcherActivity};
                sBootAcitvityCount = (short) sBootActivityAry.length;
                sBootCorrectAry = new boolean[sBootAcitvityCount];
            }
        }

        if (startTime <= 0) {
            sLaunchTime = System.currentTimeMillis();
        } else {
            sLaunchTime = startTime;
        }
        sColdBootCheck = new ColdBootCheck();
        sColdBootCheck.startChecker();
    }

    /**
     * 为监控上报提供自定义数据
     *
     * @param map
     */
    public static void putCustomData(Map<String, String> map) {
        if (!sIsInit) {
            return;
        }
        // Keeps the caller's map, replacing any earlier one; a null or empty map means later
        // report calls add no extra keys.
        sCustomData = map;
        if (sCustomData != null && !sCustomData.isEmpty()) {
            Set<String> set = sCustomData.keySet();
            if (set != null && !set.isEmpty()) {
                for (String key: set) {
                    String value = sCustomData.get(key);
                    // Each entry is forwarded only when ACRA's error reporter exists.
                    if (ACRA.getErrorReporter() != null) {
                        ACRA.getErrorReporter().putCustomData(key, value);
                    }
                }
            }
        }
    }

    /**
     * Seeds ACRA with default keys; init calls this only when crash monitoring is configured.
     */
    private static void initCustomData() {
        if (ACRA.getErrorReporter() != null) {
            ACRA.getErrorReporter().putCustomData("UID", String.valueOf(SDKManager.getInstance().getAppConfig().getUid()));
            ACRA.getErrorReporter().putCustomData("PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));
            ACRA.getErrorReporter().putCustomData("ERROR_TYPE", "appCrash");
        }
    }

    /**
     * 自定义错误上报
     *
     * @param errorName
     */
    public static void report(String errorName, Throwable e) {
        // Non-silent form of the three-argument report.
        if (!sIsInit) {
            return;
        }
        report(errorName, e, false);
    }

    /**
     * 自定义错误上报,客户端弦默上报
     *
     * @param errorName
     */
    public static void report(String errorName, Throwable e, boolean isSilent) {
        if (!sIsInit) {
            return;
        }
        Log.i("MonitorSDK", "errorType:" + errorName);
        Preconditions.checkNotNull(errorName, "errorType must not be empty");
        ReportData data = new ReportData();
        data.put(ReportField.MONITOR_TYPE, errorName);
        // The stack trace text and its hash come from the same helper, chosen by the field passed
        // in.
        data.put(ReportField.STACK_TRACE, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE, e, null));
        data.put(ReportField.STACK_TRACE_HASH, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE_HASH, e, null));
        data.put(ReportField.IS_SILENT, String.valueOf(isSilent));
        // Defaults go in first and the stored custom map is merged over them, so a custom UID,
        // PLATFORM or ERROR_TYPE entry replaces the default value.
        Map<String, String> customData = new HashMap<>();
        customData.put("ERROR_TYPE", errorName);
        customData.put("UID", String.valueOf(SDKManager.getInstance().getAppConfig().getUid()));
        customData.put("PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));
        if (sCustomData != null && !sCustomData.isEmpty()) {
            customData.putAll(sCustomData);
        }
        // Sent under the custom-error category, unlike the other report overloads, which use the
        // performance category without custom data.
        ReportManager.getInstance().report(MonitorField.MONITOR_CUSTOM_ERROR, data, customData);
    }

    /**
     * 自定义错误上报
     *
     * @param errorName
     */
    public static void report(String errorName) {
        if (!sIsInit) {
            return;
        }
        Preconditions.checkNotNull(errorName, "errorType must not be empty");
        // Reported under the performance category with empty content.
        report(errorName, "");
    }

    /**
     * 自定义错误上报
     *
     * @param errorName
     */
    public static void report(String errorName, String pageName) {
        if (!sIsInit) {
            return;
        }
        Preconditions.checkNotNull(errorName, "errorType must not be empty");
        ReportData data = new ReportData();
        data.put(ReportField.MONITOR_TYPE, errorName);
        data.put(ReportField.CONTENT, pageName);
        ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
    }

    /**
     * Sends caller-built data unchanged under the performance category, without adding default or
     * custom keys.
     */
    public static void report(ReportData data) {
        if (!sIsInit) {
            return;
        }
        ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
    }

    /**
     * Not guarded by sIsInit, so a listener can be set before init; ExceptionProcessor.init
     * registers itself this way.
     */
    public static void setCrashListener(CrashListener crashListener) {
        ACRA.setCrashListener(crashListener);
    }

    /**
     * Ignored before init; otherwise passed to the performance monitor that init created.
     */
    public static void setAppBootListener(IAppBootListener callback) {
        if (!sIsInit) {
            return;
        }
        if (mPerformanceMonitor != null) {
            mPerformanceMonitor.setAppBootListener(callback);
        }
    }
}
