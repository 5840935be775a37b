package com.platform.gui.ppm.general.model;

import com.platform.gui.ppm.common.model.FlowDateType;

import com.platform.gui.ppm.common.model.FlowNotification;

/**
 * One raised alarm: name, type, time, notification, description and command output.
 */
public class FlowAlarmHistory {
    protected String name;
    protected String type;
    protected FlowDateType triggerTime;
    protected FlowNotification notification;
    protected String desc;
    protected String commandOutput;

    public void setName(String value) {
        this.name = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setTriggerTime(FlowDateType value) {
        this.triggerTime = value;
    }

    public void setNotification(FlowNotification value) {
        this.notification = value;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public void setCommandOutput(String value) {
        this.commandOutput = value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public FlowDateType getTriggerTime() {
        return triggerTime;
    }

    public FlowNotification getNotification() {
        return notification;
    }

    public String getDesc() {
        return desc;
    }

    public String getCommandOutput() {
        return commandOutput;
    }
}
