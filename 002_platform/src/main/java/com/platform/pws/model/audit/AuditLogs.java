/*
 * List response that writes its entries as repeated auditlog elements under auditlogs, using its
 * own list field in place of the inherited any-element list, which stays unset.
 */
package com.platform.pws.model.audit;

import com.platform.pws.model.ReturnData;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

@XmlRootElement(name="auditlogs")
public class AuditLogs extends ReturnData<AuditLog> {
	/**
	 * The setter below fills this field, so the inherited elements field is never populated
	 * through this class.
	 */
	@XmlElement(name="auditlog")
	private  List<AuditLog> elements;
	
	@Override
	@XmlTransient
	public List<AuditLog> getElements() {
		return elements;
	}
	@Override
	public void setElements(List<AuditLog> elements){
		this.elements = elements;
	}
	
}
