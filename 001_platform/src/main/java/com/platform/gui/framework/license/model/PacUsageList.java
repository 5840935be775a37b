package com.platform.gui.framework.license.model;

import java.util.ArrayList;
import java.util.List;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The web application usage of the local cluster and of all clusters.
 */
@XmlRootElement(name = "PacUsageList")
public class PacUsageList {

	private PacUsage pacUsage;
	private List<PacUsage> pacUsageList = new ArrayList<PacUsage>();

	public PacUsage getPacUsage() {
		return pacUsage;
	}

	public void setPacUsage(PacUsage pacUsage) {
		this.pacUsage = pacUsage;
	}

	public List<PacUsage> getPacUsageList() {
		return pacUsageList;
	}

	public void setPacUsageList(List<PacUsage> pacUsageList) {
		this.pacUsageList = pacUsageList;
	}

}
