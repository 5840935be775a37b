package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * def: Folder does not hold type, but just holds name and id
 */
@SuppressWarnings("serial")
public class Folder extends BaseEntity {
	public static final String NODE_NAME = "folder";

	protected Folder() {
		super();
	}

	/**
	 * Reads the id from the "id" attribute and the name from the text of the "name" child element;
	 * parent may be null for a top-level folder.
	 */
	public Folder(Element element, Folder parent, ApplyAcl applyAcl) {
		id = element.attributeValue("id"); 
		name = element.elementText("name"); 
		this.applyAcl = applyAcl; 
		this.folder = parent; 
	}

	public Object clone() {
		Folder o = (Folder) super.clone();
		return o;
	};

}
