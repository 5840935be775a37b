package com.platform.gui.pac.application.entity;

import org.dom4j.Element;

/**
 * Text area option built from an ADF element; every attribute is kept as the raw string, so an
 * absent attribute stays null.
 */
public class TextAreaOption extends Option{
	public static final String TYPE = "textArea";
	/**
	 * Is this option readonly
	 */
	private String readonly;
	/**
	 * This attribute is used to add a extra actions for this option
	 * it could be javascript
	 */
	private String extra;
	/**
	 * Specifies the visible number of lines in a text area
	 */
	private String rows;
	/**
	 * Specifies the visible width of a text area
	 */
	private String cols;
	
	public TextAreaOption(Element element,ApplyAcl applyAcl){
		super(element,applyAcl);
		this.readonly = element.attributeValue("readonly");
		this.extra = element.attributeValue("extra");
		this.cols = element.attributeValue("cols");
		this.rows = element.attributeValue("rows");
	}
	/**
	 * @return the readonly
	 */
	public String getReadonly() {
		return readonly;
	}
	/**
	 * @param readonly the readonly to set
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
	 * @param extra the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}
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
	@Override
	public Object clone(){
		// The field copies run after super.clone so the copy carries this option's text area
		// settings as well as the base ones.
		TextAreaOption to = (TextAreaOption)super.clone();
		to.readonly = this.readonly;
		to.extra = this.extra;
		to.cols = this.cols;
		to.rows = this.rows;
		return to;
	}
}
