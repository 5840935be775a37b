/*
 * Groups LSFConfigResource objects under lsfConfigResources and reports the newest modification
 * time among them; the group stores no time of its own, so setLastModifiedTime leaves it
 * unchanged.
 */
package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "lsfConfigResources")
public class LSFConfigResources implements Serializable, LastModifiedTime{
	private static final long serialVersionUID = -4827095805356997767L;

	@XmlElement(name = "lsfConfigResource")
	private Set<LSFConfigResource> abstractResources;

	@XmlTransient
	public Set<LSFConfigResource> getResources() {
		return abstractResources;
	}

	public void setResources(Set<LSFConfigResource> resources) {
		this.abstractResources = resources;
	}
	
	/**
	 * Get the last modify time of LSFConfigResource object in the set.
	 */
	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		// Keeps the latest Date seen: for times 10:00, 12:00, 11:00 it returns 12:00, an equal
		// later time does not replace the current holder, and an empty set returns null. The set
		// itself must be non-null.
		Date lastModifiedTime = null;
		for (LastModifiedTime resource : abstractResources) {
			if (null != lastModifiedTime) {
				if (!lastModifiedTime.before(resource.getLastModifiedTime())) {
					continue;
				}
			}
			lastModifiedTime = resource.getLastModifiedTime();
		}
		return lastModifiedTime;
	}
	
	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		
	}
}
