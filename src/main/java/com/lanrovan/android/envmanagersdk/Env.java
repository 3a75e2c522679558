package com.lanrovan.android.envmanagersdk;

/**
 * The server environments that {@link WacEnvironment} keeps values for.
 */
public enum Env {
    PRODUCTION
}
