/*
 * JAXB root for a save-as request on a template. All four values are XML attributes read straight
 * from the fields. It names the new template and its target folder, and points back to the source
 * template by name and relative path.
 */
package com.platform.gui.pac.webservice.model.submission;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = "templateSaveAsRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ TemplateSaveAsRequest.class })
public class TemplateSaveAsRequest {
	// Name for the copy being created; JAXB omits it from the XML when it is null.
	@XmlAttribute
	private String templateName;
	// Together with originalRelativePath, identifies the template being copied.
	@XmlAttribute
	private String originalTemplateName;
	@XmlAttribute
	private String originalRelativePath;
	// Destination folder identifier, kept as a string with no format check.
	@XmlAttribute
	private String folderId;

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getOriginalTemplateName() {
        return originalTemplateName;
    }

    public void setOriginalTemplateName(String originalTemplateName) {
        this.originalTemplateName = originalTemplateName;
    }

    public String getOriginalRelativePath() {
        return originalRelativePath;
    }

    public void setOriginalRelativePath(String originalRelativePath) {
        this.originalRelativePath = originalRelativePath;
    }
}
