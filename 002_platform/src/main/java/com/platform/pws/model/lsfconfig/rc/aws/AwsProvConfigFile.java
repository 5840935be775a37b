/*
 * Holds the settings kept in awsprov_config.json: a credential script, a key file, a credential
 * file, a log level, a region and a spot terminate-on-reclaim switch. Each setting is bound under
 * the same name in both JSON and XML, while the id and the last-modified time are excluded from
 * both. validate enforces an allowed log level and a required region.
 */
package com.platform.pws.model.lsfconfig.rc.aws;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AwsProvConfigFile")
public class AwsProvConfigFile implements Serializable,LastModifiedTime{

	private static final long serialVersionUID = 1L;

	@XmlTransient
	@JsonIgnore
	private String id;
	
	@XmlTransient
    @JsonIgnore
    private Date lastModifiedTime;
	
	/**
	 * Both annotations carry the same name, so a value round-trips between JSON and XML under one
	 * key.
	 */
	@JsonProperty("AWS_CREDENTIAL_SCRIPT")
	@XmlElement(name="AWS_CREDENTIAL_SCRIPT")
	private String awsCredentialScript;
	
	@JsonProperty("AWS_KEY_FILE")
	@XmlElement(name="AWS_KEY_FILE")
	private String awsKeyFile;
	
	@JsonProperty("LogLevel")
	@XmlElement(name="LogLevel")
	private String loglevel;
	
	
	@JsonProperty("AWS_CREDENTIAL_FILE")
	@XmlElement(name="AWS_CREDENTIAL_FILE")
	private String awsCredentialFile;
	
	@JsonProperty("AWS_REGION")
	@XmlElement(name="AWS_REGION")
	private String awsRegion;
	
	/**
	 * Declared as Boolean rather than boolean, so it can be left null; validate does not check it.
	 */
	@JsonProperty("AWS_SPOT_TERMINATE_ON_RECLAIM")
	@XmlElement(name="AWS_SPOT_TERMINATE_ON_RECLAIM")
	private Boolean awsSpotTerminateOnReclaim;
	
	
	public void setAwsCredentialScript(String awsCredentialScript) {
		this.awsCredentialScript = awsCredentialScript;
	}

	public String getAwsCredentialScript() {
		return awsCredentialScript;
	}

	public void setAwsKeyFile(String awsKeyFile) {
		this.awsKeyFile = awsKeyFile;
	}

	public String getAwsKeyFile() {
		return awsKeyFile;
	}

	public void setLoglevel(String loglevel) {
		this.loglevel = loglevel;
	}

	public String getLoglevel() {
		return loglevel;

	}

	public void setAwsCredentialFile(String awsCredentialFile) {
		this.awsCredentialFile = awsCredentialFile;
	}

	public String getAwsCredentialFile() {
		return awsCredentialFile;
	}

	public String getAwsRegion() {
		return awsRegion;
	}

	public void setAwsRegion(String awsRegion) {
		this.awsRegion = awsRegion;
	}
	

	public Boolean getAwsSpotTerminateOnReclaim() {
		return awsSpotTerminateOnReclaim;
	}

	public void setAwsSpotTerminateOnReclaim(Boolean awsSpotTerminateOnReclaim) {
		this.awsSpotTerminateOnReclaim = awsSpotTerminateOnReclaim;
	}

	@Override
	public Date getLastModifiedTime() {
        return this.lastModifiedTime;
		
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	
	/**
	 * Static, so a caller can get the file name without an instance.
	 */
	public static String getFileName() {
		return "awsprov_config.json";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
    /**
     * The log level is checked before the region, so a file that fails both reports only the log
     * level.
     */
    public void validate(Locale requestLocale) throws PWSUtil.ValidateException {
        // A null log level passes. A set value must exactly match TRACE, INFO, DEBUG, WARN, ERROR
        // or FATAL, so "info" or " INFO" is rejected.
        if (this.loglevel != null && (!this.loglevel.equals("TRACE") && !this.loglevel.equals("INFO") &&
            !this.loglevel.equals("DEBUG") && !this.loglevel.equals("WARN") && !this.loglevel.equals("ERROR") &&
            !this.loglevel.equals("FATAL"))) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.awsProvConfigFile.validate.loglevel.failed",
                                                                   requestLocale));
        }
        // The region is required: null or empty throws, but any non-empty text is accepted without
        // further checks.
        if (null != this.awsRegion && !this.awsRegion.isEmpty()) {
            //do nothing
        } else {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.awsProvConfigFile.validate.awsRegion.failed",
                                                                   requestLocale));
        }
    }
}
