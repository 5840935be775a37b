/*
 * Holds a return target read from an XML element, taking its type from the element's own name and
 * its value from the url attribute of a redirect element or the id attribute of an application
 * element.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class XMLReturn extends BaseEntity {
	private String type;
	private String value;
	public static final String REDIRECT_TYPE = "redirect";
	public static final String APPLICATION_TYPE = "application";

	@SuppressWarnings("unused")
	protected XMLReturn() {

	}

	public XMLReturn(Element element) throws Exception {
		super();
		String nodeName = element.getName();
		type = nodeName;
		// For any other element name, type still records that name but value stays null.
		if (REDIRECT_TYPE.equals(nodeName)) {
			value = element.attributeValue("url");
		} else if (APPLICATION_TYPE.equals(nodeName)) {
			value = element.attributeValue("id");
		}
	}

	/**
	 * @return the type
	 */
	@Override
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	@Override
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public Object clone() {
		// Copies type and value onto the inherited copy.
		XMLReturn xmlReturn = (XMLReturn) super.clone();
		xmlReturn.type = this.type;
		xmlReturn.value = this.value;
		return xmlReturn;
	}
}
