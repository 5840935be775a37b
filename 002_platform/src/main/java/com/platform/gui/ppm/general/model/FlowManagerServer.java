package com.platform.gui.ppm.general.model;

/**
 * The job flow server: host name and port.
 */
public class FlowManagerServer {
    protected String name;
    protected int port;

    public void setName(String value) {
        this.name = value;
    }

    public void setPort(int value) {
        this.port = value;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }
}
