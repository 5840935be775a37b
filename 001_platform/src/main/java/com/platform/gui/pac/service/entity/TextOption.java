package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

/**
 * A text field of an application form; readonly and extra (e.g. JavaScript) come from the
 * element's attributes.
 */
public class TextOption extends Option {

	

	/** Type name under which the factory creates this option. */
	public static final String TYPE = "text";

	private boolean readonly;
	private String extra;

	public TextOption() {
		super();
	}

	public TextOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
		this.readonly = Boolean.valueOf(element.attributeValue("readonly"));
		this.extra = element.attributeValue("extra");
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public Object clone() {
		return super.clone();
	}
}
