/*
 * JAXB root RemoteDir giving a home directory, a job directory and a list of shared directories.
 * SharedDirectory is registered so the list's entries can be marshalled.
 */
package com.platform.gui.pac.webservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.util.List;

@XmlRootElement(name = "RemoteDir")
@XmlSeeAlso(SharedDirectory.class)
public class RemoteDirectory {

	private String home;
	private String jobDir;
	/**
	 * Bound through the getter and setter pair as one repeated element per entry; a null list is
	 * omitted.
	 */
	private List<SharedDirectory> shareDirs;
	
	public String getHome() {
		return home;
	}
	public void setHome(String home) {
		this.home = home;
	}
	public String getJobDir() {
		return jobDir;
	}
	public void setJobDir(String jobDir) {
		this.jobDir = jobDir;
	}
	public List<SharedDirectory> getShareDirs() {
		return shareDirs;
	}
	public void setShareDirs(List<SharedDirectory> shareDirs) {
		this.shareDirs = shareDirs;
	}
	
}
