package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

/**
 * The location element of an application template: the path of the category folder that
 * holds it.
 */
public class Location implements Cloneable {

	private String path;

	public Location(Element element) {
		this.path = element.getTextTrim();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
