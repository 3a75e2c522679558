/*
 * Counts the app's created and started activities from the framework's callbacks, and turns each
 * count reaching one or zero into events for the listeners. init hooks the one shared instance
 * into an application. Created counts drive start and stop, and started counts drive background
 * and foreground. Foreground fires only after a background has been seen, so the first launch
 * gives onAppStart but no onAppForeground.
 */
package com.lanrovan.android.trinitymanage.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the application's activity callbacks into app start / background / foreground / stop for
 * its listeners. {@link #init} is called by TrinityInit; a second call for the same application
 * does nothing.
 */
public class LifeCycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static final LifeCycleMonitor instance = new LifeCycleMonitor();

    /**
     * Copy-on-write, so a listener added while a callback loops over the list does not raise a
     * concurrent-modification error.
     */
    private final List<IAppStateListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private boolean started;
    private int createdCount;
    /**
     * Example: A starts (1), B opens over it (2), A stops (1) with no event; then B stops (0) and
     * onAppBackground fires.
     */
    private int startedCount;
    private boolean wasInBackground;

    public static LifeCycleMonitor getInstance() {
        return instance;
    }

    private LifeCycleMonitor() {
    }

    public synchronized void init(Application application) {
        // Passing the same application again returns here, so the callbacks are not registered
        // twice, which would double every count.
        if (this.application == application) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void register(IAppStateListener listener) {
        listeners.add(listener);
        if (started) {
            listener.onAppStart();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
        if (!started) {
            started = true;
            for (IAppStateListener listener : listeners) {
                listener.onAppStart();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && wasInBackground) {
            wasInBackground = false;
            for (IAppStateListener listener : listeners) {
                listener.onAppForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            wasInBackground = true;
            for (IAppStateListener listener : listeners) {
                listener.onAppBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount--;
        if (createdCount == 0) {
            for (IAppStateListener listener : listeners) {
                listener.onAppStop();
            }
        }
    }
}
