package com.lanrovan.android.neutron.tree;

/**
 * What a tree node records of a route: the URL it was opened with.
 */
public class Data {

    public final String id;

    public Data(String id) {
        this.id = id;
    }
}
