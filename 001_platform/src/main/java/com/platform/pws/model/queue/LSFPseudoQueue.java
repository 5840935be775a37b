/*
 * JAXB bean for a pseudoQueue element holding a queue name, a status string and nine integer
 * values. No field is annotated, so JAXB binds each field through its public getter and setter
 * pair. propOrder sets the element order, whatever order the methods are declared in.
 */
package com.platform.pws.model.queue;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder must name every bound property. A new getter and setter pair that is not listed here
 * makes JAXB reject the class when it builds its context.
 */
@XmlRootElement(name = "pseudoQueue")
@XmlType(propOrder = { "queueName", "priority", "maxNumJobSlots", "jlPerUser", "jlPerProcessor", "jlPerHost",
        "numJob", "numPend", "numRun", "numSsusp", "status" })
public class LSFPseudoQueue {
    private String queueName;
    // The int fields start at 0 and are always written, so an unset value looks the same as a real
    // 0.
    private int priority;
    private int maxNumJobSlots;
    private int jlPerUser;
    private int jlPerProcessor;
    private int jlPerHost;
    private int numJob;
    private int numPend;
    private int numRun;
    private int numSsusp;
    // A null status is left out of the XML, unlike the int fields.
    private String status;

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String value) {
        this.queueName = value;
    }

    public int getMaxNumJobSlots() {
        return maxNumJobSlots;
    }

    public void setMaxNumJobSlots(int value) {
        this.maxNumJobSlots = value;
    }

    public int getJlPerUser() {
        return jlPerUser;
    }

    public void setJlPerUser(int value) {
        this.jlPerUser = value;
    }

    public int getJlPerProcessor() {
        return jlPerProcessor;
    }

    public void setJlPerProcessor(int value) {
        this.jlPerProcessor = value;
    }

    public int getJlPerHost() {
        return jlPerHost;
    }

    public void setJlPerHost(int value) {
        this.jlPerHost = value;
    }

    public int getNumJob() {
        return numJob;
    }

    public void setNumJob(int value) {
        this.numJob = value;
    }

    public int getNumPend() {
        return numPend;
    }

    public void setNumPend(int value) {
        this.numPend = value;
    }

    public int getNumRun() {
        return numRun;
    }

    public void setNumRun(int value) {
        this.numRun = value;
    }

    public int getNumSsusp() {
        return numSsusp;
    }

    public void setNumSsusp(int value) {
        this.numSsusp = value;
    }

    // Declared late but written second, because propOrder, not method order, decides placement.
    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }
}
