/*
 * Option for the button type that also keeps the raw onclick attribute of its element (null when
 * absent) and copies it into clones.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class ButtonOption extends Option {
	public final static String TYPE="button";
	private String onclick;
	
	public ButtonOption(Element element,ApplyAcl applyAcl){
		super(element,applyAcl);
		this.onclick = element.attributeValue("onclick");
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	@Override
	public Object clone() {
		ButtonOption buttonOption = (ButtonOption)super.clone();
		buttonOption.onclick =this.onclick;
		return buttonOption;
	}
}
