package com.platform.gui.ppm.common.model;

import java.util.List;

/**
 * The versions of a flow definition, with the current and the default one.
 */
public class FlowVersions {
    protected String currentVersion;
    protected List<FlowVersion> versions;
    protected String defaultVersion;

    public void setCurrentVersion(String value) {
        this.currentVersion = value;
    }

    public void setVersions(List<FlowVersion> value) {
        this.versions = value;
    }

    public List<FlowVersion> getVersions() {
        return versions;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDefaultVersion() {
        return defaultVersion;
    }
    public void setDefaultVersion(String value) {
        this.defaultVersion = value;
    }
}
