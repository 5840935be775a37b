package com.platform.gui.pac.service.entity;

import org.dom4j.Element;


/**
 * 表示agent.xml中的FOLDER节点
 * Publib Service Io Entity
 * 
 *
 */

public class Folder extends BaseEntity  {
	
	public static final String NODE_NAME ="folder";
	
	 /** Constructor
	 * Protected to make Folder overwrite able
	 */
	
	protected Folder(){
	}	
	
	/**
	 * The folder passed in is the enclosing folder, or null at the top level.
	 */
	public Folder (Element element,Folder folder,ApplyAcl applyAcl) {
		this.id = element.attributeValue("id");
		this.name = element.elementText("name");
		this.applyAcl = applyAcl;
		this.folder =folder;
	}

	@Override
	public Object clone() {
		Folder clone = (Folder)super.clone();
		return clone;
	}
	
	
}
