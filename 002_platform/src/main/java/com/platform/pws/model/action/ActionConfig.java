/*
 * Serializable record of one processed action: request URI, action type, response code and
 * message, and finish time. Only requestURI and actionType appear in the actionConfig XML. The
 * other getters are @XmlTransient and their private fields carry no annotations, so JAXB skips
 * them, while Java serialization and toString still carry every field.
 */
package com.platform.pws.model.action;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;

@XmlRootElement(name="actionConfig")
public class ActionConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0 rather than null, so an id that was never set reads as 0.
	 */
	private Integer actionId = 0;		// Unique action id
	private String requestURI;
	private String actionType;
	private String responseMessage;
	/**
	 * Primitive, so it reads as 0 until a response is recorded.
	 */
	private int responseCode;
	private Date actionFinishTime;
	@XmlTransient
	public String getResponseMessage() {
		return responseMessage;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	@XmlTransient 
	public Integer getActionId() {
		return actionId;
	}
	
	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}
	@XmlTransient
	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	@XmlTransient
	public Date getActionFinishTime() {
		return actionFinishTime;
	}
	public void setActionFinishTime(Date actionFinishTime) {
		this.actionFinishTime = actionFinishTime;
	}
	
	public String getRequestURI() {
		return requestURI;
	}
	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}
	
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * Lists every field, including the ones left out of the XML.
	 */
	@Override
	public String toString() {
		return "ActionConfig [actionId=" + actionId + ", requestURI="
				+ requestURI + ", actionType=" + actionType
				+ ", responseMessage=" + responseMessage + ", responseCode="
				+ responseCode + ", actionFinishTime=" + actionFinishTime + "]";
	}
	
	
}
