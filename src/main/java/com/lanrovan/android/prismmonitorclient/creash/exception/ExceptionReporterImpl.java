/*
 * Builds and uploads an "appCrash" report for an uncaught exception, then passes the same
 * exception to whichever default handler existed when this reporter was constructed. The report
 * joins a string context map (crash type, SDK name and version, hash, dates, silence flag, thread
 * and storage sizes) with a JSON body holding the Base64 stack trace. React Native crashes are
 * recognised by a marker in the formatted trace, and their SDK identity is parsed from JSON on its
 * first line. Lifecycle callbacks keep a foreground flag that the silence check reads.
 */
package com.lanrovan.android.prismmonitorclient.creash.exception;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanrovan.android.configsdk.vo.WaxInfo;
import com.lanrovan.android.configsdk.waxdim.WaxDimManager;
import com.lanrovan.android.prismclient.PrismClient;
import com.lanrovan.android.prismmonitorclient.utlis.PrismMonitorUtils;
import com.lanrovan.android.trinitymanage.lifecycle.IAppStateListener;
import com.lanrovan.android.trinitymanage.lifecycle.LifeCycleMonitor;
import com.lanrovan.lib.common.assist.Base64;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionReporterImpl implements IAppStateListener, Thread.UncaughtExceptionHandler {


    /**
     * Captured once in the constructor; crashes are forwarded to it after reporting, and it may be
     * null if no default was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private final long appStartTime;
    /**
     * Starts true and is changed only by the foreground and background callbacks; isSilentCrash
     * reads it for worker-thread crashes.
     */
    private boolean inForeground;

    public ExceptionReporterImpl(final long appStartTime) {

        this.inForeground = true;

        this.appStartTime = appStartTime;

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Registering here means foreground tracking starts when the reporter is built.
        LifeCycleMonitor.getInstance().register(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
        try {
            Map<String, String> crashContext = new HashMap<String, String>();
            // The formatted text is used both to detect a React Native crash and, after
            // truncation, as the uploaded trace.
            String stackTrace = PrismMonitorUtils.formatThrowable(null, ex);

            WaxInfo wInfo = null;
            // React Native errors carry their SDK identity as text in the message, so it is parsed
            // from the trace; other crashes are matched from the throwable itself.
            if (isRnCrash(stackTrace)) {
                crashContext.put("CRASH_TYPE", "rn");
                wInfo = parseWaxInfo(stackTrace);
            } else {
                crashContext.put("CRASH_TYPE", "native");
                wInfo = WaxDimManager.getInstance().findWaxInfoByThrowable(ex);
            }

            // A missing SDK lookup is sent as empty strings rather than left out, so every report
            // has the same keys.
            String waxSDKName = wInfo != null ? wInfo.name : "";
            String waxSDKVersion = wInfo != null ? wInfo.version : "";

            crashContext.put("WAX_SDK_NAME", waxSDKName);
            crashContext.put("WAX_SDK_VERSION", waxSDKVersion);
            crashContext.put("STACK_TRACE_HASH", PrismMonitorUtils.computeStackHash(ex));
            crashContext.put("USER_CRASH_DATE", String.valueOf(System.currentTimeMillis()));
            crashContext.put("USER_APP_START_DATE", String.valueOf(appStartTime));
            crashContext.put("IS_SILENT", isSilentCrash(thread, ex) ? "true" : "false");
            crashContext.put("THREAD_DETAILS", describeThread(thread));
            crashContext.put("AVAILABLE_MEM_SIZE", Long.toString(PrismMonitorUtils.getAvailableDataSize()));
            crashContext.put("TOTAL_MEM_SIZE", Long.toString(PrismMonitorUtils.getTotalDataSize()));

            JSONObject stackTraceObj = new JSONObject();
            try {
                stackTrace = PrismMonitorUtils.truncate(stackTrace);
                // The trace travels as Base64 inside the JSON body instead of in the string map.
                stackTraceObj.put("STACK_TRACE", Base64.encodeToString(stackTrace.getBytes(),0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PrismClient.getInstance().post("appCrash", crashContext, stackTraceObj.toString().getBytes());
        } finally {
            // The previous handler normally ends the process, so the report must be sent before
            // handing off to it, and it is handed off even when the report fails.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }


    /**
     * Returns true as soon as one of three checks holds: the SDK config is silent, a stack frame
     * belongs to a monitored SDK, or a non-main thread failed while backgrounded. For example, a
     * worker thread crashing after onAppBackground is silent even with no SDK frame.
     */
    private boolean isSilentCrash(Thread thread, Throwable ex) {
        if (isSdkSilenced()) {
            return true;
        }

        if (hasMonitoredFrame(ex)) {
            return true;
        }

        // a crash off the main thread while the app is in the background counts as silent
        if (thread != Looper.getMainLooper().getThread() && !inForeground) {
            return true;
        }

        return false;
    }

    private boolean isSdkSilenced() {
        return SDKManager.getInstance().getConfig().isSilent();
    }


    /**
     * Compares each frame's class name by substring against the registered SDK names, using this
     * monitor's own package when none are registered. Any error during the scan gives false.
     */
    private boolean hasMonitoredFrame(Throwable ex) {
        if (ex == null) {
            return false;
        }
        try{
            StackTraceElement[] elements = ex.getStackTrace();
            List<String> monitoredSDKs = com.lanrovan.android.SDKManager.sdk.
                    SDKManager.getInstance().getSdkNames();
            if (monitoredSDKs == null || monitoredSDKs.isEmpty()) {
                monitoredSDKs = new ArrayList<>();
                monitoredSDKs.add("com.lanrovan.android.prismmonitorclient");
            }
            boolean hasMonitorSDKFrame = false;
            if (elements.length > 0) {
                for (StackTraceElement element : elements) {
                    if (element == null) {
                        continue;
                    }
                    String className = element.getClassName();
                    if (TextUtils.isEmpty(className)) {
                        continue;
                    }
                    for (String monitoredSDKName : monitoredSDKs) {
                        if (className.contains(monitoredSDKName)) {
                            // Frames of this reporter class do not count for this name, so the
                            // handler's own frames are not taken as the SDK's.
                            if(className.contains(ExceptionReporterImpl.class.getName())){
                                continue;
                            }
                            hasMonitorSDKFrame = true;
                            break;
                        }
                    }
                }
            }
            return hasMonitorSDKFrame;
        }catch (Throwable e){

        }

        return false;
    }


    /**
     * Writes one "key=value" line per property; the group line appears only when the thread has a
     * group.
     */
    private String describeThread(Thread thread) {
        StringBuilder builder = new StringBuilder();
        if (thread != null) {
            builder.append("id=").append(thread.getId()).append('\n');
            builder.append("name=").append(thread.getName()).append('\n');
            builder.append("priority=").append(thread.getPriority()).append('\n');
            if (thread.getThreadGroup() != null) {
                builder.append("groupName=").append(thread.getThreadGroup().getName()).append('\n');
            }
        } else {
            builder.append("No broken thread, this might be a silent exception.");
        }
        return builder.toString();
    }

    /**
     * The marker is the React Native exceptions module method, so any trace passing through it
     * counts as an rn crash.
     */
    private boolean isRnCrash(String stackTrace) {
        return (!TextUtils.isEmpty(stackTrace)) &&
                (stackTrace.contains("com.facebook.react.modules.core.ExceptionsManagerModule.showOrThrowError"));
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppBackground() {
        inForeground = false;
    }

    @Override
    public void onAppForeground() {
        inForeground = true;
    }

    @Override
    public void onAppStop() {
    }

    /**
     * Reads only the first line. If it is "Error rnbridge error occurs at
     * {"waxInfo":{"name":"a","version":"1"}}", the result is name "a", version "1"; with no
     * marker, bad JSON or no waxInfo object, it returns null.
     */
    public static WaxInfo parseWaxInfo(String stackTrace) {
        String firstLine = stackTrace.split("\\n")[0];

        final String KEY_WAX_INFO_CONTENT = "rnbridge error occurs at";
        int index = firstLine.indexOf(KEY_WAX_INFO_CONTENT);
        if (index < 0) {
            return null;
        }

        // Everything after the marker, trimmed, must parse as one JSON object.
        String json = firstLine.substring(index + KEY_WAX_INFO_CONTENT.length());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json.trim());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        JSONObject waxInfoJson = jsonObject.optJSONObject("waxInfo");
        if (waxInfoJson != null) {
            // optString turns a missing name or version into an empty string instead of failing.
            WaxInfo waxInfo = new WaxInfo(
                    waxInfoJson.optString("name"),
                    waxInfoJson.optString("version")
            );
            return waxInfo;
        }
        return null;
    }
}
