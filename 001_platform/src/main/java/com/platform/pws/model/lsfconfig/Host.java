/*
 * Groups a set of config elements for XML binding as a Host element, and keeps a last-modified
 * time that setLastModifiedTime pushes down to every element. The time itself is not written to
 * XML because its getter is transient.
 */
package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;

import java.util.Date;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "Host")
public class Host implements LastModifiedTime{
	private Date lastModifiedTime;
	private Set<Element> elements;
	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
		if (null == elements)
			return;
		for (Element element : elements)
			element.setLastModifiedTime(lastModifiedTime);
	}
	/**
	 * Null or empty input leaves both elements and time unset; otherwise the time is copied from
	 * whichever element the set's iterator returns first.
	 */
	public Host(Set<Element> elements) {
		super();
		if (null == elements || elements.isEmpty()) {
			return;
		}
		this.elements = elements;
		Element firstElement = elements.iterator().next();
		this.lastModifiedTime = firstElement.getLastModifiedTime();
    }
	public Host() {
		
	}

	@XmlElement(name = "element")
	public Set<Element> getElements() {
		return this.elements;
	}

	public void setElements(Set<Element> elements) {
		this.elements = elements;
	}


}
