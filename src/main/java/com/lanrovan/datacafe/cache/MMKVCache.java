/*
 * Stores values in an MMKV table through a private HawkFacade: put encodes a value to JSON with a
 * Gson-backed converter, passes it through a serializer and writes the string under the key, and
 * get reverses those steps. A null value on put deletes the key. A null from the converter or
 * serializer, or a failed write, makes put return false. get answers null for a null or missing
 * key, a failed deserialization or a decode exception.
 */
package com.lanrovan.datacafe.cache;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.orhanobut.hawk.GsonParser;
import com.orhanobut.hawk.HawkFacade;
import com.orhanobut.hawk.LogInterceptor;
import com.tencent.mmkv.MMKV;
import com.lanrovan.datacafe.Cache;

public class MMKVCache implements Cache {
    private final MMKVFacade facade;

    public MMKVCache(String tableName, Gson gson) {
        // MMKV must be initialized before this runs; the table is chosen by its ID, tableName.
        MMKV mMKV = MMKV.mmkvWithID(tableName);
        facade = new MMKVFacade(mMKV, gson);
    }

    @Override
    public <T> void put(String tag, T value) {
        facade.put(tag, value);
    }

    private class MMKVFacade implements HawkFacade {
        private final MMKV storage;
        private final Converter converter;
        private final Serializer serializer;

        private MMKVFacade(MMKV storage, Gson gson) {
            this.storage = storage;
            converter = new HawkConverter(new GsonParser(gson));
            // The interceptor discards every message.
            serializer = new HawkSerializer(new LogInterceptor() {
                @Override
                public void onLog(String message) {

                }
            });
        }

        @Override
        public <T> boolean put(String key, T value) {
            // A null key throws before anything is logged or written.
            HawkUtils.requireNonNull("Key", key);
            log("Hawk.put -> key: " + key + ", value: " + value);

            if (value == null) {
                // 值为空时删除该key之前保存的值
                log("Hawk.put -> Value is null. Any existing value will be deleted with the given key");
                // Returns the result of the removal, so put(key, null) reports whether the delete
                // committed.
                return remove(key);
            }

            // 转换值
            String data = converter.encode(value);
            log("Hawk.put -> Converted to " + data);

            // 转换失败返回false
            if (data == null) {
                log("Hawk.put -> Converter failed");
                return false;
            }

            // 序列化
            data = serializer.serialize(data, value);
            // serialize receives both the JSON text and the original value.
            log("Hawk.put -> Serialized to " + data);

            // 序列化失败返回false
            if (data == null) {
                log("Hawk.put -> Serialization failed");
                return false;
            }

            // 保存
            if (storage.encode(key, data)) {
                // 保存成功
                log("Hawk.put -> Stored successfully");
                // storage.encode reports whether MMKV accepted the write, and that outcome becomes
                // put's return value.
                return true;
            } else {
                // 保存失败
                log("Hawk.put -> Store operation failed");
                return false;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T get(String key) {
            log("Hawk.get -> key: " + key);

            if (key == null) {
                log("Hawk.get -> null key, returning null value ");
                return null;
            }

            // 从存储区获取序列化值
            String serializedData = storage.decodeString(key, "");

            log("Hawk.get -> Fetched from storage : " + serializedData);

            // 判断从存储区获取数据失败
            if (serializedData.isEmpty()) {
                // 获取数据失败
                log("Hawk.get -> Fetching from storage failed");
                // Reached both for a missing key, since decodeString defaults to "", and for a key
                // holding an empty string.
                return null;
            }

            // 反序列化
            DataInfo dataInfo = serializer.deserialize(serializedData);
            log("Hawk.get -> Deserialized");
            if (dataInfo == null) {
                // 反序列化失败
                log("Hawk.get -> Deserialization failed");
                return null;
            }

            T result = null;
            String data = dataInfo.value;
            // Any exception from decoding is caught, leaving result null.
            try {
                result = converter.decode(data, dataInfo);
                log("Hawk.get -> Converted to : " + result);
            } catch (Exception ignored) {
                // 转换失败
                log("Hawk.get -> Converter failed");
            }
            return result;
        }

        @Override
        public boolean isBuilt() {
            // No setup step exists beyond the constructor, so the facade always reports itself
            // built.
            return true;
        }

        public boolean remove(String key) {
            // remove yields a SharedPreferences.Editor whose commit result becomes the return
            // value.
            SharedPreferences.Editor editor = storage.remove(key);
            return editor.commit();
        }
        /**
         * Discards its message, so the log calls in put and get produce no output.
         */
        private void log(String message) {

        }
    }
}
