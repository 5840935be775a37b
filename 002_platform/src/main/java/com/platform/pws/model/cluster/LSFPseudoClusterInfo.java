/*
 * Summary of a cluster: its name, master host, admins, host model and type, LSF version, and a
 * status text derived from a numeric status word.
 */
package com.platform.pws.model.cluster;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name="pseudoCluster")
public class LSFPseudoClusterInfo {
	/**
	 * These are the only two values status can take when it is set from an int.
	 */
	public final static String STATUS_OK="ok";
	public final static String STATUS_UNAVAIL="unavailable";
	
	/**
	 * Only this bit is tested, and every other bit of the status word is ignored.
	 */
	private static final int CLUST_STAT_OK = 0x1;
	private String clusterName;
	/**
	 * Bound through the field; the getter is transient and there is no String setter, so JAXB
	 * reads and writes status here.
	 */
	@XmlElement(name="status")
	private String status;
	private String masterHost;
	private String admins;
	private String hostModel;
	private String hostType;
	private String lsfVersion;

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	
	@XmlTransient
	public String getStatus() {
		return status;
	}

	/**
	 * Example: stat 3 has bit 0x1 set, giving "ok"; stat 2 lacks it, giving "unavailable"; stat 0
	 * also gives "unavailable".
	 */
	public void setStatus(int stat) {	
		this.status=((stat & CLUST_STAT_OK) == CLUST_STAT_OK)?STATUS_OK:STATUS_UNAVAIL;
	}

	public String getMasterHost() {
		return masterHost;
	}

	public void setMasterHost(String masterHost) {
		this.masterHost = masterHost;
	}

	public String getAdmins() {
		return admins;
	}

	public void setAdmins(String admins) {
		this.admins = admins;
	}

	
	public String getLsfVersion() {
		return lsfVersion;
	}

	public void setLsfVersion(String lsfVersion) {
		this.lsfVersion = lsfVersion;
	}

	public String getHostModel() {
		return hostModel;
	}

	public void setHostModel(String hostModel) {
		this.hostModel = hostModel;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}


	
}
