package com.lanrovan.android.neutronbridge;

import android.app.Activity;

import com.lanrovan.android.neutron.NeutronManage;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.INeutronViewCallback;
import com.lanrovan.android.neutron.router.NeutronBundle;

/**
 * Entry of neutron calls from a screen: {@code NeutronProviders.of(activity).open(url, ...)}. The
 * screen given to {@code of} is the route's source; the activity given to each call is the one the
 * target gets and starts from.
 */
public class NeutronProviders {

    private final Activity source;

    private NeutronProviders(Activity source) {
        this.source = source;
    }

    public static NeutronProviders of(Activity activity) {
        return new NeutronProviders(activity);
    }

    /** Opens a target's screen, or calls it; an Intent answer is started. */
    public void open(String url, Activity activity, INeutronCallBack callBack) {
        NeutronManage.getInstance().route(new NeutronBundle(url, activity, sourceId(), callBack, null));
    }

    /** Calls a target; its answer comes through the callback. */
    public void call(String url, Activity activity, INeutronCallBack callBack) {
        NeutronManage.getInstance().route(new NeutronBundle(url, activity, sourceId(), callBack, null));
    }

    /** Goes to a target's screen. */
    public void navigate(String url, Activity activity, INeutronCallBack callBack) {
        NeutronManage.getInstance().route(new NeutronBundle(url, activity, sourceId(), callBack, null));
    }

    /** Asks a target for its fragment, which reaches the view callback. */
    public void loadView(String url, Activity activity, INeutronViewCallback callback) {
        NeutronManage.getInstance().routeFragment(new NeutronBundle(url, activity, sourceId(), null, callback));
    }

    private String sourceId() {
        if (source == null || source.getIntent() == null) {
            return null;
        }
        return source.getIntent().getStringExtra("NEUTRON_SOURCE_ID");
    }
}
