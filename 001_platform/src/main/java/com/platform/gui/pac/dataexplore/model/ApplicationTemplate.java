package com.platform.gui.pac.dataexplore.model;

import java.util.List;

/**
 * A submission template: the application it submits and the data files it takes.
 */
public class ApplicationTemplate {
	private String appName;
	private List<DataFile> dataFiles;

	public ApplicationTemplate() {
	}

	public ApplicationTemplate(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public List<DataFile> getDataFiles() {
		return dataFiles;
	}

	public void setDataFiles(List<DataFile> dataFiles) {
		this.dataFiles = dataFiles;
	}
}
