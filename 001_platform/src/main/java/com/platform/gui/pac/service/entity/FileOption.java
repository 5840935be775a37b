/*
 * Option for the file type; it adds no fields or parsing beyond the Option base.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class FileOption extends Option {
	public final static String TYPE="file";
	
	public FileOption(Element element,ApplyAcl applyAcl){
		super(element,applyAcl);
	}

	@Override
	public Object clone() {
		FileOption fileOption = (FileOption)super.clone();
		return fileOption;
	}
}
