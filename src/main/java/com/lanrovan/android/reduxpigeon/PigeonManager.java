package com.lanrovan.android.reduxpigeon;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pigeon actions that JavaScript may call, by name. Registering a name again replaces its
 * handler. A call to an unknown action, or with JSON that does not fit the param type, is rejected.
 */
public class PigeonManager {

    private static final PigeonManager instance = new PigeonManager();

    private final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    public static PigeonManager getInstance() {
        return instance;
    }

    public <T> void register(String action, Class<T> paramType, PigeonListening<T> listening) {
        registrations.put(action, new Registration(paramType, listening));
    }

    @SuppressWarnings("unchecked")
    void call(Activity activity, String action, String param, Promise promise) {
        Registration registration = registrations.get(action);
        if (registration == null) {
            promise.reject("no pigeon action " + action);
            return;
        }
        Object value = param;
        if (registration.paramType != null) {
            try {
                value = new Gson().fromJson(param, registration.paramType);
            } catch (Exception e) {
                promise.reject(e);
                return;
            }
        }
        ((PigeonListening<Object>) registration.listening).onCall(activity, value, new PigeonPromise(promise));
    }

    private static class Registration {
        final Class<?> paramType;
        final PigeonListening<?> listening;

        Registration(Class<?> paramType, PigeonListening<?> listening) {
            this.paramType = paramType;
            this.listening = listening;
        }
    }
}
