package com.platform.gui.ppm.common.model;

import java.util.List;

/**
 * The user as the task flow pages see it: name, password (for a login to the job flow server) and roles.
 */
public class FlowUserInfo {
    protected String name;
    protected List<FlowUserRole> roles;
    protected String password;

    public String getName() {
        return name;
    }

    public void setRoles(List<FlowUserRole> value) {
        this.roles = value;
    }

    public String getPassword() {
        return password;
    }

    public List<FlowUserRole> getRoles() {
        return roles;
    }
    public void setName(String value) {
        this.name = value;
    }

    public void setPassword(String value) {
        this.password = value;
    }
}
