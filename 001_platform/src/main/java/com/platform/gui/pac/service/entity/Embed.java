package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

/**
 * An embed element of a service page: its XML is kept as HTML text to place in the page.
 */
public class Embed extends BaseEntity {

	public final static String NODE_NAME = "embed";

	private String content;

	public Embed(Element element) {
		this.type = NODE_NAME;
		this.id = element.attributeValue("id");
		this.content = element.asXML();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
