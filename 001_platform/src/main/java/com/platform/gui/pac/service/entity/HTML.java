/*
 * Holds an html element's text content together with its id, plugin and hiddenTr attributes and
 * the ACL in force.
 */
package com.platform.gui.pac.service.entity;

import org.dom4j.Element;

public class HTML extends BaseEntity {
	
	private String html;
	private String plugin;
	private String hiddenTr;
	/**
	 * Set true only by the element constructor; the no-arg constructor leaves it false unless it
	 * is set later.
	 */
	private boolean defined;
	public static final String NODE_NAME ="html";
	public HTML(Element element,ApplyAcl applyAcl){
		this.applyAcl = applyAcl;
		this.id = element.attributeValue("id");
		this.plugin = element.attributeValue("plugin");
		this.hiddenTr = element.attributeValue("hiddenTr");
		this.html = element.getText();
		// type is fixed to "html" in both constructors, whatever attributes the element has.
		this.type = NODE_NAME;
		this.defined = true;
	}
	public HTML(){
		this.type=NODE_NAME;
	}
	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public String getHiddenTr() {
		return hiddenTr;
	}
	public void setHiddenTr(String hiddenTr) {
		this.hiddenTr = hiddenTr;
	}
	
	public boolean isDefined() {
		return defined;
	}
	public void setDefined(boolean defined) {
		this.defined = defined;
	}
	@Override
	public Object clone() {
		// Only html is assigned here on top of the superclass copy.
		HTML clone = (HTML)super.clone();
		clone.html = this.html;
		return clone;
	}
	
	
	
	
}
