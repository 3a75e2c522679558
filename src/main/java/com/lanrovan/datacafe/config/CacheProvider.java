package com.lanrovan.datacafe.config;

/**
 * 负责根据缓存得到的数据，返回满足条件的数据类
 */
public abstract class CacheProvider<T> {
    /**
     * 根据命中的缓存数据兑换成下游需要的数据。
     * @param cache 命中的缓存数据
     * @return 实际返回的数据
     */
    public abstract T transform(T cache);
}
