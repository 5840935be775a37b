/*
 * Wraps a list of AuditLog records as the "auditlogs" XML root, with each record written as an
 * "auditlog" element. The field holds the binding and the overridden getter is @XmlTransient, so
 * the list is mapped once.
 */
package com.platform.pws.model.audit;

import com.platform.pws.model.ReturnData;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "auditlogs")
public class AuditLogs extends ReturnData<AuditLog> {

	@XmlElement(name = "auditlog")
	private List<AuditLog> elements;

	@Override
	@XmlTransient
	public List<AuditLog> getElements() {
		return elements;
	}

	@Override
	public void setElements(List<AuditLog> elements) {
		this.elements = elements;
	}
}
