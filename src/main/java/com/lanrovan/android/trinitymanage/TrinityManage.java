package com.lanrovan.android.trinitymanage;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Client of the trinity config server: one-off API requests ({@link Requester}) and the named
 * config tasks of the app's group ({@link GroupTask}). {@link #init} is called once at start-up by
 * TrinityInit.
 */
public class TrinityManage {

    private static final TrinityManage instance = new TrinityManage();

    private Context context;
    private TrinityAccount account;
    private final TrinityLogger logger = new TrinityLogger();
    private Requester requester;
    private GroupTask groupTask;

    public static TrinityManage getInstance() {
        return instance;
    }

    private TrinityManage() {
    }

    public void init(Context context, RequestQueue queue, String baseUrl, String env,
            TrinityAccount account) {
        this.context = context;
        this.account = account;
        TrinityTransport transport = new TrinityTransport(queue, baseUrl, env, account, logger);
        this.requester = new Requester(transport);
        this.groupTask = new GroupTask(transport);
    }

    public Context getContext() {
        return context;
    }

    public TrinityLogger getLogger() {
        return logger;
    }

    public TrinityAccount getAccount() {
        return account;
    }

    public Requester getRequester() {
        return requester;
    }

    public GroupTask getGroupTask() {
        return groupTask;
    }
}
