/*
 * JAXB root that reports two flags as attributes for one template name: whether it exists and
 * whether it is published.
 */
package com.platform.gui.pac.webservice.model.submission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "verifyResult")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ VerifyResult.class })
public class VerifyResult {
	@XmlAttribute
	private String templateName;
	// Both flags start false, so a result that sets only templateName reads as neither existing
	// nor published.
	@XmlAttribute
	private boolean existing = false;
	@XmlAttribute
	private boolean published = false;

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public boolean isExisting() {
		return existing;
	}

	public void setExisting(boolean existing) {
		this.existing = existing;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

}
