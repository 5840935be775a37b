/*
 * One audit trail entry, written as an auditlog element in the fixed propOrder sequence. Four
 * properties are bound through their annotated fields, with their getters marked transient: the id
 * as ID, the user as loggedOnUser, the client address as clientHostAddress, and the time through
 * DateTimeFormatAdapter. The remaining properties are bound through their getter and setter pairs
 * under their own names. AuditLogs groups these entries into a list response.
 */
package com.platform.pws.model.audit;

import com.platform.pws.model.DateTimeFormatAdapter;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.Date;

/**
 * Entries here are Java property names such as auditLogId, logedOnUser and clientHostAddr, not the
 * renamed XML names. Renaming a field means updating this list, or JAXB will reject the type.
 */
@XmlRootElement(name="auditlog")
@XmlType(propOrder={"auditLogId", "actionType", "logedOnUser", "action", "description",
		"objects", "responseCode", "failedReason","requestURI","clientHostAddr", "auditLogTime", "asyncActionId"})
public class AuditLog implements Serializable {
	private static final long serialVersionUID = 1L;
	// Written as ID; the transient getter keeps JAXB from binding the property a second time under
	// its Java name.
	@XmlElement(name="ID")
	private String auditLogId;
	private String actionType;
	@XmlElement(name="loggedOnUser")
	private String logedOnUser;
	private String action;
	private String description;
	private String objects;
	// Primitive, so it is always written and shows 0 when unset.
	private int responseCode;
	private String failedReason;
	private String requestURI;
	@XmlElement(name="clientHostAddress")
	private String clientHostAddr;
	// Formatted by DateTimeFormatAdapter; a null time marshals to null, so nothing is written for
	// it.
	@XmlJavaTypeAdapter(DateTimeFormatAdapter.class)
	@XmlElement
	private Date auditLogTime;
	// Primitive, so it reads 0 when no async action was recorded.
	private int asyncActionId;
	
	@XmlTransient
	public String getAuditLogId() {
		return auditLogId;
	}
	public void setAuditLogId(String auditLogId) {
		this.auditLogId = auditLogId;
	}
	@XmlTransient
	public String getLogedOnUser() {
		return logedOnUser;
	}
	public void setLogedOnUser(String logedOnUser) {
		this.logedOnUser = logedOnUser;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getObjects() {
		return objects;
	}
	public void setObjects(String objects) {
		this.objects = objects;
	}
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public String getFailedReason() {
		return failedReason;
	}
	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}
	public String getRequestURI() {
		return requestURI;
	}
	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}
	
	@XmlTransient
	public String getClientHostAddr() {
		return clientHostAddr;
	}
	public void setClientHostAddr(String clientHostAddr) {
		this.clientHostAddr = clientHostAddr;
	}
	@XmlTransient
	public Date getAuditLogTime() {
		return auditLogTime;
	}
	public void setAuditLogTime(Date auditLogTime) {
		this.auditLogTime = auditLogTime;
	}
	
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public int getAsyncActionId() {
		return asyncActionId;
	}
	public void setAsyncActionId(int asyncActionId) {
		this.asyncActionId = asyncActionId;
	}
	// Uses the Java field names rather than the XML element names.
	@Override
	public String toString() {
		return "AuditLog [auditLogId=" + auditLogId + ", actionType="+ actionType 
				+ ", logedOnUser=" + logedOnUser + ", action=" + action
				+ ", description=" + description + ", objects=" + objects
				+ ", responseCode=" + responseCode + ", failedReason="
				+ failedReason + ", requestURI=" + requestURI
				+ ", clientHostAddr=" + clientHostAddr + ", auditLogTime="
				+ auditLogTime+ ", asyncActionId="+ asyncActionId + "]";
	}
	
	
	
	
	
}
