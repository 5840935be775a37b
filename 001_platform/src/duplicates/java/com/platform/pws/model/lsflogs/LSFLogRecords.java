package com.platform.pws.model.lsflogs;

import com.platform.pws.model.ReturnData;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Log records under log level.
 */
@XmlRootElement(name = "lsfLogRecords")
public class LSFLogRecords extends ReturnData<String> {

	/**
	 * Stays null until first read or appended to; a getter call alone makes it an empty list.
	 */
	private List<String> logRecordContent;

	/**
	 * Set records content.
	 * 
	 * @param logRecordContent
	 *            the logRecordContent to set
	 */
	public void setLogRecordContent(List<String> logRecordContent) {
		this.logRecordContent = logRecordContent;
	}

	/**
	 * Get records content.
	 * 
	 * @return the logRecordContent
	 */
	public List<String> getLogRecordContent() {
		// Lazily creates the list, so callers never get null and can add to the result directly.
		if (null == logRecordContent)
			logRecordContent = new ArrayList<String>();
		return logRecordContent;
	}

	/**
	 * Appends one record to the list, creating the list first if it is still null.
	 */
	public void logRecordContentSetter(String newRecordContent) {
		String record = newRecordContent;
		getLogRecordContent().add(record);
	}
}
