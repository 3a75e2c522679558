package com.lanrovan.android.aappcoin.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;

/**
 * The host's part of starting the app's process, as Android does it: the app runs in a process
 * named after its package. A small process with that name is started once per JVM, and the app's
 * pid is pointed at it before Robolectric creates the Application, so that
 * {@code MainApplication.isMainProcess} reads that name from {@code /proc/<pid>/cmdline}.
 */
public class MainProcessHost implements TestEnvironmentLifecyclePlugin {

    static final String PROCESS_NAME = "com.lanrovan.android.aappcoin";

    private static Process process;

    @Override
    public void onSetupApplicationState() {
        ShadowProcess.setPid((int) appProcess().pid());
    }

    private static synchronized Process appProcess() {
        if (process == null) {
            try {
                // cat waits on its open stdin for as long as the JVM runs
                process = new ProcessBuilder("bash", "-c", "exec -a " + PROCESS_NAME + " cat").start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        }
        return process;
    }
}
