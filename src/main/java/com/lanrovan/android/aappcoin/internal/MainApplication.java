/*
 * Application class that runs in every process of the app. attachBaseContext runs first and
 * applies the WebView fix and MultiDex. onCreate then runs PreventDynamicInjectionHelper.check and
 * lifts hidden-API limits in every process. Only the main process, whose /proc cmdline equals the
 * package name, goes on to SDK initialization.
 */
package com.lanrovan.android.aappcoin.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.lanrovan.android.aappcoin.util.FixAndroidPWebViewCrashHelper;
import com.lanrovan.android.aappcoin.util.PreventDynamicInjectionHelper;
import com.lanrovan.android.aappcoin.util.SdkInitHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        PreventDynamicInjectionHelper.check(this);

        disableHiddenApiPolicy();
        // An unreadable process name also returns here, because isMainProcess is then false.
        if (!isMainProcess()) {
            return;
        }

        SdkInitHelper.init(this);
    }

    /**
     * Android P 起限制调用非公开系统API，这里通过反射豁免隐藏API限制。
     */
    @SuppressWarnings("unchecked")
    private void disableHiddenApiPolicy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Method getRuntime, setHiddenApiExemptions;
            Class<?> forName, vmRuntime;
            Object runtime;
            // getDeclaredMethod is itself looked up and invoked reflectively, so the hidden
            // VMRuntime members are fetched through a framework call rather than directly from app
            // code.
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            forName = (Class<?>) Class.class.getDeclaredMethod("forName", String.class).invoke(null, "dalvik.system.VMRuntime");
            getRuntime = (Method) getDeclaredMethod.invoke(forName, "getRuntime", null);
            setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(forName, "setHiddenApiExemptions", new Class[]{String[].class});
            runtime = getRuntime.invoke(null);
            // Every class descriptor starts with L, so this one prefix exempts all hidden members;
            // any failure is swallowed and the default policy stays.
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
        } catch (Throwable e) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FixAndroidPWebViewCrashHelper.fix(this);
        try {
            MultiDex.install(base);
        } catch (Exception ignored) {
        }
    }

    /**
     * 依据进程名判断是否是主进程
     */
    private boolean isMainProcess() {
        String processName = readProcessName();

        return !TextUtils.isEmpty(processName) && getPackageName().equals(processName);
    }

    private String readProcessName() {
        String currentProcessName = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // cmdline is NUL-separated with no newline, and trim strips the trailing NULs; an
            // empty file makes readLine return null, which leaves the name null.
            currentProcessName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }
}
