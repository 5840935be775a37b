/*
 * Option subtype for the hidden type that, beyond what the Option constructor reads, keeps the raw
 * readonly attribute and the ACL of a direct apply-acl child. The superclass reads the element
 * first, then the direct child nodes are scanned.
 */
package com.platform.gui.pac.service.entity;

import java.util.Iterator;

import org.dom4j.Element;

public class HiddenOption extends Option {
	public final static String TYPE = "hidden";
	private String readonly;
	private ApplyAcl subApplyacl;
	
	public HiddenOption(Element element,ApplyAcl applyAcl){
		super(element,applyAcl);
		this.readonly =element.attributeValue("readonly");
		parseHiddenOption(element);
	}
	
	private void parseHiddenOption(Element element){
		for(Iterator<?> children =element.nodeIterator();children.hasNext();){
			Object obj = children.next();
			if(obj instanceof Element){
			Element childElem =(Element)obj;
			String nodeName =childElem.getName();
			// Only direct children are checked, and text or other non-element nodes are skipped.
			// If several apply-acl children exist, the last one wins.
			if(ApplyAcl.NODE_NAME.equals(nodeName)){
				this.subApplyacl = new ApplyAcl(childElem);
				continue;
			}
			}
		}
	}

	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public ApplyAcl getSubApplyacl() {
		return subApplyacl;
	}
	
	@Override
	public Object clone() {
		HiddenOption hiddenOption = (HiddenOption)super.clone();
		hiddenOption.readonly = this.readonly;
		// The clone shares the same ApplyAcl instance as the original.
		hiddenOption.subApplyacl = this.subApplyacl;
		return hiddenOption;
	}
	
	

}
