package com.lanrovan.android.reduxpigeon;

/**
 * Sets up the pigeon registry before the SDK launchers register their actions on it.
 */
public class PigeonRegisterUtils {

    public static void register() {
        PigeonManager.getInstance();
    }
}
