/*
 * Presents one queue as a name, an attribute set and a modification time, and converts to and from
 * the generic Element form. toSection goes one step further and wraps that single element in a
 * "queue" Section. This lets a queue be handed to code that works with sections.
 */
package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

@XmlRootElement(name = "Queue")
public class Queue implements LastModifiedTime {
	private Date lastModifiedTime;
	private String name;
	private Set<Attribute> attributes;
	
	@XmlElement(name = "attr")
	public Set<Attribute> getAttributes() {
		return attributes;
	}
	
	public Queue() {
	}
	
	/**
	 * Takes the name, attributes and time from the element; the attribute set is assigned as
	 * given, not rebuilt here.
	 */
	public Queue(Element element) {
		this.setName(element.getName());
		this.setAttributes(element.getAttributes());
		this.setLastModifiedTime(element.getLastModifiedTime());
	}
	
	public Element toElement() {
		Element element = new Element();
        element.setName(name);
        element.setAttributes(attributes);
        element.setLastModifiedTime(lastModifiedTime);
        return element;
	}
	
	public Section toSection() {
		Section queuesSection = new Section("queue");
		queuesSection.setAllowOtherSection(true);
		// The set holds exactly one element, built from this queue.
		Set<Element> elementSet = new LinkedHashSet<Element>();
		elementSet.add(this.toElement());
		queuesSection.setElements(elementSet);
		return queuesSection;
	}

	public void setAttributes(Set<Attribute> attributeSet) {
		this.attributes = attributeSet;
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
	
	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
