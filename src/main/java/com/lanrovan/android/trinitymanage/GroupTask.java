package com.lanrovan.android.trinitymanage;

import com.lanrovan.android.trinityinterface.ITrinityCallback;
import com.lanrovan.android.trinityinterface.TrinityError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The named config tasks of the app's group on the config server. A task keeps the params and the
 * callback of its last fetch; refresh and fetchAll deliver new answers to that callback. Used on
 * the main thread only.
 */
public class GroupTask {

    private final TrinityTransport transport;
    private final Map<String, Map<String, String>> taskParams = new HashMap<>();
    private final Map<String, ITrinityCallback> taskCallbacks = new HashMap<>();

    GroupTask(TrinityTransport transport) {
        this.transport = transport;
    }

    public void fetch(String task, Map<String, String> params, ITrinityCallback callback) {
        taskParams.put(task, params);
        taskCallbacks.put(task, callback);
        transport.post("/trinity/task/" + task, params, callback);
    }

    public void refresh(String task) {
        transport.post("/trinity/task/" + task, taskParams.get(task), taskCallbacks.get(task));
    }

    /**
     * One request for every task of the group; each known task's callback gets its own answer,
     * and the given callback (may be null) gets the whole name-to-answer object as a string.
     */
    public void fetchAll(final ITrinityCallback callback) {
        transport.post("/trinity/tasks", null, new ITrinityCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject all = new JSONObject(result);
                    for (Map.Entry<String, ITrinityCallback> entry : new HashMap<>(taskCallbacks).entrySet()) {
                        if (entry.getValue() != null && all.has(entry.getKey())) {
                            entry.getValue().onSuccess(all.getString(entry.getKey()));
                        }
                    }
                } catch (JSONException e) {
                    onError(new TrinityError(e.getMessage()));
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(TrinityError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
