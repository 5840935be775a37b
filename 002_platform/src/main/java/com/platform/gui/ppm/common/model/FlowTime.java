package com.platform.gui.ppm.common.model;

import java.util.List;

/**
 * The hours and minutes of a time event, as the pages edit them.
 */
public class FlowTime {
    protected String hours;
    protected String minutes;

    public String getHours() {
        return hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setHours(String value) {
        this.hours = value;
    }

    public void setMinutes(String value) {
        this.minutes = value;
    }
}
