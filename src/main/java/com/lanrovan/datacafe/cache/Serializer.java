/*
 * Wraps converted text for storage and unwraps it into DataInfo.
 */
package com.lanrovan.datacafe.cache;

public interface Serializer {
    public <T> String serialize(String data, T value);
    public DataInfo deserialize(String serializedData);
}
