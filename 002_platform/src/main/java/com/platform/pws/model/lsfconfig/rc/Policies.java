/*
 * Holds a list of PseudoPolicy entries, marshalled as repeated policies elements, plus a
 * modification time kept out of XML through the transient getter.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.platform.pws.model.interfaces.LastModifiedTime;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Date;
import java.util.List;

@XmlRootElement(name = "Policies")
public class Policies implements LastModifiedTime{
	/**
	 * Stores the time that the LastModifiedTime interface methods read and write.
	 */
	private Date LastModifiedTime;

	private List<PseudoPolicy> policies;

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
