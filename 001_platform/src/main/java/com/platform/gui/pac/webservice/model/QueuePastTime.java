/*
 * Lists five past time windows, each paired with a lowercase string from getValue; PAST24HOUR, for
 * example, gives past24hour, which differs from name().
 */
package com.platform.gui.pac.webservice.model;

public enum QueuePastTime {
    PAST1HOUR("past1hour"),
    PAST24HOUR("past24hour"),
    PAST7DAY("past7day"),
    PAST14DAY("past14day"),
    PAST30DAY("past30day");
    private final String value;

    QueuePastTime (String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
