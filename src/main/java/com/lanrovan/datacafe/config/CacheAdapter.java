/*
 * Lets an implementation rewrite a key string or a value against a given Cache.
 */
package com.lanrovan.datacafe.config;

import com.lanrovan.datacafe.Cache;

// 适配器，对任意的自定义缓存实现管理
public interface CacheAdapter<T> {
    public String adaptString(Cache cache, String key);
    public T adapt(Cache cache, T value);
}
