/*
 * Option for the dir type; it adds no fields or parsing beyond the Option base.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class ChooseDirOption extends Option {
	public final static String TYPE="dir";
	
	public ChooseDirOption(Element element,ApplyAcl applyAcl){
		super(element,applyAcl);
	}

	@Override
	public Object clone() {
		ChooseDirOption dirOption = (ChooseDirOption)super.clone();
		return dirOption;
	}

}
