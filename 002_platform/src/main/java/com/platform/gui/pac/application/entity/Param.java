package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * A named parameter of a menu item's URL or of a redirect (param element): name and value.
 */
public class Param {

	private String name;
	private String value;

	public Param() {
	}

	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** name attribute; the value is the value attribute, else the element's text. */
	public Param(Element element) {
		this.name = element.attributeValue("name");
		this.value = element.attributeValue("value") != null ? element.attributeValue("value") : element.getTextTrim();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
