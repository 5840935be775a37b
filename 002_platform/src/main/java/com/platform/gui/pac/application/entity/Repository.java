/*
 * Holds a repository entry whose only own field is the ttl attribute, kept as an unparsed string
 * that clone copies onto the base clone.
 */
package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 *
 * PacDescriptor's repository object.
 * 
 */
public class Repository extends BaseEntity{
	private String ttl;
	
	
	
	public Repository(Element element){
		this.ttl = element.attributeValue("ttl");
	}
	
	
	public String getTtl() {
		return ttl;
	}
	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	@Override
	public Object clone(){
		Repository clone = null;
		clone = (Repository) super.clone();
		clone.ttl = ttl;
		return clone;
	}
	
	public static final String NODE_NAME = "repository";

}
