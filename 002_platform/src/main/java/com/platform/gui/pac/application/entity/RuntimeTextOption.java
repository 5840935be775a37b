/*
 * Builds a text option from a dom4j element, keeping the readonly and extra attributes as raw
 * strings and splitting a defaultValues attribute into hour and minute parts. Those parts are
 * derived only in the element constructor; the setters change each field on its own, so calling
 * setDefaultValues later does not recompute the hour or minutes.
 */
package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 *
 * PacDescriptor's text option.
 * 
 */

public class RuntimeTextOption extends Option {

	public static final String TYPE = "text";

	private String readonly;

	private String extra;

    private String defaultValues = null;
    private String valueHour = null;
    private String valueMins = null;
	
	public RuntimeTextOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
		this.readonly = element.attributeValue("readonly");
		this.extra = element.attributeValue("extra");

		this.defaultValues = element.attributeValue("defaultValues");
		if (null != this.defaultValues && !this.defaultValues.equals("")) {
			// one value gives the minutes only, two give hours and minutes
		    String[] values = this.defaultValues.split(";");
		    int num = values.length;
		    if (num == 1) {
		        this.valueMins = values[0];
		    }
		    else if (num > 1) {
		        this.valueHour = values[0];
		        this.valueMins = values[1];
		    }
		}
	}

	public RuntimeTextOption() {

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
		RuntimeTextOption clone = (RuntimeTextOption) super.clone();
		clone.readonly = readonly;
		clone.extra = extra;
		
		clone.defaultValues = defaultValues;
		clone.valueMins = valueMins;
		clone.valueHour = valueHour;

		return clone;
	}

    public String getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues( String defaultValues ) {
        this.defaultValues = defaultValues;
    }

    public String getValueHour() {
        return valueHour;
    }

    public void setValueHour( String valueHour ) {
        this.valueHour = valueHour;
    }

    public String getValueMins() {
        return valueMins;
    }

    public void setValueMins( String valueMins ) {
        this.valueMins = valueMins;
    }

}
