/*
 * Holds the set of templates kept in awsprov_templates.json, together with an id and a
 * last-modified time. setLastModifiedTime stamps every template in the set as well as the file,
 * while setLastModifiedTimeOnce changes only the file's own time. validate runs each template's
 * own checks and then requires template ids to be unique.
 */
package com.platform.pws.model.lsfconfig.rc.aws;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.platform.pws.model.interfaces.LastModifiedTime;
import com.platform.pws.util.PWSUtil;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AwsProvTemplateFile")
public class AwsProvTemplateFile implements Serializable ,LastModifiedTime{
	private static final long serialVersionUID = 1L;

	@XmlTransient
	@JsonIgnore
	private String id;
	

	@JsonIgnore
	@XmlTransient
	private Date lastModifiedTime;
    
	@Override
	public Date getLastModifiedTime() {
        return this.lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		if(null!= this.templates) {
			for(Template template : this.templates) {				
				template.setLastModifiedTime(lastModifiedTime);;
			}
		}
		this.lastModifiedTime = lastModifiedTime;	
	}
	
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
	
	
	private Set<Template> templates;

	public Set<Template> getTemplates() {
		// Creates and keeps an empty set on first use, so callers never get null and additions
		// made through the returned set are kept.
		if( null == templates ) {
			templates = new HashSet<Template>();
		}
		return templates;
	}

	public void setTemplates(Set<Template> templates) {
		this.templates = templates;
	}

    public void validate(Locale requestLocale, double lsfVersion) throws PWSUtil.ValidateException,
                                                                         PWSUtil.NotSupportedVersionException {
        // Reads the field rather than calling getTemplates, so a file whose set was never created,
        // or was set to null, validates without error.
        if (null == this.templates) {
            return;
        }
        Set<String> templateIdSet = new HashSet<>();
        for (Template template : this.templates) {
            template.validate(requestLocale, lsfVersion);
            // A HashSet can hold one null, so two templates with null ids also count as
            // duplicates. If two templates share id x, whichever is reached second throws, quoting
            // x.
            if (templateIdSet.contains(template.getTemplateId())) {
                throw new PWSUtil.ValidateException(PWSUtil.getMessage("exception.rc.configuration.awsProvTemplateFile.validate.id.failed",
                                                                       requestLocale, template.getTemplateId()));
            } else {
                templateIdSet.add(template.getTemplateId());
            }
        }
    }
}
