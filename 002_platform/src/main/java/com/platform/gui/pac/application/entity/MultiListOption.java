/*
 * A multi-list field that reads onchange, disabled and size as raw attribute text and collects its
 * child options through the factory. Unlike the single list, it keeps each option's selected and
 * checked flags as parsed and never sets a default value. Cloning copies the action and every
 * option, so the copy's list is independent.
 */
package com.platform.gui.pac.application.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * MultiListType
 */
@SuppressWarnings("serial")
public class MultiListOption extends Option {
	public static final String TYPE = "multiList";
	public static final String SUB_OPTION_PARENT = "option";

	private String onchange;
	private Action action;
	private List<Option> options;
	private String disabled;
	/**
	 * Kept as the attribute text, so it is null when the attribute is absent.
	 */
	private String size;

	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public MultiListOption(Element element, ApplyAcl appyAcl) {
		super(element, appyAcl);
		onchange = element.attributeValue("onchange");
		disabled = element.attributeValue("disabled");
		options = new ArrayList<Option>();
		size = element.attributeValue("size");
		parseMultiListOption(element, null);
	}

	/**
	 * An apply-acl child is descended into with a new ApplyAcl built from that node, which then
	 * applies to the options and action inside it. With several action children the last one wins.
	 */
	private void parseMultiListOption(Element element, ApplyAcl applyAcl) {
		@SuppressWarnings("rawtypes")
		Iterator iterator = element.elementIterator();
		String nodeName = element.getName();
		if ("apply-acl".equals(nodeName)) {
			applyAcl = new ApplyAcl(element);
		}
		while (iterator.hasNext()) {
			@SuppressWarnings("unchecked")
			Element childElem = (Element) iterator.next();
			String subNodeName = childElem.getName();
			if ("action".equals(subNodeName)) {
				action = new Action(childElem, applyAcl);
			} else if ("option".equals(subNodeName)) {
				options.add(OptionFactory.createOption(childElem, applyAcl));
			} else if ("apply-acl".equals(subNodeName) || "option".equals(nodeName)) {
				parseMultiListOption(childElem, applyAcl);
			}
		}
	}

	public String getOnchange() {
		return onchange;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public MultiListOption clone() {
		MultiListOption option = (MultiListOption) super.clone();
		option.onchange = onchange;
		option.disabled = disabled;
		option.action = action == null ? null : (Action) action.clone();
		// Each option is cloned into a new list, so edits to the copy's options leave the
		// original's alone.
		if (options != null) {
			option.options = new ArrayList<Option>();
			for (Option o : options) {
				option.options.add((Option) o.clone());
			}
		}
		option.size = size;
		return option;
	};
}
