/*
 * Links a DataFile to the input files mapped to it, with a flag for whether mapping applies.
 */
package com.platform.gui.pac.dataexplore.model;

import java.util.List;

public class DataFileMapping {
	private DataFile dataFile;
	private List<InputFile> inputFiles;
	/**
	 * Starts false until set.
	 */
	private Boolean isMapping = false;

	public DataFile getDataFile() {
		return dataFile;
	}

	public void setDataFile(DataFile dataFile) {
		this.dataFile = dataFile;
	}

	public List<InputFile> getInputFiles() {
		return inputFiles;
	}

	public void setInputFiles(List<InputFile> inputFiles) {
		this.inputFiles = inputFiles;
	}

	public Boolean getIsMapping() {
		return isMapping;
	}

	public void setIsMapping(Boolean isMapping) {
		this.isMapping = isMapping;
	}
}
