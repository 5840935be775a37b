/*
 * Holds one named policy, made up of a consumer, a maximum number and a step value. It is bound to
 * JSON through capitalised Jackson property names and to XML through its fields. An id and a
 * last-modified time are kept with it but left out of both formats. validate checks the name and
 * rejects the per-provider, per-account and per-template consumer settings when lsfVersion is too
 * low.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

@XmlRootElement(name = "Policy")
@XmlAccessorType(XmlAccessType.FIELD)
public class Policy implements Serializable , LastModifiedTime{

	private static final long serialVersionUID = 1L;

	@XmlTransient
	@JsonIgnore
	private String id;
	
	/**
	 * JSON keys are capitalised, so the name travels as "Name", while XML uses the plain field
	 * names.
	 */
	@JsonProperty(value = "Name")
	private String name;

	@JsonProperty(value = "Consumer")
	private Consumer consumer;
	
	@JsonProperty(value = "MaxNumber")
	private Integer maxNumber;
	
	@JsonProperty(value = "StepValue")
	private String stepValue;

	
    @JsonIgnore
    @XmlTransient
    private Date lastModifiedTime;
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setConsumer(Consumer consumer) {
		this.consumer = consumer;
	}

	public Consumer getConsumer() {
		return consumer;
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
        return this.lastModifiedTime;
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
     * Checks run in order and the first failure throws. The name is checked first, then each
     * consumer setting in turn, so a policy with no name and too low a version reports only the
     * name problem.
     */
    public void validate(Locale requestLocale, double lsfVersion) throws PWSUtil.ValidateException,
                                                                         PWSUtil.NotSupportedVersionException {
        // Null and empty names are both rejected. A name of one space passes, because only isEmpty
        // is tested.
        if (null != this.name && !this.name.isEmpty()) {
            //do nothing
        } else {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.policy.validate.name.failed",
                                                                   requestLocale));
        }
        // A null consumer skips every version check, so a policy without one is valid for any
        // lsfVersion.
        if (null != this.consumer) {
            if (null != this.consumer.getPerProvider() && !this.consumer.getPerProvider().isEmpty() &&
                lsfVersion < 10.106) {
                throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed",
                                                                                  requestLocale, "PerProvider",
                                                                                  "10.1.0.6"));
            }
            if (null != this.consumer.getPerRcAccount() && !this.consumer.getPerRcAccount().isEmpty() &&
                lsfVersion < 10.106) {
                throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed",
                                                                                  requestLocale, "perRcAccount",
                                                                                  "10.1.0.6"));
            }
            if (null != this.consumer.getPerTemplateName() && !this.consumer.getPerTemplateName().isEmpty() &&
                lsfVersion < 10.106) {
                throw new PWSUtil.NotSupportedVersionException(PWSUtil.getMessage("exception.rc.configuration.validate.lsfversion.failed",
                                                                                  requestLocale, "perTemplateName",
                                                                                  "10.1.0.6"));
            }
        }
    }
}
