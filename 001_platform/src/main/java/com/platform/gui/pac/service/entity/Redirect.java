/*
 * Represents a redirect entry read from an XML element. Target and icon come from attributes, name
 * and value come from trimmed child text, and each param child becomes a Param in document order.
 * The entry also keeps the folder and ApplyAcl it was built under. Cloning copies the params list,
 * so the clone can add or remove entries independently while the Param objects stay shared.
 */
package com.platform.gui.pac.service.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * A redirection entry.
 */
public class Redirect extends BaseEntity {
    // ============================================================
    // Constants
    // ============================================================
	public static final String NODE_NAME = "redirect";
    // ============================================================
    // Member Variables
    // ============================================================
	private String value = null;
	private String target = null;
	private String icon = null;
	/**
	 * Stays null when the protected no-argument constructor is used.
	 */
	private List<Param> params = null;	

    // ============================================================
    // Constructors
    // ============================================================
	protected Redirect() {
		// do nothing
	}// end default constructor
	
    public Redirect(Element element, Folder folder, ApplyAcl applyAcl) {
    	
    	this.id = element.attributeValue("id");
    	this.target = element.attributeValue("target");
    	this.icon = element.attributeValue("icon");
    	// elementTextTrim returns null when the child element is absent, so name and value may be
    	// null.
    	this.name = element.elementTextTrim("name");
    	this.value = element.elementTextTrim("value");
    	
    	
        params = new ArrayList<Param>();
        this.applyAcl = applyAcl;
        this.folder = folder;
        
        //parse reference to parameter
        Iterator<Element> iterParams = element.elementIterator();
        while(iterParams.hasNext())
	    {
	        Element elemParam = iterParams.next();
	        String nodeName = elemParam.getName();
	        // Only direct children named param are read; other children are skipped.
	        if(!"param".equals(nodeName))
	        	continue;
	        
	        Param param = new Param(elemParam);
	        params.add(param);
	    }
    }// end-constructor
    // ============================================================
    // Getters and Setters
    // ============================================================
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return the params
	 */
	public List<Param> getParams() {
		return params;
	}
	/**
	 * @param params the params to set
	 */
	public void setParams(List<Param> params) {
		this.params = params;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		// Trims the target and turns a blank one into null, so "  " is stored as null. The
		// constructor assigns the attribute directly and does not pass through this check.
		if(target != null) {			
			target = target.trim();
			if(target.length() == 0)
				target = null;
		}
		this.target = target;
	}
	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}
    @Override
	public Object clone() {
		Redirect clone = null;
		clone = (Redirect) super.clone();
		clone.value = value;
		// params must be an ArrayList or null here; the cast throws for any other List set through
		// setParams.
		clone.params = (params == null ? null : (ArrayList<Param>)((ArrayList<Param>)params).clone()); 
		return clone;
	}// end-method

}// end-class
