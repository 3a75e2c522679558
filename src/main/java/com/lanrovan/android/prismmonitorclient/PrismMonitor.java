/*
 * The first call to start fixes the process start time and installs all four monitors; later calls
 * return at once, and synchronized keeps two threads from both installing them.
 */
package com.lanrovan.android.prismmonitorclient;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import com.lanrovan.android.prismmonitorclient.creash.exception.ExceptionReporterImpl;
import com.lanrovan.android.prismmonitorclient.creash.so.NativeExceptionReportImpl;
import com.lanrovan.android.prismmonitorclient.lag.PrismAppLag;
import com.lanrovan.android.prismmonitorclient.net.PrismNetwork;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;

/**
 * Starts the monitors once: the Volley network hook, the crash handler, the report of native
 * crash files and the main-thread lag watchdog. Their events go to PrismClient.
 */
public class PrismMonitor {

    private static final int LAG_TIMEOUT_MS = 5000;
    private static final PrismMonitor instance = new PrismMonitor();

    private boolean started;

    public static PrismMonitor getInstance() {
        return instance;
    }

    private PrismMonitor() {
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Context context = SDKManager.getInstance().getContext();
        // Wall-clock time of process start is the current time minus the elapsed time since the
        // process began; for example, now 1,000,000 ms with 4,000 ms since start gives 996,000.
        long appStartTime = System.currentTimeMillis()
                - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());

        new PrismNetwork().hookNetwork();
        // Replaces any default uncaught-exception handler already set.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporterImpl(appStartTime));
        // Native crash files are kept under files/native-crash.
        new NativeExceptionReportImpl(new File(context.getFilesDir(), "native-crash"), appStartTime).register();
        new PrismAppLag().startWatchdog(LAG_TIMEOUT_MS);
    }
}
