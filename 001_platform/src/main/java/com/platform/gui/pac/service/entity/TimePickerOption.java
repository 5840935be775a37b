package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

/**
 * A date and time field of an application form; the readonly and extra attributes are kept as
 * written.
 */
public class TimePickerOption extends Option {

	

	/** Type name under which the factory creates this option. */
	public static final String TYPE = "time";

	private String readonly;
	private String extra;

	public TimePickerOption() {
		super();
	}

	public TimePickerOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
		this.readonly = element.attributeValue("readonly");
		this.extra = element.attributeValue("extra");
	}

	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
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
