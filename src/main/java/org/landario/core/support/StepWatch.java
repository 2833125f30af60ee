/*
 * Times the steps of a multi-step operation with one commons-lang StopWatch, using its split mark
 * as the start of the current step. getTime reads the time since the last split and then splits
 * again. logTime stores that time per key in insertion order, and getLog prints the stored times
 * and clears them. While disabled every method does nothing; getTime returns -1 and getLog returns
 * an empty string.
 */
package org.landario.core.support;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.time.StopWatch;

/**
 * 用来统计多步操作每步耗时
 */
public class StepWatch {
    private StopWatch watch;
    private boolean enable = false;
    private final Map<String, Long> times = new LinkedHashMap<>();

    public StepWatch() {
        this(false);
    }

    public StepWatch(boolean enable) {
        if (enable) {
            enable();
        }
    }

    public StepWatch enable() {
        if (enable) {
            return this;
        }
        watch = new StopWatch();
        // Splitting right after start makes the first getTime measure from the moment of enabling.
        watch.start();
        watch.split();
        enable = true;
        return this;
    }

    public StepWatch disable() {
        if (!enable) {
            return this;
        }

        if (watch == null) {
            return this;
        }
        watch.stop();
        watch.reset();
        watch = null;
        enable = false;

        return this;
    }

    /**
     * 手动累加一步
     */
    public StepWatch step() {
        if (!enable) {
            return this;
        }
        watch.split();
        return this;
    }

    public long getTime() {
        if (!enable) {
            return -1;
        }

        // Example: enabled at 0 ms, a getTime at 30 ms returns 30 and splits, and a call at 50 ms
        // returns 20.
        long time = this.watch.getTime() - this.watch.getSplitTime();
        step();
        return time;
    }

    /**
     * 调用getTime，并将结果按stepKey存储
     */
    public StepWatch logTime(String stepKey) {
        if (!enable) {
            return this;
        }

        times.put(stepKey, getTime());
        return this;
    }

    /**
     * 获得logTime存储的所有时间
     *
     * @return 时间信息
     */
    public String getLog() {
        return getLog(false);
    }

    /**
     * 获得logTime存储的所有时间
     *
     * @param onlyLtZero 仅打印耗时大于0的
     * @return 时间信息
     */
    public String getLog(boolean onlyLtZero) {
        if (!enable) {
            return "";
        }

        StringBuilder sb = new StringBuilder("{");

        for (Map.Entry<String, Long> e : times.entrySet()) {
            // When the flag is set, entries with zero or negative time are skipped.
            if (onlyLtZero && e.getValue() <= 0) {
                continue;
            }
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(e.getKey()).append("=").append(e.getValue());
        }
        sb.append("}");

        times.clear();
        return sb.toString();
    }
}
