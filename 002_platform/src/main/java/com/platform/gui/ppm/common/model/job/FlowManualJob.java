/*
 * Bean for a manual job node. It holds notification details (email and message), the user and
 * run-as user, a completion flag, its own and its parent's state, an instance id, an exit code,
 * comments and a sort id. Every method is a plain accessor, and there is no main-flow state at
 * all.
 */
package com.platform.gui.ppm.common.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;

public class FlowManualJob extends FlowObject {

    private String email;

    private String message;

    private String user;

    private String runAsUser;

    /**
     * Wrapper Boolean that starts null, so code that unboxes getIsComplete before a value is set
     * gets a NullPointerException.
     */
    private Boolean isComplete;

    private FlowState state;

    private FlowState parentFlowState;

    /**
     * Long wrappers for both ids, so null means "not set", which is distinct from 0.
     */
    private Long instanceId;

    /**
     * Free-text exit code, null until set.
     */
    private String exitCode;

    private String comments;

    /**
     * Only stored and returned here; no ordering logic uses it in this class.
     */
    private Long sortId;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getExitCode() {
        return exitCode;
    }

    public void setExitCode(String exitCode) {
        this.exitCode = exitCode;
    }

    public FlowState getState() {
        return state;
    }

    public void setState(FlowState state) {
        this.state = state;
    }

    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user
     *            the user to set
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the isComplete
     */
    public Boolean getIsComplete() {
        return isComplete;
    }

    /**
     * @param isComplete
     *            the isComplete to set
     */
    public void setIsComplete(Boolean isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email
     *            the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the instanceId
     */
    public Long getInstanceId() {
        return instanceId;
    }

    /**
     * @param instanceId
     *            the instanceId to set
     */
    public void setInstanceId(Long instanceId) {
        this.instanceId = instanceId;
    }

    public Long getSortId() {
        // Returns the boxed value, which may be null if setSortId was never called.
        return this.sortId;
    }

    public void setSortId(Long sortId) {
        this.sortId = sortId;
    }

    public FlowState getParentFlowState() {
        return parentFlowState;
    }

    public void setParentFlowState(FlowState parentFlowState) {
        this.parentFlowState = parentFlowState;
    }

    public String getRunAsUser() {
        return runAsUser;
    }

    public void setRunAsUser(String runAsUser) {
        this.runAsUser = runAsUser;
    }

}
