/*
 * Per-port service; getId is its key in the port's map, and pulseOverride does nothing unless
 * overridden.
 */
package org.landario.core;

/**
 * port上的服务，每轮由port调用pulseOverride
 */
public abstract class Service {
    protected Port port;

    public Service(Port port) {
        this.port = port;
    }

    public void pulseOverride() {
    }

    public abstract Object getId();
}
