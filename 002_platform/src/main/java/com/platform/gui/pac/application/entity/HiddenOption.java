/*
 * A hidden option that reads a readonly attribute and an apply-acl child on top of the Option
 * fields; cloning carries both over.
 */
package com.platform.gui.pac.application.entity;

import java.util.Iterator;

import org.dom4j.Element;

@SuppressWarnings("serial")
public class HiddenOption extends Option {
	private String readonly;
	private ApplyAcl subApplyacl;
	
	public HiddenOption(Element e, ApplyAcl applyAcl) {
		super(e,applyAcl);
		this.readonly = e.attributeValue("readonly");
		parseHiddenOption(e);
	}
	
	/**
	 * Walks only the direct child nodes and skips text and other non-element nodes. With several
	 * apply-acl children the last one wins, and with none subApplyacl stays null.
	 */
	private void parseHiddenOption(Element e) {
		@SuppressWarnings("rawtypes")
		Iterator iterator =  e.nodeIterator();
		while (iterator.hasNext()) {
		    Object object = iterator.next();
		    if (object instanceof Element) {
				Element childElem = (Element) object;
				String subNodeName = childElem.getName();
				if ("apply-acl".equals(subNodeName)) {
					subApplyacl = new ApplyAcl(childElem);
				}
			}
		}
	}
	
	public static final String TYPE = "hidden";

	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public Object clone() {
		HiddenOption o = (HiddenOption) super.clone();
		o.readonly = readonly;
		// The copy shares the same ApplyAcl object.
		o.subApplyacl = subApplyacl;
		return o;
	};

	public ApplyAcl getSubApplyacl() {
		return subApplyacl;
	}
}
