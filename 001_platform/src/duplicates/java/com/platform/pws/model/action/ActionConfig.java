/*
 * Serializable record of one requested action. Only requestURI and actionType reach XML, because
 * every other getter is marked @XmlTransient.
 */
package com.platform.pws.model.action;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "actionConfig")
public class ActionConfig implements Serializable 
{
	private static final long serialVersionUID = 1L;
	/**
	 * The id starts at 0 until a real one is set. responseCode is a primitive, so it also reads 0
	 * until it is set.
	 */
	private Integer actionId = 0;
	private String requestURI;
	private String actionType;
	private String responseMessage;
	private int responseCode;
	private Date actionFinishTime;

	@XmlTransient
	public String getResponseMessage() 
	{
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) 
	{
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

	public String getRequestURI()
	{
		return requestURI;
	}

	public void setRequestURI(String requestURI)
	{
		this.requestURI = requestURI;
	}

	public String getActionType()
	{
		return actionType;
	}

	public void setActionType(String actionType)
	{
		this.actionType = actionType;
	}

	@Override
	public String toString()
	{
		// Lists every field, including the ones excluded from XML, so log output shows the full
		// state.
		return "ActionConfig [actionId=" + actionId + ", requestURI=" + requestURI + ", actionType=" + actionType
				+ ", responseMessage=" + responseMessage + ", responseCode=" + responseCode + ", actionFinishTime="
				+ actionFinishTime + "]";
	}
	
	
}
