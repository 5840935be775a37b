/*
 * Carries two string lists, success and failure, under the TableMessage XML root element; each
 * getter creates an empty list on first use when none is set, so callers can add to the result
 * directly.
 */
package com.platform.gui.pac.util.json;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Holds lists of success and failure messages.
 */
@XmlRootElement(name = "TableMessage")
public class TableMessage {
    private List<String> success;
    private List<String> failure;

    public List<String> getSuccess() {
        if (null == success) {
            success = new ArrayList<String>();
        }
        return success;
    }

    public List<String> getFailure() {
        if (null == failure) {
            failure = new ArrayList<String>();
        }
        return failure;
    }

    /**
     * A null passed here is not kept for long: the next getSuccess call replaces it with a new
     * empty list.
     */
    public void setSuccess(List<String> success) {
        this.success = success;
    }

    public void setFailure(List<String> failure) {
        this.failure = failure;
    }
}
