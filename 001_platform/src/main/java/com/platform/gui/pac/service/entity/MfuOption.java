/*
 * Option for the mfu type; it adds no fields or parsing beyond the Option base.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class MfuOption extends Option {
	
	public final static String TYPE="mfu" ;
	
	public MfuOption (Element element, ApplyAcl applyAcl) {
		super(element,applyAcl);
	}

	@Override
	public Object clone() {
		MfuOption clone = (MfuOption)super.clone();
		return clone;
	}




	

}
