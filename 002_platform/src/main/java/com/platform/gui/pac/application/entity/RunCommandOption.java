/*
 * Builds a run-command option from a dom4j element. The constructor reads the onchange and
 * disabled attributes, marks the option as not editable, then walks nested apply-acl and option
 * elements to find the action. Access rules pass down that walk, so the action is built with the
 * ApplyAcl of its nearest enclosing apply-acl element.
 */
package com.platform.gui.pac.application.entity;

import java.util.Iterator;

import org.dom4j.Element;

/**
 * PacDescriptor's run command option.
 */


public class RunCommandOption extends Option {

	public static final String TYPE = "runCommand";
	public static final String SUB_OPTION_PARENT = "option";
	private String onchange;
	private Action action;
	private boolean disabled;
	
	
	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public RunCommandOption() {

	}

	public RunCommandOption(Element element, ApplyAcl appyAcl) {
		super(element, appyAcl);
		this.setOptionEditable(false);
		this.onchange = element.attributeValue("onchange");
		// A missing attribute gives false; only "true", in any letter case, gives true.
		this.disabled = Boolean.valueOf(element.attributeValue("disabled"));
		parseCombinedRfbOption(element, applyAcl);
	}

	/**
	 * parse nested sub options (of any depth), and save action
	 * @param element
	 * @param applyAcl
	 */
	private void parseCombinedRfbOption(Element element, ApplyAcl applyAcl) {

		Iterator<Element> children = element.elementIterator();
		String nodeName = element.getName();
		// Reassigning the parameter scopes this new ApplyAcl to the current subtree, so siblings
		// visited after the recursive call returns keep the outer one.
		if ("apply-acl".equals(nodeName)) {
			applyAcl = new ApplyAcl(element);
		} 
		
		while (children.hasNext()) {
			Element childElem = children.next();
			String subNodeName = childElem.getName();
			if ("action".equals(subNodeName)) {
				// If several action elements are found, the last one visited wins.
				action = new Action(childElem, applyAcl);
			} else if ("apply-acl".equals(subNodeName)
					|| SUB_OPTION_PARENT.equals(subNodeName)) {
				parseCombinedRfbOption(childElem, applyAcl);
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

	@Override
	public RunCommandOption clone() {
		RunCommandOption clone = (RunCommandOption) super.clone();
		clone.onchange = onchange;
		clone.disabled = disabled;
		// The clone shares the same Action object as the original.
		clone.action = action;
		return clone;
	}

}
