package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

/**
 * A param element of a redirect, or a parameter of a menu item's URL: name and value.
 */
public class Param {

	private String name;
	private String value;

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
