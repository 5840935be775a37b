package com.platform.gui.ppm.common.model;

/**
 * The outcome of an action on flows for the page: a success message or an error message.
 */
public class FlowControlMessage {
    protected String successMessage;
    protected String errorMessage;

    public void setSuccessMessage(String value) {
        this.successMessage = value;
    }

    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
