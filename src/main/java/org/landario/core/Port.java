/*
 * Runs one thread per port, named by its id, that records the time, drains queued tasks and then
 * calls pulseOverride on every service each round, sleeping 10 ms between rounds. Other threads
 * hand work in through addTask. The thread-local current port is set when the thread starts and
 * removed when it ends. startup must run before stop.
 */
package org.landario.core;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.landario.core.interfaces.IThreadCase;
import org.landario.core.support.log.LogCore;

/**
 * 端口，拥有自己的线程：每轮取时间、执行排队的任务、驱动所有服务
 */
public class Port implements IThreadCase {
    /** 每轮之间的间隔(毫秒) */
    private static final long ROUND_INTERVAL = 10;
    /**
     * Set only inside the port's own thread, so getCurrent tells a task or service which port runs
     * it.
     */
    private static final ThreadLocal<Port> CURRENT = new ThreadLocal<>();

    final String portId;
    /**
     * Assigned by Node.addPort and null until then.
     */
    Node node;
    private final Queue<PortTask> tasks = new ConcurrentLinkedQueue<>();
    private final Map<Object, Service> services = new ConcurrentHashMap<>();
    private volatile long timeCurrent;
    private volatile boolean running;
    private Thread thread;

    public Port(String portId) {
        this.portId = portId;
    }

    /** 当前线程所运行的port，不在port线程中为null */
    public static Port getCurrent() {
        return CURRENT.get();
    }

    public Node getNode() {
        return node;
    }

    public void addService(Service service) {
        services.put(service.getId(), service);
    }

    public Service getService(Object id) {
        return services.get(id);
    }

    /** 任何线程都可以调用，任务在port线程中执行 */
    public void addTask(PortTask task) {
        tasks.add(task);
    }

    /** 本轮的时间(毫秒) */
    public long getTimeCurrent() {
        return timeCurrent;
    }

    public void startup() {
        running = true;
        thread = new Thread(() -> {
            caseStart();
            while (running) {
                caseRunOnce();
                try {
                    Thread.sleep(ROUND_INTERVAL);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop at once, but caseStop still runs.
                    break;
                }
            }
            caseStop();
        }, portId);
        thread.start();
    }

    public void stop() throws InterruptedException {
        running = false;
        // join waits for the current round and sleep to end, so no task runs after stop returns.
        thread.join();
    }

    @Override
    public void caseStart() {
        CURRENT.set(this);
    }

    @Override
    public void caseRunOnce() {
        // Taken once per round so every task and service in it sees the same time; volatile lets
        // other threads read it.
        timeCurrent = System.currentTimeMillis();
        PortTask task;
        // Polling until the queue is empty also runs, in this same round, tasks that other tasks
        // add during the drain.
        while ((task = tasks.poll()) != null) {
            try {
                task.execute(this);
            } catch (Exception e) {
                LogCore.error.error("port {} 任务异常", portId, e);
            }
        }
        for (Service service : services.values()) {
            try {
                service.pulseOverride();
            } catch (Exception e) {
                LogCore.error.error("port {} 服务{}异常", portId, service.getId(), e);
            }
        }
    }

    @Override
    public void caseStop() {
        CURRENT.remove();
    }
}
