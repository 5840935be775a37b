/*
 * Holds one running instance's host, status, process id and start time for XML output through JAXB
 * field binding; the getters are transient, so only the annotated fields reach the XML.
 */
package com.platform.pws.model.ha;

import com.platform.pws.util.ConcurrentDateUtil;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
public class ApplicationInstance implements Serializable {

	private static final long serialVersionUID = -2537242890220732034L;

	@XmlElement
	private String runningHost; 
	
	@XmlElement
	private String status;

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
	 * Takes a Date but stores text: a null date, or one not after the fixed cutoff instant, is
	 * stored as the string "0" instead of formatted text, so readers of getStartTime must handle
	 * "0".
	 */
	public void setStartTime(Date startTime) {
		if(null != startTime && startTime.after(new Date(946684800L))) {
			this.startTime = ConcurrentDateUtil.format(startTime);
		} else {
			this.startTime = "0";
		}
	}	
}
