/*
 * Process-wide singleton that holds authorization state for pages and answers whether a fragment
 * or activity may be shown. init runs once; it registers the service hosts, lifecycle listeners
 * and an activity lifecycle callback, then calls syncAuthorizations. That method always fetches
 * the subject mapping, and fetches the authorization list only for a logged-in user. It parses
 * each reply into AuthConfigManager and writes it to a file. The page checks resolve a node and
 * test its AuthData, and the notify methods pass results on to the registered callbacks.
 */
package com.lanrovan.android.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanrovan.android.auth.data.AuthData;
import com.lanrovan.android.auth.data.AuthState;
import com.lanrovan.android.auth.data.WaxToSubject;
import com.lanrovan.android.auth.util.AuthUtil;
import com.lanrovan.android.auth.util.FileUtils;
import com.lanrovan.android.auth.util.NodeUtil;
import com.lanrovan.android.envmanagersdk.Env;
import com.lanrovan.android.envmanagersdk.WacEnvironment;
import com.lanrovan.android.neutron.lifecycle.NeutronLifecycleManager;
import com.lanrovan.android.neutron.tree.Node;
import com.lanrovan.android.trinityinterface.ITrinityCallback;
import com.lanrovan.android.trinityinterface.TrinityError;
import com.lanrovan.android.trinitymanage.TrinityManage;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthManager {
    private String logTag = "AuthManager";
    /**
     * Set on the first init call, so every later call returns early.
     */
    private boolean initialized;
    /**
     * Task names are the keys passed to the group task's fetch and refresh; authorizationTaskName
     * is public so other classes can name the same task.
     */
    private static String waxToBidTaskName = "waxToBid";
    public static String authorizationTaskName = "authorizationList";
    /**
     * Assigned in init; it reads zero until init has run.
     */
    int themeColor;
    String label = "";

    /**
     * Listeners called by the two notify methods; init adds the activity lifecycle callback to
     * both lists.
     */
    private List<IGlobalAuthOnAuthCallBack> authCallbacks = new ArrayList<>();
    private List<IGlobalAuthOnCancelCallBack> cancelCallbacks = new ArrayList<>();
    /**
     * ConcurrentHashMap rejects null keys and values, which is why putAuthData drops empty keys
     * and null data before storing.
     */
    private Map<String, AuthData> authDataMap = new ConcurrentHashMap<>();
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AuthManager instance = new AuthManager();

    public static AuthManager getInstance() {
        return instance;
    }

    private AuthManager() {
    }

    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        // Registers the production hosts for the auth and download services before
        // syncAuthorizations below makes any request.
        WacEnvironment.getInstance().put("sdk-auth-host", Env.PRODUCTION, "https://common.service.example");
        WacEnvironment.getInstance().put("sdk-download-host", Env.PRODUCTION, "https://common.service.example");

        themeColor = Color.parseColor("#FF5B60");

        NeutronLifecycleManager.register(new NeutronLifecycle4UserLogin());

        NeutronLifecycleManager.register(new NeutronLifecycle4Auth());

        syncAuthorizations();

        // One object handles auth results, cancels and activity lifecycle events, so it is
        // registered as both callback kinds and with the application.
        AuthActivityLifecycleCallback lifecycleCallback = new AuthActivityLifecycleCallback();
        authCallbacks.add(lifecycleCallback);
        cancelCallbacks.add(lifecycleCallback);
        ((Application) SDKManager.getInstance().getContext())
                .registerActivityLifecycleCallbacks(lifecycleCallback);
    }

    protected void putAuthData(String key, AuthData data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (data == null) {
            return;
        }
        authDataMap.put(key, data);
    }

    /**
     * Returns the removed data, or null when the key is empty or not present.
     */
    protected AuthData removeAuthData(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return authDataMap.remove(key);
    }

    public void syncAuthorizations() {
        // Fetched whatever the login state. On success the reply is parsed into a WaxToSubject,
        // stored in AuthConfigManager and written to its file; a reply that does not parse is only
        // logged.
        TrinityManage.getInstance().getGroupTask().fetch(waxToBidTaskName, null, new ITrinityCallback() {
            @Override
            public void onSuccess(Object o) {
                handleAuthSubject((String) o);
            }

            @Override
            public void onError(TrinityError trinityError) {
                Log.d(waxToBidTaskName, trinityError.getMessage());
            }

            public void handleAuthSubject(String s) {
                WaxToSubject bean = AuthConfigManager.getInstance().parseWaxToSubject(s);
                if (bean != null) {
                    AuthConfigManager.getInstance().setWaxToSubject(bean);
                    FileUtils.writeFile(s.getBytes(), FileUtils.getWaxToSubjectFile());
                }
                Log.d(waxToBidTaskName, s);
            }
        });

        // The authorization list is requested only when the host reports a logged-in user;
        // otherwise no auth state is changed by this call.
        if (SDKManager.getInstance().getHostInfo().isLoggedIn()) {
            TrinityManage.getInstance().getGroupTask().fetch(authorizationTaskName, null, new ITrinityCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleAuthState((String) o);
                }

                @Override
                public void onError(TrinityError trinityError) {
                    Log.d(authorizationTaskName, trinityError.getMessage());
                }

                public void handleAuthState(String s) {
                    AuthState authState = AuthConfigManager.getInstance().parseAuthState(s);
                    if (authState != null) {
                        AuthConfigManager.getInstance().setAuthState(authState);
                        FileUtils.writeFile(s.getBytes(), FileUtils.getAuthStateFile());
                    }
                    Log.d(authorizationTaskName, s);
                }
            });
        }
    }

    public void requestAuthorizationList() {
        // Asks the group task to refresh the authorization list; unlike syncAuthorizations, no
        // parsing or storing is done here.
        TrinityManage.getInstance().getGroupTask().refresh(authorizationTaskName);
    }

    public boolean isFragmentAuthorized(Fragment fragment) {
        Node node = NodeUtil.getFragmentNode(fragment);
        // The fragment's context is used for the toast shown when the data is out of scope.
        return isNodeAuthorized(node, fragment.getContext());
    }

    public boolean isActivityAuthorized(Activity activity) {
        Node node = NodeUtil.getActivityNode(activity);
        return isNodeAuthorized(node, activity);
    }

    /**
     * A page passes only when it has a node and its data is in scope, enabled, and holds a status
     * AuthState accepts. For example, data with enabled true but outOfScope true is refused with a
     * toast before its status is examined.
     */
    private boolean isNodeAuthorized(Node node, Context context) {
        if (node == null) {
            return false;
        }
        // Data is looked up by the node's target and source ids.
        AuthData data = AuthUtil.getAuthData(node.target.id, node.source.id);

        // Out-of-scope data is the only refusal that tells the user, through a short toast; the
        // other failures return false silently.
        if (data.outOfScope) {
            Toast.makeText(context, "授权数据超出调用范围，无法使用", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!data.enabled) {
            return false;
        }
        return AuthState.isAuthorized(data.status);
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * Calls each auth callback with the same object, in the order they were added.
     */
    public void notifyAuthCallbacks(Object object) {
        for (IGlobalAuthOnAuthCallBack callBack : authCallbacks) {
            callBack.onAuth(object);
        }
    }

    public void notifyCancelCallbacks(Object object) {
        for (IGlobalAuthOnCancelCallBack callBack : cancelCallbacks) {
            callBack.onCancel(object);
        }
    }
}
