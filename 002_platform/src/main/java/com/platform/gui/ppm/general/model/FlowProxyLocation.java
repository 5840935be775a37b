package com.platform.gui.ppm.general.model;

/**
 * Where a proxy event points: the proxy name and location.
 */
public class FlowProxyLocation {
    protected String name;
    protected String value;

    public void setName(String value) {
        this.name = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
