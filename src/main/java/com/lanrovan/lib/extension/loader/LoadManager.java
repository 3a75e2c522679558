/*
 * Keeps one eagerly built instance behind a private constructor, holding two maps from a class to
 * an ILoader, one through weak references and one strong.
 */
package com.lanrovan.lib.extension.loader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoadManager {
    private static LoadManager instance = new LoadManager();

    private final HashMap<Class,WeakReference<ILoader>> weakLoaders = new HashMap<Class, WeakReference<ILoader>>();
    private final HashMap<Class,ILoader> loaders = new HashMap<Class, ILoader>();

    private LoadManager() {

    }
}
