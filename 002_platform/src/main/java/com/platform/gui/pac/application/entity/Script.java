package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * A script element of an application form: its text is the script, its type is "script".
 */
public class Script extends Option {

	private static final long serialVersionUID = 1L;

	public Script(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
	}

	@Override
	public Object clone() {
		return super.clone();
	}
}
