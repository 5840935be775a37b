/*
 * Holds the settings of a flow job that runs on another batch system: the command and where it
 * runs, environment variables, the run-as user, free-form options, the exit code that counts as
 * success, and the job's own and enclosing flow states. Nearly every member is a plain
 * getter/setter pair. The exceptions are setOpts, which adds one option at a time, and
 * getMainFlowState, which falls back to the parent flow state when no main flow state was set.
 */
package com.platform.gui.ppm.common.model.job;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;

import java.util.HashMap;
import java.util.Map;

public class FlowOtherBatchJob extends FlowObject {

    private String batchSystemName;
    private String command;
    /**
     * Starts as false rather than null, so getCommandOnBatchSystem returns false until a caller
     * sets it; the same holds for runAsLocalUser.
     */
    private Boolean commandOnBatchSystem = false;
    private String envVariables;
    private Boolean runAsLocalUser = false;
    private String runAsUser;
    /**
     * Starts empty and grows only through setOpts; getOpts hands out this same map, so a caller's
     * changes to it show up here.
     */
    private Map<String, String> opts = new HashMap<String, String>();

    private FlowState mainFlowState;
    private FlowState parentFlowState;
    private FlowState state;
    private String successExitCode;

    public String getSuccessExitCode() {
        return successExitCode;
    }

    public void setSuccessExitCode(String successExitCode) {
        this.successExitCode = successExitCode;
    }

    public FlowState getState() {
        return state;
    }

    public void setState(FlowState state) {
        this.state = state;
    }

    public Map<String, String> getOpts() {
        return opts;
    }

    /**
     * Puts a single entry instead of replacing the map; calling it twice with the same label keeps
     * only the second value.
     */
    public void setOpts(String label, String value) {
        opts.put(label, value);
    }

    public Boolean getRunAsLocalUser() {
        return runAsLocalUser;
    }

    public void setRunAsLocalUser(Boolean runASLocal) {
        this.runAsLocalUser = runASLocal;
    }

    public String getRunAsUser() {
        return runAsUser;
    }

    public void setRunAsUser(String runASUser) {
        this.runAsUser = runASUser;
    }

    public String getEnvVariables() {
        return envVariables;
    }

    public void setEnvVariables(String envVariables) {
        this.envVariables = envVariables;
    }

    public Boolean getCommandOnBatchSystem() {
        return commandOnBatchSystem;
    }

    public void setCommandOnBatchSystem(Boolean commandOnBatchSystem) {
        this.commandOnBatchSystem = commandOnBatchSystem;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getBatchSystemName() {
        return batchSystemName;
    }

    public void setBatchSystemName(String batchSystemName) {
        this.batchSystemName = batchSystemName;
    }

    /**
     * Prefers mainFlowState and otherwise returns parentFlowState. For example, a job with only
     * the parent state set gets the parent state back. The result is null when neither state is
     * set.
     */
    public FlowState getMainFlowState() {
        if (mainFlowState == null) {
            return parentFlowState;
        } else {
            return mainFlowState;
        }
    }

    /**
     * Stores the value that getMainFlowState prefers over parentFlowState.
     */
    public void setFlowState(FlowState mainFlowState) {
        this.mainFlowState = mainFlowState;
    }

    public FlowState getParentFlowState() {
        return parentFlowState;
    }

    public void setParentFlowState(FlowState parentFlowState) {
        this.parentFlowState = parentFlowState;
    }

}
