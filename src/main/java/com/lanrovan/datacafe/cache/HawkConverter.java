/*
 * Converts values to JSON through a Hawk Parser and rebuilds them from JSON according to the kind
 * character in DataInfo: a single object, a List, a Map or a Set. Collections are parsed twice:
 * first with an element type that is only a type variable, then each element is written back to
 * JSON and parsed into the concrete class taken from DataInfo. Null JSON gives null in either
 * direction, a null element class gives an empty collection, and an unrecognized kind gives null.
 */
package com.lanrovan.datacafe.cache;

import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HawkConverter implements Converter {
    private final Parser parser;
    public HawkConverter(Parser parser) {
        // Rejecting a null parser here lets every later method call it without checks.
        if (parser == null) {
            throw new NullPointerException("Parser should not be null");
        }
        this.parser = parser;
    }

    @Override
    public <T> String encode(T data) {
        if (data == null) {
            return null;
        }
        return parser.toJson(data);
    }

    @Override
    public <T> T decode(String data, DataInfo dataInfo) {
        // This runs before the DataInfo check, so decode(null, null) returns null instead of
        // throwing.
        if (data == null) {
            return null;
        }
        HawkUtils.requireNonNull("data info", dataInfo);
        Class subtype = dataInfo.subtype;
        Class type = dataInfo.type;
        // '0' 单个对象, '1' List, '2' Map, '3' Set
        switch (dataInfo.kind) {
            // For a List or Set, dataInfo.type serves as the element class; for a Map, type is the
            // key class and subtype the value class.
            case '1':
                return parseList(data, type);
            case '2':
                return parseMap(data, type, subtype);
            case '3':
                return parseSet(data, type);
            case '0':
                return parse(data, type);
            default:
                return null;
        }
    }

    private <T> T parse(String data, Class<?> type) {
        return parser.fromJson(data, type);
    }

    private <T> T parseList(String listData, Class<?> subtype) {
        if (subtype == null) {
            return (T) new ArrayList();
        }
        // The list is converted in place with set, so the returned object is the same list the
        // parser built.
        final List list = parser.fromJson(listData, new TypeToken<List<T>>() {
        }.getType());
        final int length = list.size();
        for (int i = 0; i < length; i++) {
            String item = parser.toJson(list.get(i));
            list.set(i, parser.fromJson(item, subtype));
        }
        return (T) list;
    }
    
    private <T> T parseSet(String setData, Class<?> subtype) {
        // Elements go into a new HashSet, so items that are equal after conversion collapse into
        // one.
        Set result = new HashSet();
        if (subtype == null) {
            return (T) result;
        }

        Set data = parser.fromJson(setData, new TypeToken<Set<T>>() {
        }.getType());

        for (Object item: data) {
            String itemString = parser.toJson(item);
            result.add(parser.fromJson(itemString, subtype));
        }
        
        return (T) result;
    }

    private <K, V, T> T parseMap(String listData, Class<?> key, Class<?> value) {
        Map map = new HashMap();
        if (key == null || value == null) {
            return (T) map;
        }
        Map<K, V> data = parser.fromJson(listData, new TypeToken<Map<K,V>>() {
        }.getType());
        // Keys take the same JSON round trip as values, and a later entry overwrites an earlier
        // one whose key converts to an equal value.
        for (Map.Entry<K, V> entry : data.entrySet()) {
            String keyString = parser.toJson(entry.getKey());
            K k = parser.fromJson(keyString, key);
            String valueString = parser.toJson(entry.getValue());
            V v = parser.fromJson(valueString, value);
            map.put(k, v);
        }
        return (T) map;
    }
}
