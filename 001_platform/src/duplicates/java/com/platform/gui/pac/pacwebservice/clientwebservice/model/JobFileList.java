/*
 * JAXB bean written as the root element FileList, carrying a job's local file entries and their
 * location, a list of remote data hosts, and an error message; the setters store each value as
 * given, without checks.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.model;

import com.platform.gui.pac.pacwebservice.data.FileItem;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="FileList")
public class JobFileList {
	private List<FileItem> localFiles;
	private String localLocation;
	private List<DataHost> remoteHost;
	/**
	 * Error text travels in the same object as the file data, and nothing here clears it when the
	 * file fields are set.
	 */
	private String errMsg;
	
	public List<FileItem> getLocalFiles() {
		return localFiles;
	}
	public void setLocalFiles(List<FileItem> localFiles) {
		this.localFiles = localFiles;
	}
	public String getLocalLocation() {
		return localLocation;
	}
	public void setLocalLocation(String localLocation) {
		this.localLocation = localLocation;
	}
	public List<DataHost> getRemoteHost() {
		return remoteHost;
	}
	public void setRemoteHost(List<DataHost> remoteHost) {
		this.remoteHost = remoteHost;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
}
