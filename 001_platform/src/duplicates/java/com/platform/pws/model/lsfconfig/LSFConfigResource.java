/*
 * Models a named configuration resource made of Sections, each holding Elements, bound to XML
 * under lsfConfigResource. A resource is either built empty or from an AbstractLSFConfigName,
 * which supplies its lowercase name and an empty ordered section set for callers to fill. Setting
 * the modification time pushes the same Date down to every Element, so the whole tree carries one
 * stamp.
 */
package com.platform.pws.model.lsfconfig;

import com.platform.pws.model.interfaces.LastModifiedTime;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "lsfConfigResource")
public class LSFConfigResource implements Serializable, LastModifiedTime {
	private static final long serialVersionUID = -4083421141597490436L;
	
	/**
	 * Has no XML mapping and its getter is XmlTransient, so the id never appears in the bound XML.
	 */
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

	public void setName(String name) {
		this.name = name;
	}

	@XmlTransient
	public Set<Section> getSections() {
		return sections;
	}

	public void setSections(Set<Section> sections) {
		this.sections = sections;
	}

	@Override
	@XmlTransient
    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

	@Override
    public void setLastModifiedTime(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
        if (null != sections) {
            for (Section section : sections) {
                for(Element element : section.getElements()) {
                	element.setLastModifiedTime(lastModifiedTime);
                }
            }
        }
    }

	public static enum AbstractLSFConfigName {
		CLUSTERPARAMETERS("clusterparameters"),
		RESOURCES("resources"),
		HOSTS("hosts"),
		HOSTGROUPS("hostgroups"),
		QUEUES("queues"),
		USERS("users"),
		USERGROUPS("usergroups"),
		RESOURCELIMITS("resourcelimits"),
		RESOURCERESERVATIONS("resourcereservations");

		private String name;

		AbstractLSFConfigName(String name) {
			this.name = name;
		}
		
		@XmlTransient
		public String getName() {
			return name;
		}
	}

	public LSFConfigResource() {
		
	}
	
	public LSFConfigResource(AbstractLSFConfigName abstractResourceName) {
    	// LinkedHashSet keeps sections in insertion order; for example QUEUES gives name "queues"
    	// and no sections yet.
    	Set<Section> sectionSet = new LinkedHashSet<Section>();
		setName(abstractResourceName.getName());
		setSections(sectionSet);
    }
}
