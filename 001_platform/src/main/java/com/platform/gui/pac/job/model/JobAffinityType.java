/*
 * The four affinity units whose lowercase values JobAffinity.checkBindType accepts.
 */
package com.platform.gui.pac.job.model;

public enum JobAffinityType {

    NUMA("numa"),
    CORE("core"),
    SOCKET("socket"),
    THREAD("thread");

    private final String value;

    JobAffinityType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
