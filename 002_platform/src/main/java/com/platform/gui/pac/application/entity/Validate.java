/*
 * Holds one validation rule read from a validate element: a script, its message, whether the field
 * may be left empty, and the message for that case. The constructor takes the script from the
 * element body, falls back to the validation attribute, and escapes it for JavaScript. The
 * nullable value is normalised to "true" or "false".
 */
package com.platform.gui.pac.application.entity;

import com.platform.gui.pac.util.JavaScriptUtil;

import org.dom4j.Element;

public class Validate extends BaseEntity{
	private String validation;//validation script
	private String validateMsg;
	private String nullable;//this value specify this option is nullable or not,
	//if nullable is no, this option must have value
	private String nullableMsg;
	public static final String NODE_NAME = "validate";
	
	protected Validate(){
		
	}
	
	public Validate(Element validateEl,ApplyAcl acl){		
		this.id = validateEl.attributeValue("id");
		this.validation = validateEl.getText().trim();
		// The body text is trimmed first, so whitespace-only content also counts as empty and
		// triggers the attribute fallback.
		if(this.validation.equals("")){
			// try to get the script from the attribute that is called "validation"
			this.validation = validateEl.attributeValue("validation");
		}
		// Escaping runs after the fallback, so a script is escaped once whichever source it came
		// from.
		this.validation = JavaScriptUtil.javaScriptEscape(validation);
		this.validateMsg = validateEl.attributeValue("validateMsg");
		this.setNullable(validateEl.attributeValue("nullable"));
		this.nullableMsg = validateEl.attributeValue("nullableMsg");
		this.applyAcl = acl;
	}

	public String getValidation() {
		return this.validation;
	}
	public void setValidation(String validation) {
		this.validation = validation;
	}
	public void setValidateMsg(String validateMsg) {
		this.validateMsg = validateMsg;
	}
	public String getValidateMsg() {
		return validateMsg;
	}

	public String getNullable() {
		return nullable;
	}

	/**
	 * Accepts "true" or "yes" in any letter case. Null or any other text, such as "no" or "1", is
	 * stored as "false".
	 */
	public void setNullable(String nullable) {
		if(nullable!=null&&
				(nullable.equalsIgnoreCase("true") ||
				nullable.equalsIgnoreCase("yes"))){
			this.nullable = "true";
		}else{
			this.nullable = "false";
		}
	}

	public String getNullableMsg() {
		return nullableMsg;
	}

	public void setNullableMsg(String nullableMsg) {
		this.nullableMsg = nullableMsg;
	}

	public Object clone(){
		Validate v = (Validate)super.clone();
		v.validation = this.validation;
		v.validateMsg = this.validateMsg;
		v.nullable = this.nullable;
		v.nullableMsg = this.nullableMsg;
		return v;
	}
}
