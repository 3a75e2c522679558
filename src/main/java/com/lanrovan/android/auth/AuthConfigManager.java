package com.lanrovan.android.auth;

import android.util.Log;

import com.lanrovan.android.auth.data.AuthState;
import com.lanrovan.android.auth.data.WaxToSubject;
import com.lanrovan.android.auth.util.FileUtils;
import com.lanrovan.android.trinitymanage.TrinityManage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Holds the authorization config: which subject each module shows and the user's status per
 * subject. Until a fetch sets them, the copies stored by the last run are used. A new status list
 * that authorizes or cancels a subject tells AuthManager's callbacks. Used on the main thread.
 */
public class AuthConfigManager {

    private static final String TAG = "AuthConfigManager";
    private static final AuthConfigManager instance = new AuthConfigManager();

    private WaxToSubject waxToSubject;
    private AuthState authState;
    private String authStateUser;

    public static AuthConfigManager getInstance() {
        return instance;
    }

    private AuthConfigManager() {
    }

    /**
     * Returns null when the text is not a JSON object of module to subject.
     */
    public WaxToSubject parseWaxToSubject(String json) {
        try {
            JSONObject object = new JSONObject(json);
            WaxToSubject bean = new WaxToSubject();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String wax = keys.next();
                bean.subjects.put(wax, object.getString(wax));
            }
            return bean;
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "waxToBid: " + e);
            return null;
        }
    }

    /**
     * Returns null when the text is not a JSON object of subject to status.
     */
    public AuthState parseAuthState(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AuthState state = new AuthState();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String subject = keys.next();
                state.statuses.put(subject, object.getInt(subject));
            }
            return state;
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "authorizationList: " + e);
            return null;
        }
    }

    public void setWaxToSubject(WaxToSubject waxToSubject) {
        this.waxToSubject = waxToSubject;
    }

    public WaxToSubject getWaxToSubject() {
        if (waxToSubject == null) {
            String stored = FileUtils.readFile(FileUtils.getWaxToSubjectFile());
            waxToSubject = stored == null ? null : parseWaxToSubject(stored);
        }
        return waxToSubject == null ? new WaxToSubject() : waxToSubject;
    }

    public void setAuthState(AuthState state) {
        AuthState previous = getAuthState();
        this.authState = state;
        this.authStateUser = TrinityManage.getInstance().getAccount().getUserId();
        for (String subject : state.statuses.keySet()) {
            int status = state.getStatus(subject);
            if (status == previous.getStatus(subject)) {
                continue;
            }
            if (status == AuthState.AUTHORIZED) {
                AuthManager.getInstance().notifyAuthCallbacks(subject);
            } else if (status == AuthState.CANCELLED) {
                AuthManager.getInstance().notifyCancelCallbacks(subject);
            }
        }
    }

    public AuthState getAuthState() {
        if (authState == null) {
            String stored = FileUtils.readFile(FileUtils.getAuthStateFile());
            authState = stored == null ? null : parseAuthState(stored);
        }
        return authState == null ? new AuthState() : authState;
    }

    /**
     * The user ("" for nobody) whose statuses were set last; null when they were loaded from the
     * stored copy.
     */
    public String getAuthStateUser() {
        return authStateUser;
    }

    /**
     * Forgets the signed-out user's statuses, in memory and on disk.
     */
    public void clear() {
        authState = new AuthState();
        authStateUser = "";
        FileUtils.getAuthStateFile().delete();
    }
}
