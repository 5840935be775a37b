/*
 * Models a job-notification choice read from an XML element: the constructor keeps the element's
 * onchange attribute and fills a fixed two-entry list of Yes and No options that does not depend
 * on the element's children.
 */
package com.platform.gui.pac.application.entity;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Job notification list
 * 
 */
@SuppressWarnings("serial")
public class JobNotificationOption extends Option {
	public static final String TYPE = "JobNotification";
	public static final String SUB_OPTION_PARENT = "option";

	private String onchange;
	private Action action;
	private List<Option> options;

	public JobNotificationOption(Element element, ApplyAcl appyAcl) {
		super(element, appyAcl);
		// Stays null when the element has no onchange attribute.
		onchange = element.attributeValue("onchange");
		options = new ArrayList<Option>();
		parseListOption(element, null);
	}

	/**
	 * Uses neither argument; it appends Yes first and then No, so the list always starts with
	 * those two entries in that order.
	 */
	private void parseListOption(Element element, ApplyAcl applyAcl) {
		Option option=new Option();
		option.setId("JOB_NOTIFICATION_YES");
		option.setValue("Yes");
		Option option2=new Option();
		option2.setId("JOB_NOTIFICATION_NO");
		option2.setValue("No");
		options.add(option);
		options.add(option2);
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

	/**
	 * The copy shares the same options list and Action instance, so changes made through one
	 * object show through the other.
	 */
	public JobNotificationOption clone() {
		JobNotificationOption option = (JobNotificationOption) super.clone();
		option.onchange = onchange;
		option.action = action;
		option.options = options;
		return option;
	};
}
