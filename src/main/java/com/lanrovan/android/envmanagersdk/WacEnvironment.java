/*
 * Keeps string values keyed first by environment and then by name, in a process-wide singleton.
 * put writes each pair to both envData and cachedEnvData, while get and getCached each read one
 * map. Both return null when the environment or the key is absent. The public methods synchronize
 * on the instance because ArrayMap is not thread-safe.
 */
package com.lanrovan.android.envmanagersdk;

import androidx.collection.ArrayMap;

import java.util.Map;

public class WacEnvironment {

    private static WacEnvironment instance;

    private Map<Env, Map<String, String>> envData = new ArrayMap<>();
    private Map<Env, Map<String, String>> cachedEnvData = new ArrayMap<>();

    /**
     * Locks on the class object so that concurrent first calls create a single instance.
     */
    public static WacEnvironment getInstance() {
        synchronized (WacEnvironment.class) {
            if (instance == null) {
                instance = new WacEnvironment();
            }
            return instance;
        }
    }

    public synchronized void put(String key, Env env, String value) {
        putIn(key, env, value, envData);
        putIn(key, env, value, cachedEnvData);
    }

    public synchronized String get(String key, Env env) {
        return getFrom(key, env, envData);
    }

    public synchronized String getCached(String key, Env env) {
        return getFrom(key, env, cachedEnvData);
    }

    /**
     * Creates the inner map on the first put for an environment. The nested lock is already held
     * by put, and Java monitors are reentrant, so it does not block. A repeated key replaces the
     * value: put("host", A, "x") then put("host", A, "y") makes get return "y".
     */
    private void putIn(String key, Env env, String value, Map<Env, Map<String, String>> target) {
        Map<String, String> envStore = target.get(env);
        synchronized (this) {
            if (envStore == null) {
                envStore = new ArrayMap<>();
                target.put(env, envStore);
            }
        }
        envStore.put(key, value);
    }

    private String getFrom(String key, Env env, Map<Env, Map<String, String>> target) {
        Map<String, String> envStore = target.get(env);
        if (envStore == null) {
            return null;
        }
        return envStore.get(key);
    }
}
