/*
 * Carries fair-share data as a JAXB root element: single values for cluster, user, queue, account
 * path and hour offset, lists of queues, account paths and hour offsets, and a list of
 * FairShareInfo records. JAXB binds the annotated fields directly, while each getter is marked
 * @XmlTransient so the same data is not mapped a second time as a property.
 */
package com.platform.gui.pac.workload.model;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

@XmlRootElement(name = "FairShareList")
public class FairShareList {

	@XmlElement(name = "cluster")
	private String cluster;

	@XmlElement(name = "user")
	private String user;

	@XmlElement(name = "queue")
	private String queue;
	
	@XmlElement(name = "acctPath")
	private String acctPath;
	
	/**
	 * Integer rather than int, so an unset offset stays null and JAXB leaves the element out.
	 */
	@XmlElement(name = "offSetHour")
	private Integer offSetHour;
	
	@XmlElement(name = "queues")
	private List<String> queues;
	
	@XmlElement(name = "acctPaths")
	private List<String> acctPaths;
	
	/**
	 * The offsets in this list are strings, while the single offSetHour is an Integer.
	 */
	@XmlElement(name = "offSetHours")
	private List<String> offSetHours;
	
	@XmlElement(name = "fairShares")
	private List<FairShareInfo> fairShares;

	/**
	 * Empty constructor needed by JAXB for unmarshalling.
	 */
	public FairShareList(){
		
	}
	
	/**
	 * Sets only the five single values; all four lists stay null until their setters are called.
	 */
	public FairShareList(String cluster, String user, String queue,
			String acctPath, Integer offSetHour) {
		super();
		this.cluster = cluster;
		this.user = user;
		this.queue = queue;
		this.acctPath = acctPath;
		this.offSetHour = offSetHour;
	}

	@XmlTransient
	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	@XmlTransient
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@XmlTransient
	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	@XmlTransient
	public String getAcctPath() {
		return acctPath;
	}

	public void setAcctPath(String acctPath) {
		this.acctPath = acctPath;
	}

	@XmlTransient
	public Integer getOffSetHour() {
		return offSetHour;
	}

	public void setOffSetHour(Integer offSetHour) {
		this.offSetHour = offSetHour;
	}

	@XmlTransient
	public List<FairShareInfo> getFairShares() {
		return fairShares;
	}

	public void setFairShares(List<FairShareInfo> fairShares) {
		this.fairShares = fairShares;
	}

	@XmlTransient
	public List<String> getQueues() {
		return queues;
	}

	public void setQueues(List<String> queues) {
		this.queues = queues;
	}

	@XmlTransient
	public List<String> getAcctPaths() {
		return acctPaths;
	}

	public void setAcctPaths(List<String> acctPaths) {
		this.acctPaths = acctPaths;
	}

	@XmlTransient
	public List<String> getOffSetHours() {
		return offSetHours;
	}

	public void setOffSetHours(List<String> offSetHours) {
		this.offSetHours = offSetHours;
	}

}
