/*
 * Gate that returns true once per interval when polled with the current time.
 */
package org.landario.core.support;

/**
 * 周期计时器，从创建时开始计算，每个周期isPeriod返回一次true
 */
public class TickTimer {
    private final long interval;
    private long nextTime;

    public TickTimer(long intervalMs) {
        this.interval = intervalMs;
        this.nextTime = System.currentTimeMillis() + intervalMs;
    }

    public boolean isPeriod(long now) {
        if (now < nextTime) {
            return false;
        }
        // Counts from this call, not from the deadline: with interval 1000, a true at 1200 sets
        // the next one for 2200.
        nextTime = now + interval;
        return true;
    }
}
