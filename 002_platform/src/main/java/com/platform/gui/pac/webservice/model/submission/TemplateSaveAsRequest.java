package com.platform.gui.pac.webservice.model.submission;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "templateSaveAsRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({
	TemplateSaveAsRequest.class
})
public class TemplateSaveAsRequest {

	@XmlAttribute
	private String templateName;

	@XmlAttribute
	private String originalTemplateName;

	@XmlAttribute
	private String originalRelativePath;

	@XmlAttribute
	private String folderId;

	public TemplateSaveAsRequest(){

	}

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
	 * @return the folderId
	 */
	public String getFolderId() {
		return folderId;
	}

	/**
	 * @param folderId the folderId to set
	 */
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	/**
	 * @return the originalTemplateName
	 */
	public String getOriginalTemplateName() {
		return originalTemplateName;
	}

	/**
	 * @param originalTemplateName the originalTemplateName to set
	 */
	public void setOriginalTemplateName(String originalTemplateName) {
		this.originalTemplateName = originalTemplateName;
	}

	/**
	 * @return the originalRelativePath
	 */
	public String getOriginalRelativePath() {
		return originalRelativePath;
	}

	/**
	 * @param originalRelativePath the originalRelativePath to set
	 */
	public void setOriginalRelativePath(String originalRelativePath) {
		this.originalRelativePath = originalRelativePath;
	}
}
