package com.platform.gui.ppm.editor.model;

/**
 * One submission option of a job sent to another batch system: label, value, whether it is required.
 */
public class OtherBatchJobSubmitOption {
    protected String label;
    protected String value;
    protected boolean required;

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRequired(boolean value) {
        this.required = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isRequired() {
        return required;
    }
}
