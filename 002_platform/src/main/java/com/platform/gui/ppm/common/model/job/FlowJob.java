package com.platform.gui.ppm.common.model.job;

import com.platform.gui.ppm.common.model.FlowFileTransfer;
import com.platform.gui.ppm.common.model.FlowLimit;
import com.platform.gui.ppm.common.model.FlowNotification;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowProcessing;
import com.platform.gui.ppm.common.model.FlowResource;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowSubmit;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;

import java.util.List;

/**
 * Model of a job in a flow; output and error files start as empty FlowOutput objects, and every
 * other reference field starts null.
 */
public class FlowJob extends FlowObject {

    private String command;

    private String loginShell;

    private String partProject;

    private String inputFile;

    /**
     * Pre-filled so callers can set output details without a null check, unless setOutputFiles
     * replaces this with null.
     */
    private FlowOutput outputFiles = new FlowOutput();

    private FlowOutput errorFiles = new FlowOutput();

    private String runAsUser;

    private String workingDir;

    private String envVariables;

    private FlowNotification notification;

    private List<FlowExceptionHandling> exceptions;

    private FlowSubmit submit;

    private FlowProcessing processing;

    private FlowResource resource;

    private FlowLimit limit;

    private FlowFileTransfer fileTransfer;

    private FlowState state;

    private FlowState parentFlowState;

    private FlowState mainFlowState;

    private FlowPreSubmit preSubmit;

    /**
     * Kept as a string, so a non-numeric or empty value is stored as it is.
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

    /**
     * @return the loginShell
     */
    public String getLoginShell() {
        return loginShell;
    }

    /**
     * @param loginShell
     *            the loginShell to set
     */
    public void setLoginShell(String loginShell) {
        this.loginShell = loginShell;
    }

    /**
     * @return the partProject
     */
    public String getPartProject() {
        return partProject;
    }

    /**
     * @param partProject
     *            the partProject to set
     */
    public void setPartProject(String partProject) {
        this.partProject = partProject;
    }

    /**
     * @return the inputFile
     */
    public String getInputFile() {
        return inputFile;
    }

    /**
     * @param inputFile
     *            the inputFile to set
     */
    public void setInputFile(String inputFile) {
        this.inputFile = inputFile;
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
     * @return the notification
     */
    public FlowNotification getNotification() {
        return notification;
    }

    /**
     * @param notification
     *            the notification to set
     */
    public void setNotification(FlowNotification notification) {
        this.notification = notification;
    }

    /**
     * @return the exceptions
     */
    public List<FlowExceptionHandling> getExceptions() {
        // Returns the held list itself, which may be null.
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
     * @return the submit
     */
    public FlowSubmit getSubmit() {
        return submit;
    }

    /**
     * @param submit
     *            the submit to set
     */
    public void setSubmit(FlowSubmit submit) {
        this.submit = submit;
    }

    /**
     * @return the processing
     */
    public FlowProcessing getProcessing() {
        return processing;
    }

    /**
     * @param processing
     *            the processing to set
     */
    public void setProcessing(FlowProcessing processing) {
        this.processing = processing;
    }

    /**
     * @return the resource
     */
    public FlowResource getResource() {
        return resource;
    }

    /**
     * @param resource
     *            the resource to set
     */
    public void setResource(FlowResource resource) {
        this.resource = resource;
    }

    /**
     * @return the limit
     */
    public FlowLimit getLimit() {
        return limit;
    }

    /**
     * @param limit
     *            the limit to set
     */
    public void setLimit(FlowLimit limit) {
        this.limit = limit;
    }

    /**
     * @return the fileTransfer
     */
    public FlowFileTransfer getFileTransfer() {
        return fileTransfer;
    }

    /**
     * @param fileTransfer
     *            the fileTransfer to set
     */
    public void setFileTransfer(FlowFileTransfer fileTransfer) {
        this.fileTransfer = fileTransfer;
    }

    public FlowPreSubmit getPreSubmit() {
        return preSubmit;
    }

    public void setPreSubmit(FlowPreSubmit preSubmit) {
        this.preSubmit = preSubmit;
    }

    public FlowState getParentFlowState() {
        return parentFlowState;
    }

    public void setParentFlowState(FlowState parentFlowState) {
        this.parentFlowState = parentFlowState;
    }

    /**
     * Falls back to the parent flow state when no main flow state is set; FlowLocalJob has no such
     * fallback.
     */
    public FlowState getMainFlowState() {
        if (mainFlowState == null) {
            return parentFlowState;
        }
        return mainFlowState;
    }

    public void setMainFlowState(FlowState mainFlowState) {
        this.mainFlowState = mainFlowState;
    }

}
