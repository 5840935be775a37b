/*
 * Reads an option element of the combined kind. Besides what Option reads, it keeps a style
 * attribute and the action found beneath it, searching through nested apply-acl elements so that
 * an ACL applies to the actions inside it.
 */
package com.platform.gui.pac.service.entity;

import java.util.Iterator;

import org.dom4j.Element;

public class CombinedRfbOption extends Option{
	public final static String TYPE ="combined";
	public static final String SUB_OPTION_PARENT = "option";
	private Action action;
	private String style;
	
	public CombinedRfbOption(){}
	public CombinedRfbOption(Element element,ApplyAcl appyAcl){
		super(element,appyAcl);
		this.style = element.attributeValue("style");
		parseCombinedRfbOption(element,this.applyAcl);
	}
	/**
	 * 递归解析option下的action节点，apply-acl节点的ACL作用于其子节点
	 * @param element
	 * @param applyAcl
	 */
	private void parseCombinedRfbOption(Element element,ApplyAcl applyAcl){
		String parentName = element.getName();
		if(ApplyAcl.NODE_NAME.equals(parentName)){
			applyAcl = new ApplyAcl(element);
		}
		for(Iterator<Element> children =element.elementIterator();children.hasNext();){
			Element childElem = children.next();
			String nodeName =childElem.getName();
			if(Action.NODE_NAME.equals(nodeName)){
				this.action =new Action(childElem,applyAcl);
				continue;
			}
			// Recursion goes into apply-acl children at any depth, and into any child when the
			// current element is named option; when several actions are found, the last one read
			// wins.
			if(ApplyAcl.NODE_NAME.equals(nodeName)||SUB_OPTION_PARENT.equals(parentName)){
				parseCombinedRfbOption(childElem,applyAcl);
				continue;
			}
		}
	}
	public Action getAction() {
		return action;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	@Override
	public CombinedRfbOption clone() {
		CombinedRfbOption clone = (CombinedRfbOption)super.clone();
		// The action is shared with the original, not cloned.
		clone.action = this.action;
		clone.style = this.style;
		return clone;
	}
	

	



}
