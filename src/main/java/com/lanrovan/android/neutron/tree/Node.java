package com.lanrovan.android.neutron.tree;

/**
 * One routed screen: its own data ({@code target}) and the data of the screen that opened it
 * ({@code source}; when the opener has no node, a Data holding the opener's source id, or null).
 */
public class Node {

    public final Data source;
    public final Data target;

    Node(Data source, Data target) {
        this.source = source;
        this.target = target;
    }
}
