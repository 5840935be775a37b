/*
 * Groups LSFConfigResource objects under one lsfConfigResources element. Its own modification time
 * is the latest time found among those resources.
 */
package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

@XmlRootElement(name = "lsfConfigResources")
public class LSFConfigResources implements Serializable, LastModifiedTime {

    private static final long serialVersionUID = -4827095805356997767L;
	@XmlElement(name = "lsfConfigResource")
	private Set<LSFConfigResource> abstractResources;

	@XmlTransient
	public Set<LSFConfigResource> getResources() {
		return abstractResources;
	}

	public void setResources(Set<LSFConfigResource> abstractResources) {
		this.abstractResources = abstractResources;
	}

	@Override
	@XmlTransient
	public Date getLastModifiedTime() {

		// Keeps the latest time seen, skipping an entry when the running value is not before it.
		// For times 10:00, 12:00 and 11:00 the result is 12:00; an empty set returns null.
		Date lastModifiedTime = null;
		for (LastModifiedTime entity : abstractResources) {
			if (null != lastModifiedTime
			        && !lastModifiedTime.before(entity.getLastModifiedTime())) {
				continue;
			}
			lastModifiedTime = entity.getLastModifiedTime();
		}
		return lastModifiedTime;
	}

	/**
	 * Stores nothing, because the getter derives the value from the members on every call.
	 */
	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
	}
}
