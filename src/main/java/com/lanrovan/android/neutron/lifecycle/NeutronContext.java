package com.lanrovan.android.neutron.lifecycle;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * State of one route as the lifecycle listeners see it at each stage.
 */
public class NeutronContext {

    public enum LifecycleType {
        BEFORE_NEUTRON,
        BEFORE_TARGET,
        AFTER_TARGET,
        AFTER_NEUTRON
    }

    public String target;
    public String url;
    public LifecycleType lifecycleType;
    public String sourceId;
    public String targetCode;
    public IBundle bundle;
    public Object result;
}
