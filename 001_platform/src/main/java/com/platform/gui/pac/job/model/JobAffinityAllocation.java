/*
 * Plain value holder for one affinity allocation: a task number plus host, allocation ID,
 * allocated memory and NUMA ID strings, each read and written through its getter and setter with
 * no checks or conversion.
 */
package com.platform.gui.pac.job.model;

public class JobAffinityAllocation {
    /**
     * A primitive int, so it reads 0 until set, while the string fields start as null.
     */
    private int task;
    private String host;
    private String allocateID;
    private String allocateMem;
    private String numaID;

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAllocateID() {
        return allocateID;
    }

    public void setAllocateID(String allocateID) {
        this.allocateID = allocateID;
    }

    public String getAllocateMem() {
        return allocateMem;
    }

    public void setAllocateMem(String allocateMem) {
        this.allocateMem = allocateMem;
    }

    public String getNumaID() {
        return numaID;
    }

    public void setNumaID(String numaID) {
        this.numaID = numaID;
    }

}
