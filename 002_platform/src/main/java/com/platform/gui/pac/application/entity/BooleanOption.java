package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * Represents the "option" entity in your application.
 * Option type :"boolean".
 * 
 */

public class BooleanOption extends Option{
	
	/**
	 * 
	 * This option type is boolean.
	 */
	 public static final String TYPE = "boolean";
	
	/**
	 * Value of the "disabled" attribute.
	 */
	private String disabled;
	
	/**
	 * Constructor
	 * @param element
	 * @param applyacl
	 */
		public BooleanOption(Element element, ApplyAcl applyacl){
			super(element, applyacl);
			this.disabled = element.attributeValue("disabled");
	    }

	/**
	 * @return the disabled
	 */
	public String getDisabled() {
		return disabled;
	}

	/**
	 * @param disabled the disabled to set
	 */
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

    /**
     * @return Object
     */
	@Override
	public  Object clone() {
		BooleanOption clone = null;
		clone = (BooleanOption)super.clone();
		clone.disabled = this.disabled;
		return clone;
	}
	
}
