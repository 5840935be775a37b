/*
 * Holds one named policy as a serializable bean. JSON names come from field annotations and XML
 * uses field access, while id and lastModifiedTime are kept out of both. Its validate method
 * requires a non-empty name. When a consumer is set, it also rejects per-provider, per-account and
 * per-template settings for LSF versions below 10.1.0.6. PolicyFile calls it for each policy it
 * holds.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "Policy")
@XmlAccessorType(XmlAccessType.FIELD)
public class Policy implements Serializable, LastModifiedTime {
	private static final long serialVersionUID = 1L;

	/**
	 * Left out of both XML and JSON input and output, so this value only changes through setId.
	 */
	@XmlTransient
	@JsonIgnore
	private String id;
	
	@JsonProperty("Name")
	private String name;

	@JsonProperty(value="Consumer")
	private Consumer consumer;

	@JsonProperty(value="MaxNumber")
	private Integer maxNumber;

	@JsonProperty(value="StepValue")
	private String stepValue;

	@JsonIgnore
	@XmlTransient
	private Date lastModifiedTime;
	
	public Policy(){}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return this.name;
	}

	public void setConsumer(Consumer consumer){
		this.consumer = consumer;
	}

	public Consumer getConsumer(){
		return this.consumer;
	}

	public Integer getMaxNumber() {
		return maxNumber;
	}

	public void setMaxNumber(Integer maxNumber) {
		this.maxNumber = maxNumber;
	}

	public String getStepValue() {
		return stepValue;
	}

	public void setStepValue(String stepValue) {
		this.stepValue = stepValue;
	}

	@Override
	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Checks run in order and stop at the first failure, so a missing name is reported before any
	 * version problem.
	 */
	public void validate(Locale requestLocale, String lsfVersion) throws PWSUtil.ValidateException, PWSUtil.NotSupportedVersionException{
		if (null == this.name || this.name.isEmpty()) {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.policy.validate.name.failed", requestLocale));
		}
		
		if (null != this.consumer) {
			if (null != this.consumer.getPerProvider() && !this.consumer.getPerProvider().isEmpty() && (PWSUtil.compareVersion(lsfVersion, "10.1.0.6") < 0)) {
				throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed", requestLocale, "PerProvider", "10.1.0.6"));
			}
			if (null != this.consumer.getPerRcAccount() && !this.consumer.getPerRcAccount().isEmpty() && (PWSUtil.compareVersion(lsfVersion, "10.1.0.6") < 0)) {
				throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed", requestLocale, "perRcAccount", "10.1.0.6"));
			}
			if (null != this.consumer.getPerTemplateName() && !this.consumer.getPerTemplateName().isEmpty() && (PWSUtil.compareVersion(lsfVersion, "10.1.0.6") < 0)) {
				throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed", requestLocale, "perTemplateName", "10.1.0.6"));
			}
		}
	
	}
}
