/*
 * Option for the boolean type; it adds nothing beyond what the Option constructor and clone
 * already do.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class BooleanOption extends Option {

	public final static String TYPE="boolean";
	
	public BooleanOption(Element element,ApplyAcl applyAcl){
		super(element,applyAcl);
	}

	@Override
	public Object clone() {
		BooleanOption clone = (BooleanOption)super.clone();
		return clone;
	}
}
