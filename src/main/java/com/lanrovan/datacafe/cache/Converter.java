/*
 * Turns values into strings and back, with DataInfo guiding decoding.
 */
package com.lanrovan.datacafe.cache;

public interface Converter {
    public <T> String encode(T data);
    public <T> T decode(String data, DataInfo dataInfo);
}
