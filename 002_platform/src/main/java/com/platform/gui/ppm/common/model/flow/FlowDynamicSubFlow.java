/*
 * Mutable bean for a dynamic subflow node. It holds the target flow name, input variables, working
 * directory and update mode, plus an output file and an error file, each with its own condition.
 * It also holds exception handlers and two states: its own and its parent flow's. Every method is
 * a plain getter or setter with no checks, so any field, including the three enum fields that
 * start with defaults, can be set to null.
 */
package com.platform.gui.ppm.common.model.flow;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;

import java.util.List;

public class FlowDynamicSubFlow extends FlowObject {
    private String targetFlowName;
    private String inputVariables;
    /**
     * Starts as DEFAULT_UPDATE, so a fresh instance reports a non-null update mode until
     * setUpdateCondition replaces it, possibly with null.
     */
    private FlowDynamicUpdateCondition updateCondition = FlowDynamicUpdateCondition.DEFAULT_UPDATE;
    private String workingDir;
    /**
     * Paired with outputFile but set independently: the condition starts as USING_PARENT_SETTINGS
     * while outputFile starts null, and setting OVERRIDE here does not create a FlowOutput.
     */
    private FlowDynamicOutputFileCondition outputFileCondition = FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS;
    private FlowOutput outputFile;
    /**
     * Same pairing for errors: errorFileCondition defaults to USING_PARENT_SETTINGS and errorFile
     * stays null until setErrorFile is called.
     */
    private FlowDynamicOutputFileCondition errorFileCondition = FlowDynamicOutputFileCondition.USING_PARENT_SETTINGS;
    private FlowOutput errorFile;
    /**
     * Null until setExceptions; the given list reference is stored as is, so later changes the
     * caller makes to that list show through getExceptions.
     */
    private List<FlowExceptionHandling> exceptions;
    /**
     * The node's own state and parentFlowState are stored separately and both start null; neither
     * is derived from the other in this class.
     */
    private FlowState state;
    private FlowState parentFlowState;

    public FlowState getState() {
        return state;
    }

    public void setState(FlowState state) {
        this.state = state;
    }

    /**
     * @return the targetFlowName
     */
    @Override
    public String getTargetFlowName() {
        // Because this overrides the FlowObject getter, code holding a FlowObject reference to
        // this instance reads this field through dynamic dispatch.
        return targetFlowName;
    }

    /**
     * @param targetFlowName
     *            the targetFlowName to set
     */
    @Override
    public void setTargetFlowName(String targetFlowName) {
        // Stores into this subclass's field; as an override it is also what FlowObject-typed
        // callers reach.
        this.targetFlowName = targetFlowName;
    }

    /**
     * @return the inputVariables
     */
    public String getInputVariables() {
        return inputVariables;
    }

    /**
     * @param inputVariables
     *            the inputVariables to set
     */
    public void setInputVariables(String inputVariables) {
        this.inputVariables = inputVariables;
    }

    /**
     * @return the updateCondition
     */
    public FlowDynamicUpdateCondition getUpdateCondition() {
        return updateCondition;
    }

    /**
     * @param updateCondition
     *            the updateCondition to set
     */
    public void setUpdateCondition(FlowDynamicUpdateCondition updateCondition) {
        // Accepts null, which replaces the DEFAULT_UPDATE start value.
        this.updateCondition = updateCondition;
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

    public FlowState getParentFlowState() {
        // Null until setParentFlowState is called; unlike the job classes, this class has no
        // main-flow fallback that reads it.
        return parentFlowState;
    }

    public void setParentFlowState(FlowState parentFlowState) {
        this.parentFlowState = parentFlowState;
    }

    /**
     * @return the outputFileCondition
     */
    public FlowDynamicOutputFileCondition getOutputFileCondition() {
        return outputFileCondition;
    }

    /**
     * @param outputFileCondition
     *            the outputFileCondition to set
     */
    public void setOutputFileCondition(FlowDynamicOutputFileCondition outputFileCondition) {
        // Changes only the condition; the outputFile object is left as it was.
        this.outputFileCondition = outputFileCondition;
    }

    /**
     * @return the errorFileCondition
     */
    public FlowDynamicOutputFileCondition getErrorFileCondition() {
        return errorFileCondition;
    }

    /**
     * @param errorFileCondition
     *            the errorFileCondition to set
     */
    public void setErrorFileCondition(FlowDynamicOutputFileCondition errorFileCondition) {
        // Changes only the condition; errorFile is left untouched.
        this.errorFileCondition = errorFileCondition;
    }

    public FlowOutput getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(FlowOutput outputFile) {
        this.outputFile = outputFile;
    }

    public List<FlowExceptionHandling> getExceptions() {
        return exceptions;
    }

    public void setExceptions(List<FlowExceptionHandling> exceptions) {
        this.exceptions = exceptions;
    }

    public FlowOutput getErrorFile() {
        return errorFile;
    }

    public void setErrorFile(FlowOutput errorFile) {
        this.errorFile = errorFile;
    }
}
