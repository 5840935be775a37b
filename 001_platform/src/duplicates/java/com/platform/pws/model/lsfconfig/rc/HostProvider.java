/*
 * Describes one host provider entry: its name, type, configuration and script paths, timing values
 * and script options, plus a link to its RCConfigFilesPerProvider. JAXB maps the fields directly.
 * JAXB and Jackson both skip id, the modification time and the linked config files, while confPath
 * is only marked XmlTransient. validate checks the name and type and fills in a default confPath.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "HostProvider")
@XmlAccessorType(XmlAccessType.FIELD)
public class HostProvider implements Serializable , LastModifiedTime {
	
	private static final long serialVersionUID = 1L;

	@XmlTransient
	@JsonIgnore
	private String id;
	
	private String name;
	
	private String type;
	
	@XmlTransient
	private String confPath;
	
	private String scriptPath;
	
	private String preProvPath;
	
	private String postProvPath;
	
	private Integer provTimeOut;
	
	private Integer billingPeriod;
	
	private String scriptOptions;

	@XmlTransient
	@JsonIgnore
	private Date lastModifiedTime;

	/**
	 * Held only in memory: excluded from XML and JSON, so the provider serializes without its
	 * linked config files.
	 */
	@JsonIgnore
	@XmlTransient
	private RCConfigFilesPerProvider rcConfigFilesPerProvider;
	
	public HostProvider() {
	}

	@XmlTransient
	public String getConfPath() {
		return confPath;
	}

	public void setConfPath(String confPath) {
		this.confPath = confPath;
	}

	public String getScriptPath() {
		return scriptPath;
	}

	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}

	public String getPreProvPath() {
		return preProvPath;
	}

	public void setPreProvPath(String preProvPath) {
		this.preProvPath = preProvPath;
	}

	public String getPostProvPath() {
		return postProvPath;
	}

	public void setPostProvPath(String postProvPath) {
		this.postProvPath = postProvPath;
	}

	public Integer getProvTimeOut() {
		return provTimeOut;
	}

	public void setProvTimeOut(Integer provTimeOut) {
		this.provTimeOut = provTimeOut;
	}

	public Integer getBillingPeriod() {
		return billingPeriod;
	}

	public void setBillingPeriod(Integer billingPeriod) {
		this.billingPeriod = billingPeriod;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
	
	public String getScriptOptions() {
		return scriptOptions;
	}

	public void setScriptOptions(String scriptOptions) {		
		this.scriptOptions = scriptOptions;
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
	
	public RCConfigFilesPerProvider getRcConfigFilesPerProvider() {
		return rcConfigFilesPerProvider;
	}

	public void setRcConfigFilesPerProvider(
			RCConfigFilesPerProvider rcConfigFilesPerProvider) {
		this.rcConfigFilesPerProvider = rcConfigFilesPerProvider;
	}

	public void validate(Locale requestLocale) throws PWSUtil.ValidateException {
		// The name must be non-null and non-empty; each failure message comes from
		// PWSUtil.getMessage in the caller's locale.
		if (null == this.name || this.name.isEmpty()) {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage(
					"exception.rc.configuration.provider.validate.name.failed", requestLocale));
		}

		// Only the exact, case-sensitive type "awsProv" passes; "AWSProv" or null both throw, with
		// the provider name included in the message.
		if (null == this.type || !"awsProv".equals(this.type)) {
			throw new PWSUtil.ValidateException(PWSUtil.getMessage(
					"exception.rc.configuration.provider.validate.type.failed", requestLocale, this.name));
		}

		// Fills confPath only when it is missing, so name "aws" yields "resource_connector/aws";
		// validate therefore changes this object and runs this step only after both checks above
		// pass.
		if (null == this.confPath || this.confPath.isEmpty()) {
        	this.confPath = "resource_connector/" + this.name;
        }
	}
	
}
