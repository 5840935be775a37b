/*
 * Password option read from a descriptor element; beyond Option it adds only the "password" type
 * constant.
 */
package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 *
 * PacDescriptor's password option.
 * 
 */
public class PasswordOption extends Option {

	public static final String TYPE = "password";

	public PasswordOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
	}

	@Override
	public Object clone() {
		return super.clone();
	}
}
