/*
 * Mutable bean for a static subflow node. It holds the working directory, input variables, output
 * and error files, exception handlers, its own and its parent flow's state, and two flags. Each
 * method is a plain getter or setter with no validation, and unlike the dynamic subflow it keeps
 * no target flow name or file conditions.
 */
package com.platform.gui.ppm.common.model.flow;

import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowOutput;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.exception.FlowExceptionHandling;

import java.util.List;

public class FlowStaticSubFlow extends FlowObject {
    private String workingDir;
    private String inputVariables;
    /**
     * Both file targets start null; nothing here creates a default FlowOutput.
     */
    private FlowOutput outputFile;
    private FlowOutput errorFile;
    /**
     * Stores the caller's list reference as given; null until set.
     */
    private List<FlowExceptionHandling> exceptions;
    private FlowState state;
    private FlowState parentFlowState;
    /**
     * Primitive flag, so it starts false and can never be null, unlike the reference fields above.
     */
    private boolean hasTriggeringEvents;
    /**
     * Also a primitive false by default; its accessor follows the isX naming used for booleans.
     */
    private boolean inMapView;

    public FlowState getState() {
        return state;
    }

    public void setState(FlowState state) {
        this.state = state;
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

    public FlowOutput getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(FlowOutput outputFile) {
        this.outputFile = outputFile;
    }

    public FlowOutput getErrorFile() {
        return errorFile;
    }

    public void setErrorFile(FlowOutput errorFile) {
        this.errorFile = errorFile;
    }

    public List<FlowExceptionHandling> getExceptions() {
        return exceptions;
    }

    public void setExceptions(List<FlowExceptionHandling> exceptions) {
        this.exceptions = exceptions;
    }

    public FlowState getParentFlowState() {
        return parentFlowState;
    }

    public void setParentFlowState(FlowState parentFlowState) {
        this.parentFlowState = parentFlowState;
    }

    /**
     * The getter name keeps the field's "has" prefix after "is", so bean tools see the property as
     * hasTriggeringEvents.
     */
    public boolean isHasTriggeringEvents() {
        return hasTriggeringEvents;
    }

    public void setHasTriggeringEvents(boolean hasTriggeringEvents) {
        this.hasTriggeringEvents = hasTriggeringEvents;
    }

    public boolean isInMapView() {
        return inMapView;
    }

    public void setInMapView(boolean inMapView) {
        this.inMapView = inMapView;
    }
}
