package com.platform.gui.ppm.common.model;

import java.util.List;

/**
 * One history record of a flow definition or instance: when, who, what, with which data.
 */
public class FlowHistory {
    protected FlowDateType time;
    protected String id;
    protected String user;
    protected String action;
    protected List<String> actionData;

    public void setTime(FlowDateType value) {
        this.time = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setUser(String value) {
        this.user = value;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public void setActionData(List<String> value) {
        this.actionData = value;
    }
    protected String proxySource;

    public void setProxySource(String value) {
        this.proxySource = value;
    }

    public FlowDateType getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getAction() {
        return action;
    }

    public List<String> getActionData() {
        return actionData;
    }

    public String getProxySource() {
        return proxySource;
    }
}
