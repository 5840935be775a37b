/*
 * Models one named configuration file as a tree of sections, each holding elements that carry sets
 * of keyed attributes, bound to XML as lsfConfigFile. Lookup, removal and update all walk
 * sections, then elements, then attributes in iteration order, skip null sets and match attributes
 * by key. setLastModifiedTime pushes the file's time down to every element, while
 * setLastModifiedTimeOnce changes only the file's own field.
 */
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

@XmlRootElement(name = "lsfConfigFile")
public class LSFConfigFile implements Serializable,LastModifiedTime {

	private static final long serialVersionUID = 1L;
	private String id;
	@XmlAttribute(name = "name", required = true)
	private String name;
	@XmlTransient
	private Date lastModifiedTime;
	@XmlElement(name = "section")
	private Set<Section> sections;

	/**
	 * Replaces the section's elements with one new element whose attributes have the given keys
	 * and no values; for {"A","B"} the element holds A then B, since LinkedHashSet keeps insertion
	 * order. A null section, a null array or an empty array leaves the section untouched.
	 */
	protected void setSectionAttributes(Section section,
			String[] sectionAttributes) {
		if (section == null || sectionAttributes == null) {
			return;
		}
		int length = sectionAttributes.length;
		if (length < 1) {
			return;
		}
		Set<Attribute> attributeSet = new LinkedHashSet<Attribute>();
		for (int i = 0; i < sectionAttributes.length; i++) {
			Attribute newAttribute = new Attribute();
			newAttribute.setKey(sectionAttributes[i]);
			attributeSet.add(newAttribute);
		}
		Element defaultElement = new Element();
		defaultElement.setAttributes(attributeSet);
		Set<Element> elementSet = new LinkedHashSet<Element>();
		elementSet.add(defaultElement);
		section.setElements(elementSet);
	}

	/**
	 * Returns the first attribute whose key equals attrKey, or null when attrKey is null, there
	 * are no sections or nothing matches.
	 */
	public Attribute findAttribute(String attrKey) {
		if (attrKey != null && this.getSections() != null) {
			for (Section section : this.getSections()) {
				if (section.getElements() != null) {
					for (Element element : section.getElements()) {
						if (element.getAttributes() != null) {
							for (Attribute attr : element.getAttributes()) {
								if (attrKey.equals(attr.getKey()))
									return attr;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first match and then returns. The removal happens after the inner loop has
	 * ended, so the attribute set is not changed while it is being iterated.
	 */
	public void removeAttribute(String attrKey) {
		Attribute attribute = null;
		if (attrKey != null && this.getSections() != null) {
			for (Section section : this.getSections()) {
				if (section.getElements() != null) {
					for (Element element : section.getElements()) {
						if (element.getAttributes() != null) {
							for (Attribute attr : element.getAttributes()) {
								if (attrKey.equals(attr.getKey())){
									attribute = attr;
									break;
								}
							}
							if(null != attribute)
							{
								element.getAttributes().remove(attribute);
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Updates the value of every matching attribute. The new attribute is added to every element
	 * only when there is no match at all.
	 */
	public void setAttribute(Attribute attribute) {
		if (attribute != null && attribute.getKey()!=null && this.getSections() != null) {
			final boolean found = null != findAttribute(attribute.getKey());
			for (Section section : this.getSections()) {
				if (section.getElements() != null) {
					for (Element element : section.getElements()) {
						if (element.getAttributes() != null) {
							for (Attribute attr : element.getAttributes()) {
								if (attribute.getKey().equals(attr.getKey())){
									attr.setValue(attribute.getValue());
									break;
								}
							}
							// found is set before the loops when any element of the file has the
							// key, so no element gets the attribute added then.
							if(!found){
								// The same Attribute instance goes into every element, so a later
								// setValue on it shows up in all of them.
								element.getAttributes().add(attribute);
							}
						}
					}
				}
			}
		}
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
	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}
	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		// Sections whose element set is null are skipped, and each element's own time is
		// overwritten with this one.
		this.lastModifiedTime = lastModifiedTime;
		if(null != sections)
		{
			for (Section section : sections) {
				if(null == section.getElements())
					continue;
				for(Element element : section.getElements())
					element.setLastModifiedTime(lastModifiedTime);
			}
		}
	}
	
	public void setLastModifiedTimeOnce(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	@XmlTransient
	public Set<Section> getSections() {
		return sections;
	}

	public void setSections(Set<Section> sections) {
		this.sections = sections;
	}
}
