/*
 * Holds the provider settings written to awsprov_config.json and checks them. Jackson and JAXB map
 * the six settings fields to the same key names, while id and lastModifiedTime are kept out of
 * both forms and are set only through their setters. validate is the only method with rules: it
 * checks the log level first and the region second, so a file failing both reports only the log
 * level message.
 */
package com.platform.pws.model.lsfconfig.rc.aws;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AwsProvConfigFile")
public class AwsProvConfigFile implements Serializable, LastModifiedTime {

    private static final long serialVersionUID = 1L;

    @XmlTransient
    @JsonIgnore
    private String id;

    @XmlTransient
    @JsonIgnore
    private Date lastModifiedTime;

    @JsonProperty("AWS_CREDENTIAL_SCRIPT")
    @XmlElement(name = "AWS_CREDENTIAL_SCRIPT")
    private String awsCredentialScript;

    @JsonProperty("AWS_KEY_FILE")
    @XmlElement(name = "AWS_KEY_FILE")
    private String awsKeyFile;

    @JsonProperty("LogLevel")
    @XmlElement(name = "LogLevel")
    private String loglevel;

    @JsonProperty("AWS_CREDENTIAL_FILE")
    @XmlElement(name = "AWS_CREDENTIAL_FILE")
    private String awsCredentialFile;

    @JsonProperty("AWS_REGION")
    @XmlElement(name = "AWS_REGION")
    private String awsRegion;

    /**
     * Boxed Boolean, so an absent key stays null, which is distinct from an explicit false;
     * nothing here gives it a default.
     */
    @JsonProperty("AWS_SPOT_TERMINATE_ON_RECLAIM")
    @XmlElement(name = "AWS_SPOT_TERMINATE_ON_RECLAIM")
    private Boolean awsSpotTerminateOnReclaim;

    public void setAwsCredentialScript(String awsCredentialScript) {
        this.awsCredentialScript = awsCredentialScript;
    }

    public String getAwsCredentialScript() {
        return this.awsCredentialScript;
    }

    public void setAwsKeyFile(String awsKeyFile) {
        this.awsKeyFile = awsKeyFile;
    }

    public String getAwsKeyFile() {
        return this.awsKeyFile;
    }

    public void setLoglevel(String loglevel) {
        this.loglevel = loglevel;
    }

    public String getLoglevel() {
        return this.loglevel;
    }

    public void setAwsCredentialFile(String awsCredentialFile) {
        this.awsCredentialFile = awsCredentialFile;
    }

    public String getAwsCredentialFile() {
        return this.awsCredentialFile;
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
        return lastModifiedTime;
    }

    @Override
    public void setLastModifiedTime(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Static, so the file name can be had without an instance; it is the same for every object.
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
     * Throws PWSUtil.ValidateException with a message looked up for requestLocale; returning
     * normally means both checks passed.
     */
    public void validate(Locale requestLocale) throws PWSUtil.ValidateException {
        // A null log level is allowed; otherwise the match is exact and case-sensitive against six
        // names, so "info" or " INFO" fails while "INFO" passes.
        if (loglevel != null
                && !loglevel.equals("TRACE")
                && !loglevel.equals("INFO")
                && !loglevel.equals("DEBUG")
                && !loglevel.equals("WARN")
                && !loglevel.equals("ERROR")
                && !loglevel.equals("FATAL")) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.awsProvConfigFile.validate.loglevel.failed", requestLocale));
        }
        // The region is required: null and the empty string both fail, but whitespace such as " "
        // passes, since only isEmpty is checked.
        if (null == awsRegion || awsRegion.isEmpty()) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.awsProvConfigFile.validate.awsRegion.failed", requestLocale));
        }
    }
}
