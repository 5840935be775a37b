package com.platform.pws.model.lsfconfig.rc.aws;

import com.platform.pws.model.interfaces.LastModifiedTime;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.Date;
import java.util.Set;

/**
 * The Class Templates.
 */
@XmlRootElement(name = "Templates")
public class Templates implements LastModifiedTime{
	/**
	 * Not serialized to XML because its getter is marked XmlTransient.
	 */
	private Date lastModifiedTime; // for get file last modified time
	@Override
	@XmlTransient
	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
    /**
     * Copies the file's templates set by reference, not by copying its contents, so later changes
     * to that set are visible here too.
     */
    public Templates(AwsProvTemplateFile awsProvTemplateFile) {
    	super();
    	this.lastModifiedTime = awsProvTemplateFile.getLastModifiedTime();
    	this.setTemplates(awsProvTemplateFile.getTemplates());
	}
    public Templates() {
    }

	/** The templates. */
    private Set<Template> templates;

	/**
	 * Gets the templates.
	 *
	 * @return the templates
	 */
	public Set<Template> getTemplates() {
		return this.templates;
	}

	/**
	 * Sets the templates.
	 *
	 * @param templates the templates to set
	 */
	public void setTemplates(Set<Template> templates) {
		this.templates = templates;
	}
}
