/*
 * Holds one LSF configuration as a JAXB root element named lsfConfig, grouping a config info
 * object, a set of config files and RC config files under an id. It keeps no last-modified time of
 * its own: both LastModifiedTime accessors pass through to configInfo, so configInfo must be set
 * before either is called.
 */
package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "lsfConfig")
public class LSFConfig implements Serializable,LastModifiedTime {
	
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * The XML names come from the annotations on these fields, because the matching getters are
	 * marked XmlTransient and so are not bound as properties.
	 */
	@XmlElement(name = "configInfo")
	private LSFConfigInfo configInfo;
	@XmlElement(name = "lsfConfigFile")
	private Set<LSFConfigFile> configFiles;
	/**
	 * Has no XML annotation here, and its getter is XmlTransient, so it gets no element name of
	 * its own in this class.
	 */
	private RCConfigFiles rcConfigFiles;

	@XmlTransient
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	@XmlTransient
	public LSFConfigInfo getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(LSFConfigInfo configInfo) {
		this.configInfo = configInfo;
	}

	@XmlTransient
	public Set<LSFConfigFile> getConfigFiles() {
		return configFiles;
	}

	public void setConfigFiles(Set<LSFConfigFile> configFiles) {
		this.configFiles = configFiles;
	}

	@XmlTransient
	public RCConfigFiles getRcConfigFiles() {
		return rcConfigFiles;
	}

	public void setRcConfigFiles(RCConfigFiles rcConfigFiles) {
		this.rcConfigFiles = rcConfigFiles;
	}

	/**
	 * Reads the last-modified time of configInfo, and throws if configInfo is null.
	 */
	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return configInfo.getLastModifiedTime();
	}

	/**
	 * Stores the time on configInfo, where the getter reads it. Throws if configInfo is null.
	 */
	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		configInfo.setLastModifiedTime(lastModifiedTime);
	}
	
}
