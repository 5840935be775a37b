package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * The helpdoc element of an application template: its type (e.g. a URL or text) and content.
 */
public class HelpDoc implements Cloneable {

	private String type;
	private String content;

	public HelpDoc() {
	}

	public HelpDoc(Element element) {
		this.type = element.attributeValue("type");
		this.content = element.getText();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
