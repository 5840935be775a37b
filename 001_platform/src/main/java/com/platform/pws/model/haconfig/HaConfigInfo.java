/*
 * Describes one HA configuration by id, name, in-use flag and its last modified and applied times,
 * all bound as required attributes of a "haConfigInfo" element; both dates pass through
 * DateTimeFormatAdapter.
 */
package com.platform.pws.model.haconfig;

import com.platform.pws.model.DateTimeFormatAdapter;

import java.io.Serializable;
import java.util.Date;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "haConfigInfo")
public class HaConfigInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a primitive int behind Integer accessors, so an id that was never set reads back
	 * as 0.
	 */
	@XmlAttribute(name = "configId", required = true)
	private int configId;

	@XmlAttribute(name = "name", required = true)
	private String name;


	/**
	 * Boolean rather than boolean, so the flag may be null when it was never set.
	 */
	@XmlAttribute(name = "inUse", required = true)
	private Boolean inUse;

	/**
	 * HaConfig reads and writes this time through its own last-modified accessors.
	 */
	@XmlAttribute(name = "lastModifiedTime", required = true)
    @XmlJavaTypeAdapter(DateTimeFormatAdapter.class)
	private Date lastModifiedTime;
	
	@XmlAttribute(name = "lastAppliedTime", required = true)
    @XmlJavaTypeAdapter(DateTimeFormatAdapter.class)
	private Date lastAppliedTime;

	@XmlTransient
	public Integer getConfigId() {
		return configId;
	}

	public void setConfigId(Integer configId) {
		this.configId = configId;
	}

	@XmlTransient
	public Boolean getInUse() {
		return inUse;
	}

	public void setInUse(Boolean inUse) {
		this.inUse = inUse;
	}

	@XmlTransient
	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	@XmlTransient
	public Date getLastAppliedTime() {
		return lastAppliedTime;
	}

	public void setLastAppliedTime(Date lastAppliedTime) {
		this.lastAppliedTime = lastAppliedTime;
	}

	@XmlTransient
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	

}
