/*
 * Parameter describing a data file with its allowed extension rule and an optional limit.
 */
package com.platform.gui.pac.dataexplore.model;

public class DataFile extends Parameter {
	private DataFileExtension extension;
	private Integer limit;

	/**
	 * Returns false when no extension rule is set; otherwise the result comes from
	 * DataFileExtension.isSupport.
	 */
	public Boolean isSupport(DataFileExtension fileExtension) {
		Boolean r = false;

		if (extension != null) {
			r = extension.isSupport(fileExtension);
		}

		return r;
	}

	public DataFileExtension getExtension() {
		return extension;
	}

	public void setExtension(DataFileExtension extension) {
		this.extension = extension;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}
}
