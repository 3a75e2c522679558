/*
 * Checks the order in which SDKManager drives registered launchers. registerLaunchers builds each
 * launcher from its class and runs its HostLifecycleCallback's onInit and then onCreate, finishing
 * one launcher before the next. notifyUserChanged and notifyUserLogout then reach every callback
 * in registration order. The callbacks report through static fields because SDKManager, not the
 * test, creates the launcher instances.
 */
package com.lanrovan.lib.common.sdk;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The launcher lifecycle: each registered launcher is created and started with the host info,
 * then told about logins and logouts.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    /**
     * Static because the Recorder instances are reached only through launchers SDKManager builds;
     * the list outlives a test, so it is cleared before use.
     */
    static final List<String> events = new ArrayList<>();
    /**
     * The host extractor most recently passed to onInit.
     */
    static HostInfoExtractor seen;

    @Test
    public void launchersAreStartedThenToldOfLoginAndLogout() {
        events.clear();
        Application app = RuntimeEnvironment.getApplication();
        HostInfoExtractor host = new HostInfoExtractor() {
            @Override public long getUserId() { return 1; }
            @Override public String getUserName() { return "a"; }
            @Override public String getUserAccount() { return "t"; }
            @Override public String getUserToken() { return "r"; }
            @Override public boolean isLoggedIn() { return true; }
            @Override public boolean isDebugMode() { return false; }
            @Override public boolean isTestEnv() { return true; }
        };
        SDKManager.getInstance().init(app, host, null);

        SDKManager.getInstance().registerLaunchers(Arrays.<Class>asList(First.class, Second.class));
        // Each launcher completes init then create before the next one starts, in the order the
        // classes were listed.
        assertEquals(Arrays.asList("First.init", "First.create", "Second.init", "Second.create"), events);
        // The same host object reaches onInit, not a different one.
        assertSame(host, seen);

        events.clear();
        SDKManager.getInstance().notifyUserChanged();
        SDKManager.getInstance().notifyUserLogout();
        // Login reaches both launchers in registration order before logout reaches either.
        assertEquals(Arrays.asList("First.login", "Second.login", "First.logout", "Second.logout"), events);
    }

    /**
     * First and Second differ only in the name they record, which makes the call order visible.
     */
    public static class First implements SDKLauncher {
        @Override
        public HostLifecycleCallback getHostLifecycleCallback() {
            return new Recorder("First");
        }
    }

    public static class Second implements SDKLauncher {
        @Override
        public HostLifecycleCallback getHostLifecycleCallback() {
            return new Recorder("Second");
        }
    }

    /**
     * Records name plus step for each lifecycle call and keeps the extractor from onInit.
     */
    static class Recorder implements HostLifecycleCallback {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onInit(Application application, HostInfoExtractor extractor, HostInfoUpdater updater) {
            seen = extractor;
            events.add(name + ".init");
        }

        @Override public void onCreate(Application application) { events.add(name + ".create"); }
        @Override public void onUserLogin() { events.add(name + ".login"); }
        @Override public void onUserLogout() { events.add(name + ".logout"); }
    }
}
