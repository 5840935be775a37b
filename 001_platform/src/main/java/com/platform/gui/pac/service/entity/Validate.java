/*
 * Holds one validate rule read from an XML element: a JavaScript-escaped validation expression
 * with its message, plus a normalized nullable flag with its message. The constructor takes
 * applyAcl from its argument.
 */
package com.platform.gui.pac.service.entity;

import com.platform.gui.pac.util.JavaScriptUtil;

import org.dom4j.Element;

public class Validate extends BaseEntity {
	private String validation;
	private String validateMsg;
	private String nullable;
	private String nullableMsg;
	public static final String NODE_NAME = "validate";

	@SuppressWarnings("unused")
	protected Validate() {

	}

	public Validate(Element element, ApplyAcl applyAcl) {
		super();
		id = element.attributeValue("id");
		// The trimmed element text is preferred; only when it is empty is the validation attribute
		// read, and that attribute may be absent.
		validation = element.getText().trim();
		if (validation.equals("")) {
			validation = element.attributeValue("validation");
		}
		// Escaped so the expression can be placed inside JavaScript code.
		validation = JavaScriptUtil.javaScriptEscape(validation);
		validateMsg = element.attributeValue("validateMsg");
		// Goes through setNullable, so the stored value is always either true or false.
		setNullable(element.attributeValue("nullable"));
		nullableMsg = element.attributeValue("nullableMsg");
		this.applyAcl = applyAcl;
	}

	/**
	 * @return the validation
	 */
	public String getValidation() {
		return validation;
	}

	public void setValidation(String validation) {
		this.validation = validation;
	}

	public void setValidateMsg(String validateMsg) {
		this.validateMsg = validateMsg;
	}

	/**
	 * @return the validateMsg
	 */
	public String getValidateMsg() {
		return validateMsg;
	}

	/**
	 * @return the nullable
	 */
	public String getNullable() {
		return nullable;
	}

	/**
	 * @param nullable
	 *            the nullable to set
	 */
	public void setNullable(String nullable) {
		// Accepts true or yes in any letter case; everything else, including null, becomes false,
		// so "YES" gives "true" while "1" or "no" gives "false".
		if (nullable != null && (nullable.equalsIgnoreCase("true") || nullable.equalsIgnoreCase("yes"))) {
			this.nullable = "true";
		} else {
			this.nullable = "false";
		}
	}

	/**
	 * @return the nullableMsg
	 */
	public String getNullableMsg() {
		return nullableMsg;
	}

	/**
	 * @param nullableMsg
	 *            the nullableMsg to set
	 */
	public void setNullableMsg(String nullableMsg) {
		this.nullableMsg = nullableMsg;
	}

	@Override
	public Object clone() {
		// Copies the four Strings onto the inherited copy.
		Validate validate = (Validate) super.clone();
		validate.validation = this.validation;
		validate.validateMsg = this.validateMsg;
		validate.nullable = this.nullable;
		validate.nullableMsg = this.nullableMsg;
		return validate;
	}
}
