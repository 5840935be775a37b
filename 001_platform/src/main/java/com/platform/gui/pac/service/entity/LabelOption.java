/*
 * TextOption subtype for the label type, with no fields or parsing of its own.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class LabelOption extends TextOption{
	public final static String TYPE = "label";
	
	public LabelOption(Element element,ApplyAcl applyAcl){
		super(element,applyAcl);
	}
 
	public LabelOption(){}
	
}
