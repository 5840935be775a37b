package com.platform.gui.ppm.general.model;

/**
 * The job flow server as the general page shows it: server, port, cluster and version.
 */
public class FlowProcessManager {
    protected String serverName;
    protected String clusterName;
    protected String serverPort;
    protected String jfdVersion;

    public void setServerName(String value) {
        this.serverName = value;
    }

    public void setClusterName(String value) {
        this.clusterName = value;
    }

    public void setServerPort(String value) {
        this.serverPort = value;
    }

    public void setJfdVersion(String value) {
        this.jfdVersion = value;
    }

    public String getServerName() {
        return serverName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getJfdVersion() {
        return jfdVersion;
    }
}
