/*
 * Describes one stored configuration record (numeric id, name, in-use flag and two timestamps) for
 * XML binding and Java serialization. The private fields carry the XmlAttribute mappings, and
 * every getter is marked XmlTransient. As a result, JAXB writes each value once, as an attribute
 * of lsfConfigInfo, and does not also bind it as a property.
 */
package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.DateTimeFormatAdapter;
import com.platform.pws.model.interfaces.LastModifiedTime;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "lsfConfigInfo")
public class LSFConfigInfo implements Serializable , LastModifiedTime{
	
	private static final long serialVersionUID = 1L;
	
	@XmlAttribute(name = "configId", required = true)
    private Integer configId = 0;

	@XmlAttribute(name = "name", required = true)
	private String name;
	
	@XmlAttribute(name = "inUse", required = true)
    private Boolean inUse;
	
	/**
	 * Both timestamps pass through DateTimeFormatAdapter, which decides their text form in the XML
	 * attribute.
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
	
	@Override
	@XmlTransient
    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }
	
	@Override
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
