/*
 * Option for the JobNotification type whose choices are a fixed pair, Yes then No, created in code
 * instead of being read from child elements.
 */
package com.platform.gui.pac.service.entity;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 *   job notification option 选项,和listOption类似 list
 */
public class JobNotificationOption extends Option{
	public final static String TYPE ="JobNotification";
	public static final String SUB_OPTION_PARENT = "option";
	/**
	 * No parsing fills this field; it changes only through setAction or clone.
	 */
	private Action action;
	private List<Option> options;
	
	
	public JobNotificationOption(Element element,ApplyAcl appyAcl){
		super(element,appyAcl);
		
		options = new ArrayList<Option>();
		parseListOption(element,null);
		
	}
	/**
	 * Neither parameter is read; the same two entries are added on every call.
	 */
	private void parseListOption(Element element,ApplyAcl applyAcl){
		Option opt = new Option();
		opt.setId("JOB_NOTIFICATION_YES");
		opt.setValue("Yes");
		Option opt2 = new Option();
		opt2.setId("JOB_NOTIFICATION_YES");
		opt2.setValue("No");
		options.add(opt);
		options.add(opt2);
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

	@Override
	public JobNotificationOption clone() {
		JobNotificationOption clone = (JobNotificationOption)super.clone();
		clone.action = this.action;
		// The clone shares the same options list, so adding to one shows in the other.
		clone.options =this.options;
		return clone;
	}


}
