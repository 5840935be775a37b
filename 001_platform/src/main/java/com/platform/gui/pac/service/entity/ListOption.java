/*
 * Reads a list-type option: the multi attribute, an action, and the child options built by
 * OptionFactory. Each child carries the ACL of the apply-acl element that encloses it within this
 * option. Parsing starts with a null ACL rather than the one passed to the constructor, so
 * children outside any apply-acl get none.
 */
package com.platform.gui.pac.service.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * listOption选项
 */
public class ListOption extends Option{
	public final static String TYPE ="list";
	public static final String SUB_OPTION_PARENT = "option";
	private Action action;
	private String multi;
	
	
	protected  List<Option> options;
	
	
	public ListOption(){}
	
	public ListOption(Element element,ApplyAcl appyAcl){
		super(element,appyAcl);
		this.multi = element.attributeValue("multi");
		// options must exist before parsing, which appends to it.
		options = new ArrayList<Option>();
		parseListOption(element,null);
		
	}
	protected void parseListOption(Element element,ApplyAcl applyAcl){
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
			}else if("option".equals(nodeName)){
				this.options.add(OptionFactory.createOption(childElem,applyAcl));
				continue;
			}
			// Other children are searched only when they are apply-acl elements or when the
			// current element is named option.
			if(ApplyAcl.NODE_NAME.equals(nodeName)||SUB_OPTION_PARENT.equals(parentName)){
				parseListOption(childElem,applyAcl);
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
	public String getMulti() {
		return multi;
	}
	public void setMulti(String multi) {
		this.multi = multi;
	}


	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}
	@Override
	public ListOption clone() {
		ListOption clone = (ListOption)super.clone();
		clone.multi = this.multi;
		clone.action = this.action;
		// The copy shares the options list and the action with the original.
		clone.options = this.options;
		return clone;
	}
	
	
}
