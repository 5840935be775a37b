package com.platform.gui.framework.license.model;

import java.util.ArrayList;
import java.util.List;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The workload manager usage of the local cluster and of all clusters.
 */
@XmlRootElement(name = "LsfUsageList")
public class LsfUsageList {

	private LsfUsage lsfUsage;
	private List<LsfUsage> lsfUsageList = new ArrayList<LsfUsage>();

	public LsfUsage getLsfUsage() {
		return lsfUsage;
	}

	public void setLsfUsage(LsfUsage lsfUsage) {
		this.lsfUsage = lsfUsage;
	}

	public List<LsfUsage> getLsfUsageList() {
		return lsfUsageList;
	}

	public void setLsfUsageList(List<LsfUsage> lsfUsageList) {
		this.lsfUsageList = lsfUsageList;
	}

}
