/*
 * Immutable holder of a stored string plus the kind character and classes needed to decode it.
 */
package com.lanrovan.datacafe.cache;

final class DataInfo {
    final String value;
    final Class subtype;
    final Class type;
    final char kind;

    DataInfo(char kind, String value, Class type, Class subtype) {
        this.value = value;
        this.type = type;
        this.subtype = subtype;
        this.kind = kind;
    }
}
