/*
 * Collects log lines as plain strings under the XML root "lsfLogRecords". The list is created on
 * first use, so getLogRecordContent never returns null, and logRecordContentSetter appends one
 * line to it.
 */
package com.platform.pws.model.lsflogs;

import com.platform.pws.model.ReturnData;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "lsfLogRecords")
public class LSFLogRecords extends ReturnData<String>{
	public LSFLogRecords() {
		super();	
	}
	/**
	 * Replaces the whole list; if it is set to null, the next get creates a new empty list.
	 */
	public void setLogRecordContent(List<String> logRecordContent) {
		this.logRecordContent = logRecordContent;
	}
	private List<String> logRecordContent;

    public List<String> getLogRecordContent() {
    	if(null == logRecordContent){
    		logRecordContent = new ArrayList<String>();
		}
        return this.logRecordContent;
    }
	/**
	 * Despite its name, this adds one line to the list through the getter, so the list exists
	 * first, rather than replacing anything.
	 */
	public void logRecordContentSetter( String newRecordContent) {
		String record = newRecordContent;
		this.getLogRecordContent().add(record);
	}
}
