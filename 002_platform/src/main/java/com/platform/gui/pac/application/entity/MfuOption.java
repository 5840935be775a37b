package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * A multiple file upload field; disabled is kept as written.
 */
public class MfuOption extends Option {

	private static final long serialVersionUID = 1L;

	public final static String TYPE = "mfu";

	private String disabled;

	public MfuOption() {
		super();
	}

	public MfuOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
		this.disabled = element.attributeValue("disabled");
	}

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	@Override
	public Object clone() {
		return super.clone();
	}
}
