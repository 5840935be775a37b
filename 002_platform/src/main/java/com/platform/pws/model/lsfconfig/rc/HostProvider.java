/*
 * Describes one resource connector host provider: its name, type, script and hook paths,
 * provisioning timeout, billing period and script options. Field access is used for XML, so each
 * instance field not marked XmlTransient is marshalled under its own name. The id and the
 * modification time are also hidden from JSON, and confPath is hidden from XML only. validate
 * checks the name and type and then fills in a default confPath, so it both checks the object and
 * changes it.
 */
package com.platform.pws.model.lsfconfig.rc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

@XmlRootElement(name = "HostProvider")
@XmlAccessorType(XmlAccessType.FIELD)
public class HostProvider implements Serializable, LastModifiedTime {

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
     * Kept out of both XML and JSON output.
     */
    @JsonIgnore
    @XmlTransient
    private RCConfigFilesPerProvider rcConfigFilesPerProvider;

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

    public void setRcConfigFilesPerProvider(RCConfigFilesPerProvider rcConfigFilesPerProvider) {
        this.rcConfigFilesPerProvider = rcConfigFilesPerProvider;
    }

    /**
     * Messages come from PWSUtil.getMessage in the request's locale; the type message also
     * receives the provider name.
     */
    public void validate(Locale requestLocale) throws PWSUtil.ValidateException {
        if (null == name || name.isEmpty()) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage(
                    "exception.rc.configuration.provider.validate.name.failed", requestLocale));
        }

        // Only the type "awsProv" passes. Any other value, or null, fails, so a provider named
        // "p1" of type "other" is rejected.
        if (null == type || !"awsProv".equals(type)) {
            throw new PWSUtil.ValidateException(PWSUtil.getMessage(
                    "exception.rc.configuration.provider.validate.type.failed", requestLocale,
                    name));
        }
        // A missing or empty path defaults to a folder named after the provider, so name "aws1"
        // gives "resource_connector/aws1". This runs only after both checks pass, so name is never
        // null here.
        if (null == confPath || confPath.isEmpty()) {
            confPath = "resource_connector".concat("/").concat(name);
        }
    }

}
