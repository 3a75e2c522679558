/*
 * Keeps the app running after crashes whose stack traces point into the SDK's own packages, and
 * lets other crashes proceed. init posts a task to the main thread. That task runs the caller's
 * runnable and then drives the main looper itself inside a try block, so an exception thrown out
 * of any main-thread message lands in its catch. init also registers this object as MonitorSDK's
 * crash listener, so uncaughtException sees crashes on other threads. Both paths use
 * isBypassSystem to decide whether a trace points into the SDK, and both skip that test in debug
 * builds.
 */
package com.lanrovan.android.monitorsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrovan.android.monitorsdk.crash.CrashListener;
import com.lanrovan.android.monitorsdk.performance.PerformanceMonitor;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;

public class ExceptionProcessor implements CrashListener {
    /**
     * Set by init. uncaughtException reads its background flag, so a non-main-thread crash before
     * init makes that lookup throw, and the method returns false.
     */
    private PerformanceMonitor mMonitor;

    public void init(PerformanceMonitor monitor, final Runnable runnable) {
        mMonitor = monitor;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loop restarts the nested Looper.loop after each reported crash and runs the
                // runnable again each time, so the main thread keeps handling messages. An
                // exception that is not bypassed, or any exception in debug, is rethrown and
                // leaves the loop.
                do {
                    try {
                        runnable.run();
                        Looper.loop();
                    } catch (Throwable e) {
                        if (!SDKManager.getInstance().getAppConfig().isDebug() && isBypassSystem(e)) {
                            MonitorSDK.report("appCrash", e, true); // 异常跟踪
                        } else {
                            throw e;
                        }
                    }
                } while (true);
            }
        });
        MonitorSDK.setCrashListener(this);
    }

    /**
     * Returns true only after reporting the exception here: either it comes from SDK code outside
     * debug, or it happened on a non-main thread while the app is in the foreground. A
     * non-bypassed main-thread crash, a background non-main crash, or any failure inside these
     * checks gives false.
     */
    @Override
    public boolean uncaughtException(final Thread thread, final Throwable exception) {
        try {
            if (!SDKManager.getInstance().getAppConfig().isDebug() && isBypassSystem(exception)) {
                MonitorSDK.report("appCrash", exception, true); // 异常跟踪
                return true;
            }

            if (thread != Looper.getMainLooper().getThread()) { //在非主线程crash后，仅在前台时上报
                if (mMonitor.mIsInBackGround) {
                    return false;
                } else {
                    MonitorSDK.report("appCrash", exception, true);// 异常跟踪
                    return true;
                }
            }
        } catch (Throwable ex){
        }
        return false;
    }

    /**
     * Scans every stack frame and returns true if any frame's class name contains one of the
     * registered SDK names, ignoring frames from this class so its own catch-and-rethrow does not
     * count. With no registered names it falls back to the monitor SDK package, so a frame from
     * any class under that package matches. Any failure during the scan returns false.
     */
    private boolean isBypassSystem(Throwable exception) {
        try {
            boolean isBypassSystem = false;
            StackTraceElement[] stacks = exception.getStackTrace();
            // This SDKManager is a different class from the imported one that supplies the app
            // config.
            List<String> sdkList = com.lanrovan.android.SDKManager.sdk.SDKManager.getInstance().getSdkNames();
            if (sdkList == null || sdkList.isEmpty()) {
                sdkList = new ArrayList<>();
                sdkList.add("com.lanrovan.android.monitorsdk");
            }
            if (stacks != null && stacks.length > 0) {
                for (StackTraceElement stack : stacks) {
                    if (stack != null) {
                        String className = stack.getClassName();
                        if (!TextUtils.isEmpty(className)) {
                            for (String name : sdkList) {
                                Log.d("ExceptionProcessor", name);
                                if (className.contains(name) && !className.contains(ExceptionProcessor.class.getName())) {
                                    isBypassSystem = true;
                                }
                            }
                        }
                    }
                }
            }
            return isBypassSystem;
        } catch (Throwable e){
            return false;
        }
    }
}
