package com.platform.gui.ppm.common.util;

/**
 * One row of a property table shown for a flow object: the property name and its value, which may
 * be text, a number, a flag, an option item or any model object the page renders.
 */
public class FlowFormTableItem {
    protected String name;
    protected Object value;

    public FlowFormTableItem() {
    }

    public FlowFormTableItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
