/*
 * Holds a redirect entry read from a descriptor element, together with the folder and ApplyAcl it
 * belongs to. It keeps the id, target and icon attributes, the trimmed name and value child texts,
 * and one Param for each param child.
 */
package com.platform.gui.pac.application.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 *
 * PacDescriptor's redirect to web resource object.
 * 
 */

public class Redirect extends BaseEntity{

	
	private String value = null;
	private String target = null;
	private String icon = null;
	private List<Param> params = null;
	
	protected Redirect() {
	}
	
	
	public Redirect(Element element, Folder folder, ApplyAcl applyAcl){
		id = element.attributeValue("id");
		target = element.attributeValue("target");
		icon = element.attributeValue("icon");
		name = element.elementTextTrim("name");
		value = element.elementTextTrim("value");
		params = new ArrayList<Param>();
		
		this.applyAcl = applyAcl;
		this.folder = folder;
		Param param;
		// Only direct children named param become Param objects, kept in document order; with
		// none, params is an empty list, not null.
		Iterator<Element> iterParams = element.elementIterator();
		while(iterParams.hasNext()){
			Element elemParam = iterParams.next();
			String nodeName = elemParam.getName();
			if(!"param".equals(nodeName)){
				continue;
			}
			param = new Param(elemParam);			
			params.add(param);
		}
	}
	
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<Param> getParams() {
		return params;
	}

	public void setParams(List<Param> params) {
		this.params = params;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		
		// Whitespace-only targets are stored as null and other targets are trimmed; the
		// constructor stores the raw attribute without this step.
		if(target != null){
			target = target.trim();
			if(target.length() == 0){
				target = null;
			}
		}
		this.target = target;
	}

	public String getIcon() {
		return icon;
	}


	@Override
	public Object clone(){
		Redirect clone = null;
		clone = (Redirect) super.clone();
		clone.value = value;
		// The list is copied but its Param objects are not, so clones share each Param. The cast
		// needs params to be an ArrayList, as the constructor creates it.
		clone.params = params == null ? null : (ArrayList<Param>) ((ArrayList<Param>)params).clone();
		return clone;
	}
	
	public static final String NODE_NAME = "redirect";
}
