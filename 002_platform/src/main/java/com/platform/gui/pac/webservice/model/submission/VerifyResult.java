package com.platform.gui.pac.webservice.model.submission;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "verifyResult")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({
	VerifyResult.class
})
public class VerifyResult {


	@XmlAttribute
	private String templateName;

	@XmlAttribute
	private boolean existing = false;

	@XmlAttribute
	private boolean published = false;

	/**
	 * @return the templateName
	 */
	public String getTemplateName() {
		return templateName;
	}

	/**
	 * @param templateName the templateName to set
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 * @return the existing
	 */
	public boolean isExisting() {
		return existing;
	}

	/**
	 * @param existing the existing to set
	 */
	public void setExisting(boolean existing) {
		this.existing = existing;
	}

	/**
	 * @return the published
	 */
	public boolean isPublished() {
		return published;
	}

	/**
	 * @param published the published to set
	 */
	public void setPublished(boolean published) {
		this.published = published;
	}
}
