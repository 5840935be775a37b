/*
 * Bean for a local job node. It holds the command, run-as user, working directory, environment
 * variables, output and error files, exit code, a suspension flag and three states. Unlike
 * FlowJobScript and FlowJobForm, its getMainFlowState returns only the stored main state and never
 * falls back to the parent state.
 */
package com.platform.gui.ppm.common.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowState;

public class FlowLocalJob extends FlowObject {

    private String command;

    private String runAsUser;

    private String workingDir;

    private String envVariables;

    /**
     * Both file holders start as new empty FlowOutput objects, so the getters return non-null
     * until a setter stores null.
     */
    private FlowOutput outputFiles = new FlowOutput();

    private FlowOutput errorFiles = new FlowOutput();

    private FlowState state;

    private FlowState parentFlowState;

    private FlowState mainFlowState;

    /**
     * Free-text exit code, null until set.
     */
    private String exitCode;

    /**
     * Wrapper Boolean that starts as false rather than null; a later setSuspension(null) makes it
     * null, and unboxing that value would throw NullPointerException.
     */
    private Boolean suspension = new Boolean(false);

    public Boolean getSuspension() {
        return suspension;
    }

    public void setSuspension(Boolean suspension) {
        this.suspension = suspension;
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
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    /**
     * @param command
     *            the command to set
     */
    public void setCommand(String command) {
        this.command = command;
    }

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
     * @return the outputFiles
     */
    public FlowOutput getOutputFiles() {
        return outputFiles;
    }

    /**
     * @param outputFiles
     *            the outputFiles to set
     */
    public void setOutputFiles(FlowOutput outputFiles) {
        // Replaces the default FlowOutput instance outright instead of copying into it.
        this.outputFiles = outputFiles;
    }

    /**
     * @return the errorFiles
     */
    public FlowOutput getErrorFiles() {
        return errorFiles;
    }

    /**
     * @param errorFiles
     *            the errorFiles to set
     */
    public void setErrorFiles(FlowOutput errorFiles) {
        this.errorFiles = errorFiles;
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

    public FlowState getParentFlowState() {
        return parentFlowState;
    }

    public void setParentFlowState(FlowState parentFlowState) {
        this.parentFlowState = parentFlowState;
    }

    public FlowState getMainFlowState() {
        // No fallback here: this returns null until setMainFlowState is called, even when
        // parentFlowState is set.
        return mainFlowState;
    }

    public void setMainFlowState(FlowState mainFlowState) {
        this.mainFlowState = mainFlowState;
    }

}
