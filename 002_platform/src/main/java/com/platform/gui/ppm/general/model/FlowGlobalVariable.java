package com.platform.gui.ppm.general.model;

/**
 * A global variable of the job flow server: name and value.
 */
public class FlowGlobalVariable {
    protected String name;
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
