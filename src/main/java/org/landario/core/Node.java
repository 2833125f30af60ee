/*
 * Keeps ports by id in a concurrent map and points each added port back at this node; a repeated
 * id replaces the earlier port.
 */
package org.landario.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 节点，按id持有port
 */
public class Node {
    private final Map<String, Port> ports = new ConcurrentHashMap<>();

    public void addPort(Port port) {
        port.node = this;
        ports.put(port.portId, port);
    }

    public Port getPort(String portId) {
        return ports.get(portId);
    }
}
