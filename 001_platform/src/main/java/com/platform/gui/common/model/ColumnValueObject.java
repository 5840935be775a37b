package com.platform.gui.common.model;

/**
 * One column of a table view preference: its name and whether the user shows it.
 */
public class ColumnValueObject {

    private String name;

    private boolean selected;

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
