package com.platform.gui.ppm.instance.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One group of run time attributes of an instance (local variables, input variables, array
 * indexes...): its type and its name/value pairs in the order they were put.
 */
public class FlowRuntimeAttributeItem {
    protected Map<String, String> values = new LinkedHashMap<String, String>();
    protected FlowRuntimeAttributeItemType type;

    public Map<String, String> getValues() {
        return values;
    }

    public FlowRuntimeAttributeItemType getType() {
        return type;
    }

    public void setType(FlowRuntimeAttributeItemType value) {
        this.type = value;
    }

    public void putValue(String name, String value) {
        values.put(name, value);
    }
}
