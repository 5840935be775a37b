/*
 * Wraps a list of PseudoPolicy entries under a Policies root, each written as a policies element.
 * The modification time stays out of the XML because its getter is XmlTransient and the field is
 * unmapped.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.platform.pws.model.interfaces.LastModifiedTime;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "Policies")
public class Policies implements LastModifiedTime {

	private Date LastModifiedTime;
	
	private List<PseudoPolicy> policies;

	public Policies() {}
	
	@XmlElement(name = "policies")
	public List<PseudoPolicy> getPolicies() {
		return policies;
	}

	public void setPolicies(List<PseudoPolicy> policies) {
		this.policies = policies;
	}

	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return LastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		LastModifiedTime = lastModifiedTime;
	}
	
}
