package com.platform.gui.ppm.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Common base of the task flow model objects (definitions, jobs, subflows, events, dependencies,
 * exception handlers, alarms). Besides id, name and description it carries free attributes that
 * the editor keeps for a work item (position, hold flag, output files, handler actions...).
 */
public class FlowObject implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String id;
    protected String name;
    protected String desc;
    protected boolean forDebugFlow = false;
    protected boolean noInstanceId;
    protected String targetFlowName;
    protected Map<String, Object> attributes = new HashMap<String, Object>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isForDebugFlow() {
        return forDebugFlow;
    }

    public void setForDebugFlow(boolean forDebugFlow) {
        this.forDebugFlow = forDebugFlow;
    }

    /** A work item drawn without an instance id (e.g. one that has not run in this instance). */
    public boolean isNoInstanceId() {
        return noInstanceId;
    }

    public void setNoInstanceId(boolean noInstanceId) {
        this.noInstanceId = noInstanceId;
    }

    /** The flow definition an item refers to (a subflow's or a form's flow, a manual job's flow). */
    public String getTargetFlowName() {
        return targetFlowName;
    }

    public void setTargetFlowName(String targetFlowName) {
        this.targetFlowName = targetFlowName;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
