/*
 * Identity adapter, written as a raw CacheAdapter: both methods return their input unchanged and
 * ignore the cache.
 */
package com.lanrovan.datacafe.config;

import com.lanrovan.datacafe.Cache;

/**
 * 默认的缓存适配器类
 */
public class DefaultCacheAdapter implements CacheAdapter {
    @Override
    public String adaptString(Cache cache, String key) {
        return key;
    }

    @Override
    public Object adapt(Cache cache, Object key) {
        return key;
    }
}
