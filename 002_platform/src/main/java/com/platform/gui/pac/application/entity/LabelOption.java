/*
 * A label-type option that adds nothing to Option beyond its type constant.
 */
package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

public class LabelOption extends Option {
	public static final String TYPE = "label";
	
	public LabelOption(Element option, ApplyAcl appyAcl) {
		super(option, appyAcl);
	}
	
	public LabelOption() {
		
	}
}
