package com.lanrovan.lib.extension.remote.protocol;

/**
 * 远程调用，序列化协议类
 *
 */
public interface ISerialization {

    /**
     * 序列化
     *
     * @param obj 要序列化的对象
     * @return 序列化结果
     */
    byte[] serialize(Object obj);

    /**
     * 反序列化
     *
     * @param data  序列化数据
     * @param clazz 反序列化类型
     * @param <R>   反序列化类型
     * @return 反序列化结果
     */
    <R> R deserialize(byte[] data, Class<R> clazz);

    /**
     * 返回数据类型
     *
     * @return 数据类型
     */
    String getContentType();

}
