/*
 * Models one abstract LSF configuration resource as a named set of Sections, each of which holds
 * Elements. Only the name and the sections reach XML; the id and the modification time are kept
 * out. Setting the modification time also stamps every element of the current sections, so the
 * sections must be in place before the time is set if the elements are to share it.
 */
package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

@XmlRootElement(name = "lsfConfigResource")
public class LSFConfigResource implements Serializable, LastModifiedTime {

    private static final long serialVersionUID = -4083421141597490436L;

    /**
     * Maps each constant to the lower-case resource name used for the name attribute; for example,
     * HOSTGROUPS maps to "hostgroups".
     */
    public enum AbstractLSFConfigName {
		CLUSTERPARAMETERS("clusterparameters"), RESOURCES("resources"), HOSTS("hosts"), HOSTGROUPS(
		        "hostgroups"), QUEUES("queues"), USERS("users"), USERGROUPS(
		        "usergroups"), RESOURCELIMITS("resourcelimits"), RESOURCERESERVATIONS(
		        "resourcereservations");

		private String name;

		AbstractLSFConfigName(String name) {
			this.name = name;
		}

		@XmlTransient
		public String getName() {
			return this.name;
		}

	};

	private String id;
	@XmlAttribute(name = "name", required = true)
	private String name;
	@XmlTransient
	private Date lastModifiedTime;
	@XmlElement(name = "section")
	private Set<Section> sections;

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

	public void setName(String configName) {
		this.name = configName;
	}

	@XmlTransient
	public Set<Section> getSections() {
		return sections;
	}

	public void setSections(Set<Section> subconfigs) {
		this.sections = subconfigs;
	}

	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
		// Sections assigned after this call keep their own element times; only the sections
		// present now are stamped.
		if (null != sections) {
			for (Section section : sections) {
				for (Element element : section.getElements()) {
					element.setLastModifiedTime(lastModifiedTime);
				}
			}
		}
	}

	public LSFConfigResource() {
	}

	/**
	 * Gives the resource its enum's name and an empty LinkedHashSet, so sections added later keep
	 * their insertion order.
	 */
	public LSFConfigResource(AbstractLSFConfigName abstractResourceName) {

		Set<Section> sectionSet = new LinkedHashSet<Section>();
		setName(abstractResourceName.getName());
		setSections(sectionSet);
	}


}
