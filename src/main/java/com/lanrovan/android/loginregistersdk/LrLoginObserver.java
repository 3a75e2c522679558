package com.lanrovan.android.loginregistersdk;

/**
 * Holds the one listener that waits for the outcome of the login screen opened by
 * nt://sdk-user/login.
 */
public final class LrLoginObserver {

    private static final LrLoginObserver instance = new LrLoginObserver();

    private ILoginListener loginListener;

    public static LrLoginObserver getInstance() {
        return instance;
    }

    private LrLoginObserver() {
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }
}
