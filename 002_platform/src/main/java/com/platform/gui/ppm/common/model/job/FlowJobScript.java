/*
 * Bean for a script job node. It holds the script file, run-as user, working directory,
 * environment variables, exception handlers, exit code and three states. getMainFlowState falls
 * back to the parent state, which is written and read through accessors spelled getParentflowState
 * and setParentflowState.
 */
package com.platform.gui.ppm.common.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;

import java.util.List;

public class FlowJobScript extends FlowObject {

    private String file;

    private String runAsUser;

    private String workingDir;

    private String envVariables;

    private List<FlowExceptionHandling> exceptions;

    private FlowState state;

    private FlowState parentFlowState;

    private FlowState mainFlowState;

    /**
     * Kept as a String rather than a number, so any text, or null, can be stored.
     */
    private String exitCode;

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
     * @return the file
     */
    public String getFile() {
        return file;
    }

    /**
     * @param file
     *            the file to set
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * @return the workingDir
     */
    public String getWorkingDir() {
        return workingDir;
    }

    /**
     * @param workingDir
     *            the workingDir to set
     */
    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    /**
     * @return the envVariables
     */
    public String getEnvVariables() {
        return envVariables;
    }

    /**
     * @param envVariables
     *            the envVariables to set
     */
    public void setEnvVariables(String envVariables) {
        this.envVariables = envVariables;
    }

    /**
     * @return the runAsUser
     */
    public String getRunAsUser() {
        return runAsUser;
    }

    /**
     * @param runAsUser
     *            the runAsUser to set
     */
    public void setRunAsUser(String runAsUser) {
        this.runAsUser = runAsUser;
    }

    /**
     * @return the exceptions
     */
    public List<FlowExceptionHandling> getExceptions() {
        return exceptions;
    }

    /**
     * @param exceptions
     *            the exceptions to set
     */
    public void setExceptions(List<FlowExceptionHandling> exceptions) {
        this.exceptions = exceptions;
    }

    /**
     * Spelled with a lowercase "flow", so bean tools see the property as parentflowState, not
     * parentFlowState.
     */
    public FlowState getParentflowState() {
        return parentFlowState;
    }

    public void setParentflowState(FlowState parentFlowState) {
        // Also what getMainFlowState returns while mainFlowState is null.
        this.parentFlowState = parentFlowState;
    }

    public FlowState getMainFlowState() {
        // With mainFlowState unset, the value stored by setParentflowState is returned; with both
        // unset the result is null.
        if (mainFlowState == null) {
            return parentFlowState;
        }
        return mainFlowState;
    }

    /**
     * Passing null makes getMainFlowState fall back to the parent state again.
     */
    public void setMainFlowState(FlowState flowState) {
        this.mainFlowState = flowState;
    }

}
