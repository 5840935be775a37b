package com.platform.gui.widget.fileSelection.bean;

import java.io.Serializable;

/**
 * A file or directory of a file selection list.
 */
public class FileItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String absolutePath;
	private java.util.Date modifyTime;
	private String modifyTimeStr;
	private String escapeAbsolutePath;
	private long size;
	private boolean directory;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public java.util.Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(java.util.Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getModifyTimeStr() {
		return modifyTimeStr;
	}

	public void setModifyTimeStr(String modifyTimeStr) {
		this.modifyTimeStr = modifyTimeStr;
	}

	public String getEscapeAbsolutePath() {
		return escapeAbsolutePath;
	}

	public void setEscapeAbsolutePath(String escapeAbsolutePath) {
		this.escapeAbsolutePath = escapeAbsolutePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
}
