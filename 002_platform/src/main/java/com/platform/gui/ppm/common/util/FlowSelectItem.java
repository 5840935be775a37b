package com.platform.gui.ppm.common.util;

import java.util.List;

/**
 * A select on the pages: whether it is enabled, the selected value, the options, and for a list
 * box its selection mode (e.g. "multiple") and the number of rows shown.
 */
public class FlowSelectItem {
    private boolean enabled;
    private String value;
    private List<FlowOptionItem> data;
    private String mode;
    private String size;

    public FlowSelectItem() {
    }

    public FlowSelectItem(boolean enabled, String value, List<FlowOptionItem> data) {
        this.enabled = enabled;
        this.value = value;
        this.data = data;
    }

    public FlowSelectItem(boolean enabled, String value, List<FlowOptionItem> data, String mode, String size) {
        this(enabled, value, data);
        this.mode = mode;
        this.size = size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<FlowOptionItem> getData() {
        return data;
    }

    public void setData(List<FlowOptionItem> data) {
        this.data = data;
    }

    public String getMode() {
        return mode;
    }

    public String getSize() {
        return size;
    }
}
