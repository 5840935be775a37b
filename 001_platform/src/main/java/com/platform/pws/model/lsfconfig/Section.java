package com.platform.pws.model.lsfconfig;

import java.io.Serializable;
import java.util.Set;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * A Begin/End section of a configuration file, or the parameter part of a parameter file.
 * allowOtherSection tells whether the file may hold sections of another name beside it.
 */
@XmlRootElement(name = "section")
public class Section implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	@XmlAttribute(name = "name", required = true)
	private String name;
	@XmlTransient
	private boolean allowOtherSection;
	@XmlElement(name = "element")
	private Set<Element> elements;

	public Section() {
	}

	public Section(String name) {
		this.name = name;
	}

	/**
	 * True when no element of the section holds an attribute with a value.
	 */
	public boolean empty() {
		if (elements == null) {
			return true;
		}
		for (Element element : elements) {
			if (element.getAttributes() == null) {
				continue;
			}
			for (Attribute attribute : element.getAttributes()) {
				if (attribute.getValue() != null) {
					return false;
				}
			}
		}
		return true;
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
	public boolean isAllowOtherSection() {
		return allowOtherSection;
	}

	public void setAllowOtherSection(boolean allowOtherSection) {
		this.allowOtherSection = allowOtherSection;
	}

	@XmlTransient
	public Set<Element> getElements() {
		return elements;
	}

	public void setElements(Set<Element> elements) {
		this.elements = elements;
	}
}
