package com.platform.gui.framework.license.model;

import java.util.ArrayList;
import java.util.List;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The web application usage of the clusters.
 */
@XmlRootElement(name = "PacUsageService")
public class PacUsageService {

	private List<PacUsage> pacUsageList = new ArrayList<PacUsage>();

	public List<PacUsage> getPacUsageList() {
		return pacUsageList;
	}

	public void setPacUsageList(List<PacUsage> pacUsageList) {
		this.pacUsageList = pacUsageList;
	}

}
