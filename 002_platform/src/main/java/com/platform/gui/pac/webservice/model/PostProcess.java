/*
 * JAXB root PostProcess holding lists of Windows and Linux host names, an association list and the
 * keepVncSession setting. Each property binds through its getter and setter pair.
 */
package com.platform.gui.pac.webservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "PostProcess")
public class PostProcess {
	private List<String> windows_hosts;
	/**
	 * Each list is written as one repeated element per entry, and a null list is left out of the
	 * output.
	 */
	private List<String> Linux_hosts;
	private List<String> association;
	/**
	 * Kept as a String, not a boolean, so whatever text arrives is stored unchanged.
	 */
	private String keepVncSession;
	
	public List<String> getWindows_hosts() {
		return windows_hosts;
	}

	public void setWindows_hosts(List<String> windows_hosts) {
		this.windows_hosts = windows_hosts;
	}

	public List<String> getLinux_hosts() {
		return Linux_hosts;
	}

	public void setLinux_hosts(List<String> linux_hosts) {
		Linux_hosts = linux_hosts;
	}

	public List<String> getAssociation() {
		return association;
	}

	public void setAssociation(List<String> association) {
		this.association = association;
	}

	public String getKeepVncSession() {
		return keepVncSession;
	}

	public void setKeepVncSession(String keepVncSession) {
		this.keepVncSession = keepVncSession;
	}


}
