package com.platform.gui.framework.license.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The web application users of a cluster: how many the licences cover (locally and in all) and where the cluster's web application is.
 */
@XmlRootElement(name = "PacUsage")
public class PacUsage {

	private String clusterName;
	private boolean isLocal;
	private String remotePacUrl;
	private int maxPacUsers;
	private String maxPacUsersUnit;
	private int maxLocalPacUsers;
	private String maxLocalPacUsersUnit;

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public boolean getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getRemotePacUrl() {
		return remotePacUrl;
	}

	public void setRemotePacUrl(String remotePacUrl) {
		this.remotePacUrl = remotePacUrl;
	}

	public int getMaxPacUsers() {
		return maxPacUsers;
	}

	public void setMaxPacUsers(int maxPacUsers) {
		this.maxPacUsers = maxPacUsers;
	}

	public String getMaxPacUsersUnit() {
		return maxPacUsersUnit;
	}

	public void setMaxPacUsersUnit(String maxPacUsersUnit) {
		this.maxPacUsersUnit = maxPacUsersUnit;
	}

	public int getMaxLocalPacUsers() {
		return maxLocalPacUsers;
	}

	public void setMaxLocalPacUsers(int maxLocalPacUsers) {
		this.maxLocalPacUsers = maxLocalPacUsers;
	}

	public String getMaxLocalPacUsersUnit() {
		return maxLocalPacUsersUnit;
	}

	public void setMaxLocalPacUsersUnit(String maxLocalPacUsersUnit) {
		this.maxLocalPacUsersUnit = maxLocalPacUsersUnit;
	}

}
