package com.lanrovan.android.trinitymanage.lifecycle;

/**
 * App-wide state changes reported by {@link LifeCycleMonitor}.
 */
public interface IAppStateListener {

    /** The app's first activity was created (told at once to listeners registered later). */
    void onAppStart();

    /** No activity of the app is started any more. */
    void onAppBackground();

    /** An activity of the app is started again after the app was in the background. */
    void onAppForeground();

    /** The app's last activity was destroyed. */
    void onAppStop();
}
