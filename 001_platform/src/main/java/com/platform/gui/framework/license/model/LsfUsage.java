package com.platform.gui.framework.license.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The workload manager usage a cluster's licences cover: cores and servers.
 */
@XmlRootElement(name = "LsfUsage")
public class LsfUsage {

	private String clusterName;
	private boolean isLocal;
	private int maxLsfCores;
	private String maxLsfCoresUnit;
	private int maxLsfServers;
	private String maxLsfServersUnit;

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

	public int getMaxLsfCores() {
		return maxLsfCores;
	}

	public void setMaxLsfCores(int maxLsfCores) {
		this.maxLsfCores = maxLsfCores;
	}

	public String getMaxLsfCoresUnit() {
		return maxLsfCoresUnit;
	}

	public void setMaxLsfCoresUnit(String maxLsfCoresUnit) {
		this.maxLsfCoresUnit = maxLsfCoresUnit;
	}

	public int getMaxLsfServers() {
		return maxLsfServers;
	}

	public void setMaxLsfServers(int maxLsfServers) {
		this.maxLsfServers = maxLsfServers;
	}

	public String getMaxLsfServersUnit() {
		return maxLsfServersUnit;
	}

	public void setMaxLsfServersUnit(String maxLsfServersUnit) {
		this.maxLsfServersUnit = maxLsfServersUnit;
	}

}
