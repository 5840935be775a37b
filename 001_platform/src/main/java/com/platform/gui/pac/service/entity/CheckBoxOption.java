/*
 * List option for the checkbox type that also keeps the element's raw readonly attribute.
 */
package com.platform.gui.pac.service.entity;

import java.util.ArrayList;

import org.dom4j.Element;

public class CheckBoxOption extends ListOption {
	
	public final static String TYPE = "checkbox";
	private String readonly;

	
	public CheckBoxOption(){}
	public CheckBoxOption(Element element, ApplyAcl applyAcl){
		super(element,applyAcl);
		this.readonly = element.attributeValue("readonly");
		// The ListOption constructor has already filled options, so the list is replaced before
		// parsing again; otherwise each child option would be added twice.
		this.options = new ArrayList<Option>();
		parseListOption(element,null);
	}

	@Override
	public ListOption clone() {
		CheckBoxOption checkBoxOption = (CheckBoxOption)super.clone();
		return checkBoxOption;
	}

	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	
	
	
}
