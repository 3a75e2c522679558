/*
 * Resolves a route target to a handler method and wraps that method as a callable proxy. The
 * router config maps the target name to a code. The code indexes a map that is built once, by
 * reflection, from the @Target methods of a fixed list of service classes. Each declaring class is
 * instantiated once and cached, and lookups are synchronized on the singleton.
 */
package com.lanrovan.android.neutron;

import android.app.Activity;

import com.lanrovan.android.neutron.annotation.Target;
import com.lanrovan.android.neutron.exception.NeutronException;
import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.IBundle;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.android.neutron.router.NeutronError;
import com.lanrovan.android.neutron.vo.NeutronConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the {@code @Target} handler method of a target: the router config gives the target's code,
 * and the handler classes below are searched for the method annotated with it.
 */
public class NeutronMethodMap {

    /**
     * Names are tried in order, and a class the app does not contain is skipped. When two classes
     * use the same annotation code, the later class in this list wins, because put overwrites the
     * earlier entry.
     */
    private static final String[] SERVICES = {
            "com.lanrovan.android.NeutronService",
            "com.lanrovan.android.NeutronFundService",
            "com.lanrovan.android.FundWaxNeutronService",
            "com.lanrovan.android.loginregistersdk.LoginRegisterNeutronService",
            "com.soltabex.share.ShareSdkNeutronService",
            "com.lanrovan.android.customcentersdk.CustomCenterService",
    };

    private static final NeutronMethodMap instance = new NeutronMethodMap();

    /**
     * Built lazily on the first lookup and never rebuilt. Keys are the annotation values.
     */
    private Map<String, Method> methods;
    /**
     * One instance per service class, shared by every proxy for that class's methods.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static NeutronMethodMap getInstance() {
        return instance;
    }

    /**
     * The proxy of the target's handler, or null when the target has no code or no handler.
     */
    public synchronized INeutronProxy getProxy(String target) throws NeutronException {
        NeutronConfig config = NeutronConfigManage.getInstance().getConfig();
        // A missing config, or a target without a code, yields null rather than an exception.
        String code = config == null ? null : config.getRouter().getTargetCode(target);
        final Method method = code == null ? null : getMethods().get(code);
        if (method == null) {
            return null;
        }
        // The service is created before the proxy is returned, so a class that cannot be
        // instantiated fails here with NeutronException.
        final Object service = getService(method.getDeclaringClass());
        return new INeutronProxy() {
            @Override
            public Object invoke(IBundle bundle) {
                try {
                    // The arguments match the checked signature (Activity, String,
                    // INeutronCallBack). The handler's return value is passed back, and for void
                    // methods that value is null.
                    return method.invoke(service, bundle.getContext(), bundle.getParams(), bundle.getCallback());
                } catch (InvocationTargetException e) {
                    // Unwraps the exception the handler threw and rethrows it unchecked, so
                    // callers see that exception rather than the reflection wrapper.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    private Map<String, Method> getMethods() {
        if (methods == null) {
            methods = new HashMap<>();
            for (String name : SERVICES) {
                Class<?> clazz;
                try {
                    clazz = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                // getMethods returns only public methods, inherited ones included, so only public
                // handlers are registered.
                for (Method method : clazz.getMethods()) {
                    Target target = method.getAnnotation(Target.class);
                    Class<?>[] types = method.getParameterTypes();
                    // The parameter types must match exactly, so a method taking an Activity
                    // subclass or extra parameters is ignored.
                    if (target != null && types.length == 3 && types[0] == Activity.class
                            && types[1] == String.class && types[2] == INeutronCallBack.class) {
                        methods.put(target.value(), method);
                    }
                }
            }
        }
        return methods;
    }

    private Object getService(Class<?> clazz) throws NeutronException {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                // newInstance needs an accessible no-argument constructor. Any failure, including
                // an exception thrown by the constructor, becomes TARGET_NOT_IMPLEMENT.
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new NeutronException(new NeutronError(ErrorInfo.TARGET_NOT_IMPLEMENT.getCode(), ErrorInfo.TARGET_NOT_IMPLEMENT.getMessage()));
            }
            // A service is cached only after it is created, so a class that failed is tried again
            // on the next lookup.
            services.put(clazz, service);
        }
        return service;
    }
}
