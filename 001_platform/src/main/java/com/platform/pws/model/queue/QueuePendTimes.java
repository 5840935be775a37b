/*
 * Pairs a queue name with a map from string keys to Float average pend times. It has plain getters
 * and setters and a toString that prints both.
 */
package com.platform.pws.model.queue;

import java.util.Map;

public class QueuePendTimes {
    private String name; //queue name
    /**
     * <br>avg PendTime -> value.
     */
    private Map<String, Float> avgPendTimes;

    public QueuePendTimes() {
        super();
    }

    /**
     * Keeps the given map itself rather than a copy, so later changes the caller makes to it show
     * here too.
     */
    public QueuePendTimes(String name, Map<String, Float> avgPendTimes) {
        super();
        this.name = name;
        this.avgPendTimes = avgPendTimes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Float> getAvgPendTimes() {
        return avgPendTimes;
    }

    public void setAvgPendTimes(Map<String, Float> avgPendTimes) {
        this.avgPendTimes = avgPendTimes;
    }

    /**
     * Relies on the map's own toString. For a name normal and a HashMap holding avg=1.5, this
     * gives QueuePendTimes [name=normal, avgPendTimes={avg=1.5}].
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("QueuePendTimes [name=");
        builder.append(name);
        builder.append(", avgPendTimes=");
        builder.append(avgPendTimes);
        builder.append("]");
        return builder.toString();
    }
}
