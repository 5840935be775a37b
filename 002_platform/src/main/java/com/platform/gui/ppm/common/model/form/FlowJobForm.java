/*
 * Bean for a submission form inside a flow. It holds the file id, the template name it is based
 * on, the owner, the user name, application parameters, and three states: its own, its parent's
 * and the main flow's. Only getMainFlowState has logic: it falls back to the parent state when no
 * main state was set.
 */
package com.platform.gui.ppm.common.model.form;

import com.platform.gui.pac.pacwebservice.clientwebservice.model.AppParam;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;

import java.util.List;

public class FlowJobForm extends FlowObject {

    public static final String JOB_NAME_FIELD_NAME = "JOB_NAME";

    /**
     * Compile-time constant; code that uses it gets a copy of the text, so changing it requires
     * recompiling those callers.
     */
    public static final String SUBMISSION_FORM_PROPERTY_PREFIX = "__pac__";

    private String formFileId;

    private String basedTemplateName;

    private String formOwner;

    /**
     * Stores the caller's list as given; null until setParams.
     */
    private List<AppParam> params;

    private FlowState state;

    private FlowState parentFlowState;

    /**
     * May stay null; getMainFlowState then substitutes parentFlowState.
     */
    private FlowState mainFlowState;

    private String userName;

    /**
     * @return the formFileId
     */
    public String getFormFileId() {
        return formFileId;
    }

    /**
     * @param formFileId
     *            the formFileId to set
     */
    public void setFormFileId(String formFileId) {
        this.formFileId = formFileId;
    }

    /**
     * @return the basedTemplateName
     */
    public String getBasedTemplateName() {
        return basedTemplateName;
    }

    /**
     * @param basedTemplateName
     *            the basedTemplateName to set
     */
    public void setBasedTemplateName(String basedTemplateName) {
        this.basedTemplateName = basedTemplateName;
    }

    /**
     * @return the formOwner
     */
    public String getFormOwner() {
        return formOwner;
    }

    /**
     * @param formOwner
     *            the formOwner to set
     */
    public void setFormOwner(String formOwner) {
        this.formOwner = formOwner;
    }

    /**
     * @return the params
     */
    public List<AppParam> getParams() {
        return params;
    }

    /**
     * @param params
     *            the params to set
     */
    public void setParams(List<AppParam> params) {
        this.params = params;
    }

    public FlowState getState() {
        return state;
    }

    public void setState(FlowState state) {
        this.state = state;
    }

    public FlowState getParentFlowState() {
        return parentFlowState;
    }

    public void setParentFlowState(FlowState parentFlowState) {
        this.parentFlowState = parentFlowState;
    }

    public FlowState getMainFlowState() {
        // Falls back to the parent state. For example, with only setParentFlowState(p) called it
        // returns p; after setMainFlowState(m) it returns m; with neither set it returns null.
        if (null == mainFlowState) {
            return parentFlowState;
        }
        return mainFlowState;
    }

    public void setMainFlowState(FlowState mainFlowState) {
        // Passing null restores the fallback to parentFlowState.
        this.mainFlowState = mainFlowState;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
