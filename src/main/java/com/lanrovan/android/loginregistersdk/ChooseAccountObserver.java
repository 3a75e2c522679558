/*
 * A single shared holder for one IChooseAccountListener. Registering replaces any previous
 * listener, and getListener returns null until one is registered.
 */
package com.lanrovan.android.loginregistersdk;

/**
 * Holds the listener that LrChooseAccountActivity reports the chosen account to.
 */
public final class ChooseAccountObserver {

    private static final ChooseAccountObserver instance = new ChooseAccountObserver();

    private IChooseAccountListener listener;

    public static ChooseAccountObserver getInstance() {
        return instance;
    }

    private ChooseAccountObserver() {
    }

    public void registerListener(IChooseAccountListener listener) {
        this.listener = listener;
    }

    /**
     * May be null, so callers must check before reporting.
     */
    public IChooseAccountListener getListener() {
        return listener;
    }
}
