/*
 * Describes one application instance by host, status, process id and start time, bound to XML
 * through its fields. The start time is stored as text built when it is set, so the getter returns
 * that text and not a Date.
 */
package com.platform.pws.model.ha;

import com.platform.pws.util.ConcurrentDateUtil;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;

@XmlAccessorType(XmlAccessType.FIELD)
public class ApplicationInstance implements Serializable{
    private static final long serialVersionUID = -2537242890220732034L;


    @XmlElement
    private String runningHost;
    @XmlElement
    private String status;
    /**
     * A primitive, so it defaults to 0 and is always written.
     */
    @XmlElement
    private int pid;
    @XmlElement
    private String startTime;

    @XmlTransient
    public String getRunningHost() {
        return runningHost;
    }

    public void setRunningHost(String runningHost) {
        this.runningHost = runningHost;
    }
    @XmlTransient
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    @XmlTransient
    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    @XmlTransient
    public String getStartTime() {
        return startTime;
    }

    /**
     * A null date also yields "0", and a later date is formatted by ConcurrentDateUtil. The stored
     * string is what the field binding writes.
     */
    public void setStartTime(Date startTime) {
        // start times not after the threshold are reported as "0"
        if(null!=startTime&&startTime.after(new Date(946684800L))){
            this.startTime = ConcurrentDateUtil.format(startTime);
        }else{
            this.startTime = "0";
        }
    }
}
