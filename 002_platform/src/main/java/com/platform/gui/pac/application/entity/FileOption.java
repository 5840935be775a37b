/*
 * A file-type option that adds the raw disabled attribute to the fields Option reads from the
 * element.
 */
package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

@SuppressWarnings("serial")
public class FileOption extends Option{
	public static final String TYPE="file";
	private String disabled;
	
	public FileOption(Element option,ApplyAcl appyAcl){
		super(option, appyAcl);
		// Kept as the attribute text, so it is null when the attribute is absent.
		disabled=option.attributeValue("disabled");
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
	
	public Object clone() {
		FileOption option = (FileOption) super.clone();
		option.disabled = disabled;
		return option;
	};
}
