package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * Represents the "option" entity in your application.
 * Option type :"dir".
 * 
 */
public class ChooseDirOption extends Option {
	
	/**
	 * 
	 * This option type is dir.
	 */
	public static final String TYPE = "dir";
	
	/**
	 * Value of the "disabled" attribute.
	 */
	private String disabled;
	
	/**
	 * Constructor
	 * @param element
	 * @param applyAcl
	 */
		public ChooseDirOption(Element element, ApplyAcl applyAcl){
			super(element, applyAcl);
			// The raw string is kept, possibly null, rather than being converted to a boolean.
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
		public Object  clone() {
			ChooseDirOption dirOption = null;
			// Base fields are copied by the parent's clone; only disabled is added here.
			dirOption = (ChooseDirOption)super.clone();
			dirOption.disabled = this.disabled;
			return dirOption;
		}
		
}
