/*
 * Work queued with Port.addTask and run once on that port's thread, which passes itself in.
 */
package org.landario.core;

/**
 * 在port自己的线程中执行的任务
 */
public interface PortTask {
    void execute(Port port);
}
