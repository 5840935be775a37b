/*
 * Carries one audit record as a JAXB-bound bean for the "auditlog" XML element, and is
 * Serializable for Java serialization. Four fields carry their own @XmlElement for a renamed tag
 * or a date adapter, and their getters are marked @XmlTransient so JAXB maps each of them once.
 * The remaining fields are bound through their public getter and setter pairs.
 */
package com.platform.pws.model.audit;

import com.platform.pws.model.DateTimeFormatAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder names Java property names, not XML tags, so it lists "logedOnUser" even though that
 * element is written as "loggedOnUser". Every bound property must appear here, or building the
 * JAXB context fails.
 */
@XmlRootElement(name = "auditlog")
@XmlType(propOrder = { "auditLogId", "actionType", "logedOnUser", "action",
		"description", "objects", "responseCode", "failedReason", "requestURI",
		"clientHostAddr", "auditLogTime", "asyncActionId" })
public class AuditLog implements Serializable {

	private static final long serialVersionUID = 1L;
	// Written as the "ID" element; the field annotation is the only mapping because getAuditLogId
	// is transient.
	@XmlElement(name = "ID")
	private String auditLogId;
	private String actionType;
	@XmlElement(name = "loggedOnUser")
	private String logedOnUser;
	private String action;
	private String description;
	private String objects;
	// A primitive, so an unset code reads as 0 and the element is still written; asyncActionId
	// behaves the same way.
	private int responseCode;
	private String failedReason;
	private String requestURI;
	@XmlElement(name = "clientHostAddress")
	private String clientHostAddr;
	// The Date is turned into element text by DateTimeFormatAdapter rather than by JAXB's default
	// date handling.
	@XmlJavaTypeAdapter(DateTimeFormatAdapter.class)
	@XmlElement
	private Date auditLogTime;
	private int asyncActionId;

	public AuditLog() {
		super();
	}

	// Needed because the field already carries @XmlElement; without it JAXB would see two
	// properties under one name and reject the class when the context is built.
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

	// Prints raw field values, so unset strings appear as "null" and the Date appears in its
	// Date.toString form, not the adapter's format.
	@Override
	public String toString() {
		return "AuditLog [auditLogId=" + auditLogId + ", actionType="
				+ actionType + ", logedOnUser=" + logedOnUser + ", action="
				+ action + ", description=" + description + ", objects="
				+ objects + ", responseCode=" + responseCode
				+ ", failedReason=" + failedReason + ", requestURI="
				+ requestURI + ", clientHostAddr=" + clientHostAddr
				+ ", auditLogTime=" + auditLogTime + ", asyncActionId="
				+ asyncActionId + "]";
	}

}
