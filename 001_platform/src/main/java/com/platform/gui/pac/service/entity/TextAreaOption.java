/*
 * Option subtype for a text area that adds readonly, extra, rows and cols, read as raw strings
 * from the option element after Option has read it.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class TextAreaOption extends Option {
	public static final String TYPE = "textArea";
	private String readonly;
	private String extra;
	private String rows;
	private String cols;

	/**
	 * The Option constructor runs first, then the four attributes are read; any attribute that is
	 * absent stays null.
	 */
	public TextAreaOption(Element element, ApplyAcl applyAcl) {
		super(element, applyAcl);
		readonly = element.attributeValue("readonly");
		extra = element.attributeValue("extra");
		cols = element.attributeValue("cols");
		rows = element.attributeValue("rows");
	}

	/**
	 * @return the readonly
	 */
	public String getReadonly() {
		return readonly;
	}

	/**
	 * @param readonly
	 *            the readonly to set
	 */
	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	/**
	 * @return the extra
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * These overrides read and write this class's own rows and cols fields.
	 */
	@Override
	public String getRows() {
		return rows;
	}

	@Override
	public void setRows(String rows) {
		this.rows = rows;
	}

	@Override
	public String getCols() {
		return cols;
	}

	@Override
	public void setCols(String cols) {
		this.cols = cols;
	}

	/**
	 * Copies the four String fields onto the Option clone.
	 */
	@Override
	public Object clone() {
		TextAreaOption clone = (TextAreaOption) super.clone();
		clone.readonly = this.readonly;
		clone.extra = this.extra;
		clone.cols = this.cols;
		clone.rows = this.rows;
		return clone;
	}
}
