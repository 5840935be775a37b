/*
 * Holds two lists of message strings, success and failure, that travel with a data table result.
 * The no-argument constructor starts both lists empty. The two-argument constructor and the
 * setters keep the caller's own lists, so later changes to those lists show here.
 */
package com.platform.gui.framework.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataTableMessage implements Serializable{
    private static final long serialVersionUID = 1L;

    // record successful messages
    private List<String> success;

    // record application failure messages
    private List<String> failure;

    public DataTableMessage()
    {
        success = new ArrayList<String>();
        failure = new ArrayList<String>();
    }
    
    public DataTableMessage(List<String> successMsgs, List<String> failureMsgs)
    {
        success = successMsgs;
        failure = failureMsgs;
    }
    
    public List<String> getSuccess() {
        return success;
    }

    public List<String> getFailure() {
        return failure;
    }

    public void setSuccess(List<String> success) {
        this.success = success;
    }

    public void setFailure(List<String> failure) {
        this.failure = failure;
    }
}
