/*
 * A radio-button option built on ListOption that also keeps a raw readonly attribute.
 */
package com.platform.gui.pac.service.entity;

import java.util.ArrayList;

import org.dom4j.Element;

public class RadioOption extends ListOption {
	// ============================================================
	// Constants
	// ============================================================
	public final static String TYPE = "radio";
	
	// ============================================================
	// Member Variables
	// ============================================================
	private String readonly;
	
	public RadioOption() {
		super();
	}
	
	public RadioOption(Element element, ApplyAcl applyAcl) {
	    super(element, applyAcl);
        readonly = element.attributeValue("readonly");
        // Any options the ListOption constructor left in the list are dropped. The list then holds
        // only what this second parseListOption pass adds, which starts with no ACL.
        options = new ArrayList<Option>();
        parseListOption(element, null);
	}
	
	// ============================================================
	// Getters and Setters
	// ============================================================
	public String getReadonly() {
	    return readonly;
	}// end-method
	
	public void setReadonly(String readonly) {
	    this.readonly = readonly;
	}// end-method
	
}
