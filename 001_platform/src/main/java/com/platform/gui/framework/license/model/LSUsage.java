package com.platform.gui.framework.license.model;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The licence scheduler usage a cluster's licences cover: slots.
 */
@XmlRootElement(name = "LSUsage")
public class LSUsage {

	private String clusterName;
	private boolean isLocal;
	private int maxLsSlots;
	private String maxLsSlotsUnit;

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

	public int getMaxLsSlots() {
		return maxLsSlots;
	}

	public void setMaxLsSlots(int maxLsSlots) {
		this.maxLsSlots = maxLsSlots;
	}

	public String getMaxLsSlotsUnit() {
		return maxLsSlotsUnit;
	}

	public void setMaxLsSlotsUnit(String maxLsSlotsUnit) {
		this.maxLsSlotsUnit = maxLsSlotsUnit;
	}

}
