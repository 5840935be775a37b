/*
 * A list-type field that reads its disabled and multi attributes and then builds its child options
 * from the element, settling which one is the default. Child option elements become options
 * through the factory, and an action child becomes the field's action. Cloning copies the action
 * and each option, so the copy can be changed apart from the original.
 */
package com.platform.gui.pac.application.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * ListType
 */
@SuppressWarnings("serial")
public class ListOption extends LinkedFieldOption {
	public static final String TYPE = "list";
	public static final String SUB_OPTION_PARENT = "option";

	private Action action;
	private List<Option> options;
	private boolean disabled;
	private String multi;

	public ListOption() {
		super();
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public ListOption(Element element, ApplyAcl appyAcl) {
		super(element, appyAcl);
		// Boolean.valueOf gives true only for the text true in any case, so a missing attribute
		// leaves the list not disabled.
		disabled = Boolean.valueOf(element.attributeValue("disabled"));
		multi = element.attributeValue("multi");
		options = new ArrayList<Option>();
		parseListOption(element, null);
	}

	@SuppressWarnings("unchecked")
	private void parseListOption(Element element, ApplyAcl applyAcl) {
		Iterator<Element> iterator = element.elementIterator();
		String nodeName = element.getName();
		if ("apply-acl".equals(nodeName)) {
			applyAcl = new ApplyAcl(element);
		}
		while (iterator.hasNext()) {
			Element childElem = iterator.next();
			String subNodeName = childElem.getName();
			if ("action".equals(subNodeName)) {
				action = new Action(childElem, applyAcl);
			} else if ("option".equals(subNodeName)) {
				Option o = OptionFactory.createOption(childElem, applyAcl);
				// Example: on a radio field with default b, an option with id b that is selected
				// but not checked enters here. It keeps the default and has its selected flag
				// cleared.
				if (o.isSelected() || o.isChecked() || (null != this.getDefaultValue() && this.getDefaultValue().equals(o.getId()))) {
					if (this.getType().equals(com.platform.gui.pac.application.entity.ListOption.TYPE) || this.getType().equals("transferList")) {
						if (o.isSelected()) {
							this.setDefaultValue(o.getValue());
						}
						o.setChecked(false);
					}
					if (this.getType().equals("radio")) {
						if (o.isChecked()) {
							this.setDefaultValue(o.getValue());
						}
						o.setSelected(false);
					}
				}
				options.add(o);
			} else if ("apply-acl".equals(subNodeName) || "option".equals(nodeName)) {
				parseListOption(childElem, applyAcl);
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

	public ListOption clone() {
		ListOption option = (ListOption) super.clone();
		option.onchange = onchange;
		option.disabled = disabled;
		option.multi = multi;
		option.action = action == null ? null : (Action) action.clone();
		if (options != null) {
			option.options = new ArrayList<Option>();
			for (Option o : options) {
				option.options.add((Option) o.clone());
			}
		}
		return option;
	};
}
