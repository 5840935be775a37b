package com.platform.gui.ppm.common.util;

import java.util.List;

/**
 * A combo box on the pages: a value the user may also type (when editable), and the menu of options.
 */
public class FlowComboxSelectItem {
    private boolean editable;
    private String defaultValue;
    private List<FlowOptionItem> menu;

    public FlowComboxSelectItem() {
    }

    public FlowComboxSelectItem(boolean editable, String defaultValue, List<FlowOptionItem> menu) {
        this.editable = editable;
        this.defaultValue = defaultValue;
        this.menu = menu;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<FlowOptionItem> getMenu() {
        return menu;
    }

    public void setMenu(List<FlowOptionItem> menu) {
        this.menu = menu;
    }
}
