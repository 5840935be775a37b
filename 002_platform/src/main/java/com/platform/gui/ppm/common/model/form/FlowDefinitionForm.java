/*
 * Job form that adds a target flow name and version and defines public string constants used as
 * field and property keys.
 */
package com.platform.gui.ppm.common.model.form;

public class FlowDefinitionForm extends FlowJobForm {
    private String targetFlowName;

    private String targetFlowVersion;

    /**
     * Compile-time String constants are copied into the code that uses them, so changing a value
     * needs those callers recompiled as well.
     */
    public static final String FLOW_OWNER_FIELD_NAME = "JS_JOBFLOW_OWNER";
    public static final String FLOW_NAME_FIELD_NAME = "JS_JOBFLOW_NAME";
    public static final String FLOW_VERSION_FIELD_NAME = "JS_JOBFLOW_VERSION";

    public static final String IS_SUBMISSION_FORM = "IsSubmissionForm";

    /**
     * @return the targetFlowName
     */
    @Override
    public String getTargetFlowName() {
        // Overrides the FlowObject getter, so FlowObject-typed callers get this field.
        return targetFlowName;
    }

    /**
     * @param targetFlowName
     *            the targetFlowName to set
     */
    @Override
    public void setTargetFlowName(String targetFlowName) {
        this.targetFlowName = targetFlowName;
    }

    /**
     * @return the targetFlowVersion
     */
    public String getTargetFlowVersion() {
        // Null until setTargetFlowVersion is called; the version is kept as free text with no
        // format check.
        return targetFlowVersion;
    }

    /**
     * @param targetFlowVersion
     *            the targetFlowVersion to set
     */
    public void setTargetFlowVersion(String targetFlowVersion) {
        this.targetFlowVersion = targetFlowVersion;
    }
}
