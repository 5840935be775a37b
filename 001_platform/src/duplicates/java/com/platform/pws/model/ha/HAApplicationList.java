/*
 * Wraps a list of HAApplication entries as the "applications" XML root, with each entry written as
 * an "application" element and the count in a "total" attribute.
 */
package com.platform.pws.model.ha;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "applications")
@XmlAccessorType(XmlAccessType.FIELD)
public class HAApplicationList implements Serializable {
	private static final long serialVersionUID = -9076067267476594735L;

	/**
	 * total is set on its own; setHAApplicationList does not update it, so callers must keep it
	 * equal to the list size.
	 */
	@XmlAttribute
	private int total; 
	
	@XmlElement(name = "application")
    private List<HAApplication> haApplicationList;

	@XmlTransient
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@XmlTransient
	public List<HAApplication> getHAApplicationList() {
		return haApplicationList;
	}

	public void setHAApplicationList(List<HAApplication> haApplicationList) {
		this.haApplicationList = haApplicationList;
	}
	
}
