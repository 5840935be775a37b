/*
 * Presents one queue as a name, a set of Attribute objects and a modification time, bound to XML
 * as a Queue root with name as an attribute and each Attribute as an attr element. It is built
 * from an Element by copying those three values, and converts back through toElement. toSection
 * wraps that Element in a queue Section.
 */
package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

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
	
	public Queue(Element element) {
		setName(element.getName());
		setAttributes(element.getAttributes());	
		setLastModifiedTime(element.getLastModifiedTime());	

    }
	
	public Element toElement() {
		Element element = new Element();
		element.setName(this.name);
		element.setAttributes(this.attributes);
		element.setLastModifiedTime(this.lastModifiedTime);	
		return element;
	}
	
	public Section toSection() {
		Section queuesSection = new Section("queue");
		// Each call builds a new queue Section holding only this queue's Element, with
		// allowOtherSection set to true.
		queuesSection.setAllowOtherSection(true);

		Set<Element> elementSet = new LinkedHashSet<Element>();
		elementSet.add(this.toElement());
		queuesSection.setElements(elementSet);
		return queuesSection;
	}
	
	public void setAttributes (Set<Attribute> attributes) {
		this.attributes = attributes;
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
