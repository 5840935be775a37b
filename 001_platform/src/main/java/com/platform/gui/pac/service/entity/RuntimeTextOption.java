/*
 * A text option that can carry a default time. Besides readonly and extra, it reads a
 * defaultValues attribute and splits it on semicolons into hour and minute parts. clone copies all
 * five added fields onto the Option copy.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class RuntimeTextOption extends Option {

	public static final String TYPE="text";
	
	private String readonly;
	private String extra;
	/**
	 * Raw attribute text. The hour and minute fields are derived from it once in the constructor,
	 * and setDefaultValues does not recompute them.
	 */
	private String defaultValues = null;
	private String valueHour = null;
	private String valueMins = null;

	public RuntimeTextOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
		readonly = element.attributeValue("readonly");
		extra = element.attributeValue("extra");
		defaultValues = element.attributeValue("defaultValues");
		// A missing or empty attribute leaves valueHour and valueMins null.
		if (defaultValues != null){
			if (!defaultValues.equals("")){
				String[] values = defaultValues.split(";");
				int num = values.length;
				// A single part is read as minutes only, so "45" gives valueMins "45" and no hour.
				// Two or more parts give the hour, then the minutes: "2;30" gives valueHour "2"
				// and valueMins "30", and any further parts are ignored.
				if (num == 1){
					valueMins = values[0];
				} else {
					valueHour = values[0];
					valueMins = values[1];
				}
			}
		}
	}
	
	public RuntimeTextOption(){
		super();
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
    public Object clone(){
		RuntimeTextOption clone = (RuntimeTextOption) super.clone();
		clone.readonly = this.readonly;
		clone.extra = this.extra;
		clone.defaultValues = this.defaultValues;
		clone.valueMins = this.valueMins;
		clone.valueHour = this.valueHour;
		return clone;
	}

	public String getDefaultValues() {
		return defaultValues;
	}

	public void setDefaultValues(String defaultValues) {
		this.defaultValues = defaultValues;
	}

	public String getValueHour() {
		return valueHour;
	}

	public void setValueHour(String valueHour) {
		this.valueHour = valueHour;
	}

	public String getValueMins() {
		return valueMins;
	}

	public void setValueMins(String valueMins) {
		this.valueMins = valueMins;
	}



}
