/*
 * List option for radio buttons that also keeps the element's readonly attribute as a raw string,
 * null when absent.
 */
package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * PacDescriptor's radio button option.
 * 
 */
public class RadioOption extends ListOption {

	/**
	 * OptionFactory compares an option's type with this value to apply its single-check radio
	 * rules.
	 */
	public static final String TYPE = "radio";
	private String readonly;

	public RadioOption() {
	}

	
	public RadioOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
		this.readonly = element.attributeValue("readonly");
	}



	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}
	
	
}
