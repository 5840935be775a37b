package com.platform.gui.ppm.common.util;

/**
 * One option of a select, combo box, radio or check box group on the pages: its text, its value,
 * and whether it is checked or disabled.
 */
public class FlowOptionItem {
    private String text;
    private String value;
    private boolean checked;
    private boolean disabled;

    public FlowOptionItem() {
    }

    public FlowOptionItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
