package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * One entry of a configuration file section (a queue, a host, a row, or the parameters of a
 * parameter section), holding its attributes in file order.
 */
@XmlRootElement(name = "element")
public class Element implements Serializable, LastModifiedTime {

	private static final long serialVersionUID = 1L;
	private String id;
	@XmlAttribute(name = "name")
	private String name;
	@XmlAttribute(name = "time")
	private String time;
	@XmlTransient
	private Date lastModifiedTime;
	@XmlElement(name = "attribute")
	private Set<Attribute> attributes;

	public Element() {
	}

	public Element(String name) {
		this.name = name;
	}

	/**
	 * Takes over the name, time window and attributes of the given element; keeps this
	 * element's id and last modified time.
	 */
	public void copy(Element element) {
		if (element == null) {
			return;
		}
		this.name = element.getName();
		this.time = element.getTime();
		this.attributes = element.getAttributes() == null ? null
				: new LinkedHashSet<Attribute>(element.getAttributes());
	}

	@XmlTransient
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@XmlTransient
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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
	public Set<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(Set<Attribute> attributes) {
		this.attributes = attributes;
	}
}
