/*
 * Implements ISerialization by delegating to the shared MsgPackStorageUtils instance and declaring
 * the application/x-msgpack content type.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import com.lanrovan.lib.extension.remote.protocol.ISerialization;
import com.lanrovan.lib.extension.util.MsgPackStorageUtils;

import java.io.IOException;

/**
 * 远程调用msgpack序列化协议
 *
 */
public class MsgPackSerialization implements ISerialization {
    @Override
    public byte[] serialize(Object obj) {
        try {
            return MsgPackStorageUtils.getInstance().write(obj);
        } catch (IOException e) {
            // A write IOException yields an empty array, so the request is still sent with an
            // empty body rather than failing in the caller's catch.
            return new byte[0];
        }
    }

    @Override
    public <R> R deserialize(byte[] data, Class<R> clazz) {
        // A read IOException is thrown on, so the response parser reports it as a parse error.
        try {
            return MsgPackStorageUtils.getInstance().read(data, clazz);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getContentType() {
        return "application/x-msgpack";
    }
}
