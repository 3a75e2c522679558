package com.lanrovan.android.neutron.tree;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which routed screen opened which: each route's result is a node under the id it carries as
 * NEUTRON_SOURCE_ID, linked to the node of the screen that opened it.
 */
public class NeutronTree {

    private static final NeutronTree instance = new NeutronTree();

    private final Map<String, Node> nodes = new ConcurrentHashMap<>();

    public static NeutronTree getInstance() {
        return instance;
    }

    public static String createSourceId() {
        return UUID.randomUUID().toString();
    }

    public void addNode(String source, String sourceId, Data data) {
        Node parent = source == null ? null : nodes.get(source);
        Data sourceData = parent == null ? new Data(source) : parent.target;
        nodes.put(sourceId, new Node(sourceData, data));
    }

    /**
     * The node of the screen that carries this NEUTRON_SOURCE_ID, or null.
     */
    public Node getNode(String sourceId) {
        return sourceId == null ? null : nodes.get(sourceId);
    }
}
