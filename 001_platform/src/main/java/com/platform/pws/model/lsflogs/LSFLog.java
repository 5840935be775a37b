package com.platform.pws.model.lsflogs;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * A daemon log file of a host: its name, size, last change and, when asked for, its lines.
 */
@XmlRootElement(name = "lsflog")
public class LSFLog {

	@XmlAttribute(name = "logFileName")
	private String logFileName;
	private long fileSize;
	private String dateModified;
	@XmlElement(name = "lsfLogRecords")
	private LSFLogRecords lsfLogRecords;

	@XmlTransient
	public String getLogFileName() {
		return logFileName;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getDateModified() {
		return dateModified;
	}

	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}

	@XmlTransient
	public LSFLogRecords getLsfLogRecords() {
		return lsfLogRecords;
	}

	public void setLsfLogRecords(LSFLogRecords lsfLogRecords) {
		this.lsfLogRecords = lsfLogRecords;
	}
}
