/*
 * A small reflective injector behind a process-wide instance. inject walks the target's own
 * declared fields, and each @Inject field gets an object from provide. provide builds that object
 * through its no-argument constructor, recursively injects its fields, and caches it when its
 * class carries @Singleton. The public entry accepts only AppOption targets.
 */
package com.android.wacai.webview.di.component;

import com.android.wacai.webview.option.AppOption;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The SDK's injector: fills @Inject fields with instances made through their @Inject
 * constructors, one per class for @Singleton classes.
 */
public class ComponentProvider {

    private static final ComponentProvider INSTANCE = new ComponentProvider();

    private final Component component = new Component();

    public static ComponentProvider getInstance() {
        return INSTANCE;
    }

    public Component getComponent() {
        return component;
    }

    public static class Component {
        private final Map<Class<?>, Object> singletons = new HashMap<>();

        public void inject(AppOption target) {
            injectFields(target);
        }

        private void injectFields(Object target) {
            // getDeclaredFields skips inherited fields, so @Inject fields declared in superclasses
            // stay unset.
            for (Field field : target.getClass().getDeclaredFields()) {
                if (!field.isAnnotationPresent(Inject.class)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, provide(field.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }

        private synchronized Object provide(Class<?> type) {
            Object instance = singletons.get(type);
            if (instance != null) {
                return instance;
            }
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type, e);
            }
            injectFields(instance);
            if (type.isAnnotationPresent(Singleton.class)) {
                singletons.put(type, instance);
            }
            return instance;
        }
    }
}
