/*
 * Groups the templates written to awsprov_templates.json and validates them as a set. Timestamps
 * flow down: setLastModifiedTime copies the time into every template present at call time, while
 * setLastModifiedTimeOnce touches only this object. validate runs each template's own checks and
 * then rejects a repeated templateId.
 */
package com.platform.pws.model.lsfconfig.rc.aws;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AwsProvTemplateFile")
public class AwsProvTemplateFile implements Serializable, LastModifiedTime{

    private static final long serialVersionUID = 1L;

    @XmlTransient
    @JsonIgnore
    private String id;

    @JsonIgnore
    @XmlTransient
    private Date lastModifiedTime;

    private Set<Template> templates;

    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    // Set lastModifiedTime in each Template
    public void setLastModifiedTime(Date lastModifiedTime) {
        // Only templates already in the set are stamped; one added afterwards keeps its own time,
        // and with a null set only this object changes.
        if(null != templates) {
            for(Template template : templates) {
                template.setLastModifiedTime(lastModifiedTime);
            }
        }

        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Leaves every template's time as it is, unlike setLastModifiedTime.
     */
    public void setLastModifiedTimeOnce(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public static String getFileName() {
        return "awsprov_templates.json";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Creates and stores an empty set on the first call when none is set, so the result is never
     * null and is the live field: adding to it changes this file.
     */
    public Set<Template> getTemplates() {
        if(null == templates){
            this.templates = new HashSet<>();
        }
        return this.templates;
    }

    public void setTemplates(Set<Template> templates) {
        this.templates = templates;
    }

    public void validate(Locale requestLocale, String lsfVersion) throws PWSUtil.ValidateException, PWSUtil.NotSupportedVersionException {

        // With no templates set there is nothing to check, and validation succeeds.
        if(null == templates){
            return;
        }

        Set<String> templateIdSet = new HashSet<>();
        // Each template is fully validated before its id is compared, so a template's own error
        // wins over a duplicate; for ids A, B, A the third template fails with A in the message.
        for(Template template : templates) {
            template.validate(requestLocale, lsfVersion);

            // check duplicated templateId
            if(templateIdSet.contains(template.getTemplateId())) {
                throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.awsProvTemplateFile.validate.id.failed", requestLocale, template.getTemplateId()));
            }
            templateIdSet.add(template.getTemplateId());
        }
    }
}
