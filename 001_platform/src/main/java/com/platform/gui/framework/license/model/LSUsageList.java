package com.platform.gui.framework.license.model;

import java.util.ArrayList;
import java.util.List;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The licence scheduler usage of the local cluster and of all clusters.
 */
@XmlRootElement(name = "LSUsageList")
public class LSUsageList {

	private LSUsage lsUsage;
	private List<LSUsage> lsUsageList = new ArrayList<LSUsage>();

	public LSUsage getLsUsage() {
		return lsUsage;
	}

	public void setLsUsage(LSUsage lsUsage) {
		this.lsUsage = lsUsage;
	}

	public List<LSUsage> getLsUsageList() {
		return lsUsageList;
	}

	public void setLsUsageList(List<LSUsage> lsUsageList) {
		this.lsUsageList = lsUsageList;
	}

}
