/*
 * A password field option. It takes all shared settings from the Option element constructor and
 * also keeps the readonly attribute as raw text. clone copies that extra field onto the copy made
 * by Option.clone.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

/**
 * Password Option of Option.
 * 
 */
public class PasswordOption extends Option {
	// ============================================================
	// Constants
	// ============================================================
	public final static String TYPE = "password";
	// ============================================================
	// Member Variables
	// ============================================================
	private String readonly;

	// ============================================================
	// Constructors
	// ============================================================
    public PasswordOption(Element element, ApplyAcl applyAcl) {
        super(element, applyAcl);
        // Stored as the attribute text, or null when the attribute is absent; it is not converted
        // to a boolean.
        readonly = element.attributeValue("readonly");
    }// end-constructor

	// ============================================================
	// Getters and Setters
	// ============================================================
	public String getReadonly() {
		return readonly;
	}// end-method

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}// end-method

	// ============================================================
	// Override Methods
	// ============================================================
	@Override
	public Object clone() {
		// Option.clone fills the inherited fields first; only readonly is added here.
		PasswordOption clone = (PasswordOption) super.clone();
		clone.readonly = this.readonly;
		return clone;
	}// end-method
}// end-class
