/*
 * Describes one cluster as the "pseudoCluster" XML root, with name, master host, admins, version,
 * host model and type as plain bean properties. Status is kept only as one of two fixed strings,
 * derived from an integer flag word by setStatus.
 */
package com.platform.pws.model.cluster;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "pseudoCluster")
public class LSFPseudoClusterInfo {

	public static final String STATUS_OK = "ok";
	public static final String STATUS_UNAVAIL = "unavailable";

	/**
	 * Only this lowest bit of the flag word decides the status; other bits are ignored.
	 */
	private static final int CLUST_STAT_OK = 0x01;
	private String clusterName;
	/**
	 * Bound on the field, because the getter returns a String while the setter takes an int, so
	 * they do not form one JAXB property.
	 */
	@XmlElement(name = "status")
	private String status;
	private String masterHost;
	private String admins;

	private String hostModel;
	private String hostType;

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
	 * Masks the flag word with CLUST_STAT_OK: for example, 0x03 & 0x01 is 0x01, giving "ok"; 0x02
	 * & 0x01 is 0, giving "unavailable".
	 */
	public void setStatus(int status) {
		this.status = (status & CLUST_STAT_OK) == CLUST_STAT_OK ? STATUS_OK
				: STATUS_UNAVAIL;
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

	private String lsfVersion;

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
