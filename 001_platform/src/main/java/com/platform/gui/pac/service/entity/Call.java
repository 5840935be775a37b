/*
 * Action subtype for a call child element that reads only the id and parser attributes. It uses
 * Action's protected constructor, so none of Action's other fields are parsed.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class Call extends Action{
	public static final String NODE_NAME="call";
	private String parser;
	public Call(Element element){
		this.id = element.attributeValue("id");
		this.parser = element.attributeValue("parser");
	}
	public String getParser() {
		return parser;
	}
	public void setParser(String parser) {
		this.parser = parser;
	}
}
