/*
 * Uploads native crash files left in a directory, doing so each time the app lifecycle reports a
 * start. Each file becomes one "appCrash" report of type "so", whose body holds the file's bytes
 * as Base64. The file is deleted afterwards. The file's modification time stands as the crash
 * date. Fields that only a live throwable could supply are sent empty. register() must be called
 * before any start event reaches this object.
 */
package com.lanrovan.android.prismmonitorclient.creash.so;

import com.lanrovan.android.prismclient.PrismClient;
import com.lanrovan.android.prismmonitorclient.utlis.PrismMonitorUtils;
import com.lanrovan.android.trinitymanage.lifecycle.IAppStateListener;
import com.lanrovan.android.trinitymanage.lifecycle.LifeCycleMonitor;
import com.lanrovan.lib.common.assist.Base64;
import com.lanrovan.lib.common.utils.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeExceptionReportImpl implements IAppStateListener {

    private final long appStartTime;

    /**
     * Every file listed in this directory is treated as a crash file; subdirectories are not
     * filtered out.
     */
    private final File crashDir;

    public NativeExceptionReportImpl(File crashDir, long appStartTime) {
        this.crashDir = crashDir;
        this.appStartTime = appStartTime;
    }

    public void register() {
        LifeCycleMonitor.getInstance().register(this);
    }

    private void reportCrashFile(File crashFile) {
        // A file removed between listing and reporting is skipped.
        if (crashFile == null || !(crashFile.exists())) {
            return;
        }
        Map<String, String> crashContext = new HashMap<String, String>();
        String waxSDKName = "";
        String waxSDKVersion = "";
        crashContext.put("WAX_SDK_NAME", waxSDKName);
        crashContext.put("WAX_SDK_VERSION", waxSDKVersion);
        crashContext.put("CRASH_TYPE", "so");
        crashContext.put("STACK_TRACE_HASH", "");
        // The crash happened in an earlier run, so the file's last-modified time stands in for the
        // crash moment.
        crashContext.put("USER_CRASH_DATE", String.valueOf(crashFile.lastModified()));
        crashContext.put("USER_APP_START_DATE", String.valueOf(appStartTime));
        crashContext.put("IS_SILENT", "false");
        crashContext.put("THREAD_DETAILS", "");
        crashContext.put("AVAILABLE_MEM_SIZE", Long.toString(PrismMonitorUtils.getAvailableDataSize()));
        crashContext.put("TOTAL_MEM_SIZE", Long.toString(PrismMonitorUtils.getTotalDataSize()));

        JSONObject stackTraceObj = new JSONObject();
        try {
            // Truncation applies to the raw bytes before Base64, so the text stays decodable.
            byte[] crashBytes = FileUtil.readBytes(crashFile);
            String stackTrace = Base64.encodeToString(
                    Arrays.copyOf(crashBytes, Math.min(crashBytes.length, 1024 * 1024)), 0);
            stackTraceObj.put("STACK_TRACE", stackTrace);
            PrismClient.getInstance().post("appCrash", crashContext, stackTraceObj.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Deletion happens even when reading or posting throws, so a file is reported at most
            // once and never sent again on later starts.
            crashFile.delete();
        }

    }

    @Override
    public void onAppStart() {
        // listFiles gives null when the path is not a readable directory, which is handled like an
        // empty one.
        File[] crashFiles = crashDir.listFiles();
        if (crashFiles == null || crashFiles.length == 0) {
            return;
        }
        for (File crashFile : crashFiles) {
            reportCrashFile(crashFile);
        }
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void onAppForeground() {
    }

    @Override
    public void onAppStop() {
    }
}
