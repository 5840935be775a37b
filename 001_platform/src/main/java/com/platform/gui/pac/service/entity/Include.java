package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

/**
 * An include element of an application template: a file the template includes.
 */
public class Include implements Cloneable {

	private String file;

	public Include(Element element) {
		this.file = element.attributeValue("file") != null ? element.attributeValue("file") : element.getTextTrim();
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
