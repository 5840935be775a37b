/*
 * Holds job counts for one queue, with cluster, user and fair-share details, bound to XML root
 * queue. FIELD access maps every non-static field directly and ignores the getters, so renaming a
 * field renames its XML element.
 */
package com.platform.gui.pac.webservice.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "queue")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueueBean {

    /**
     * Only this field has an explicit XML name, queue_name, while its Java property stays
     * queueName.
     */
    @XmlElement(name = "queue_name")
    private String queueName;
    /**
     * The counts are longs that default to 0 when absent; nothing in this class checks that total
     * matches run, pend, susp, exited and done combined.
     */
    private long total;
    private long run;
    private long pend;
    private long susp;
    private long exited;
    private long done;
    /**
     * Maps to a hasFairShare element, while the getter follows the is prefix as isHasFairShare.
     */
    private boolean hasFairShare;
    private String clusterName;
    private String userName;

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getRun() {
        return run;
    }

    public void setRun(long run) {
        this.run = run;
    }

    public long getPend() {
        return pend;
    }

    public void setPend(long pend) {
        this.pend = pend;
    }

    public long getSusp() {
        return susp;
    }

    public void setSusp(long susp) {
        this.susp = susp;
    }

    public long getExited() {
        return exited;
    }

    public void setExited(long exited) {
        this.exited = exited;
    }

    public long getDone() {
        return done;
    }

    public void setDone(long done) {
        this.done = done;
    }

    public boolean isHasFairShare() {
        return hasFairShare;
    }

    public void setHasFairShare(boolean hasFairShare) {
        this.hasFairShare = hasFairShare;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
