package com.lanrovan.android.neutron.tree;

/**
 * One routed screen: its own data ({@code target}) and the data of the screen that opened it
 * ({@code source}, an empty Data when the opener was not routed).
 */
public class Node {

    public final String id;
    public final Data source;
    public final Data target;

    Node(String id, Data source, Data target) {
        this.id = id;
        this.source = source;
        this.target = target;
    }
}
