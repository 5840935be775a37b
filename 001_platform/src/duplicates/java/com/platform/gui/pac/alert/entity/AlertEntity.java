package com.platform.gui.pac.alert.entity;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element name for JAXB marshalling; renaming this or the class changes the XML that readers
 * expect. JAXB needs the public no-arg constructor, which here is the implicit default one.
 */
@XmlRootElement(name="AlertEntity")
public class AlertEntity implements Serializable{

	//status notify
	private boolean rule_notify;
	
	// status start.
	private boolean rule_start;
	// status end.
	private boolean rule_end;
	// status fail.
	private boolean rule_fail;
	// status suspend.
	private boolean rule_suspend;
	// status download.
	private boolean rule_download;
	// time
	private boolean rule_approach_pend;
	/**
	 * Hour and minute are kept as strings, so nothing here checks that they are numeric or in
	 * range. They sit next to rule_approach_pend, but this class never ties them to that flag.
	 */
	private String rule_approach_pend_hour;
	private String rule_approach_pend_min;
	
	/**
	 * Has no comment and no time fields of its own, unlike the approach rules.
	 */
	private boolean rule_exceed_pend;
	// time
	private boolean rule_approach_run;
	/**
	 * Strings like the pend pair, with no parsing or range check in this class.
	 */
	private String rule_approach_run_hour;
	private String rule_approach_run_min;
	
	/**
	 * Delivery channels are independent flags, so any mix, including none, can be set.
	 */
	private boolean via_desktop;
	private boolean via_mobile;
	private boolean via_portal;

	/**
	 * @return the rule_start
	 */
	public boolean isRule_start() {
		return rule_start;
	}

	/**
	 * @param rule_start the rule_start to set
	 */
	public void setRule_start(boolean rule_start) {
		this.rule_start = rule_start;
	}

	/**
	 * @return the rule_end
	 */
	public boolean isRule_end() {
		return rule_end;
	}

	/**
	 * @param rule_end the rule_end to set
	 */
	public void setRule_end(boolean rule_end) {
		this.rule_end = rule_end;
	}

	/**
	 * @return the rule_fail
	 */
	public boolean isRule_fail() {
		return rule_fail;
	}

	/**
	 * @param rule_fail the rule_fail to set
	 */
	public void setRule_fail(boolean rule_fail) {
		this.rule_fail = rule_fail;
	}

	/**
	 * @return the rule_suspend
	 */
	public boolean isRule_suspend() {
		return rule_suspend;
	}

	/**
	 * @param rule_suspend the rule_suspend to set
	 */
	public void setRule_suspend(boolean rule_suspend) {
		this.rule_suspend = rule_suspend;
	}

	/**
	 * @return the rule_approach_pend
	 */
	public boolean isRule_approach_pend() {
		return rule_approach_pend;
	}

	/**
	 * @param rule_approach_pend the rule_approach_pend to set
	 */
	public void setRule_approach_pend(boolean rule_approach_pend) {
		this.rule_approach_pend = rule_approach_pend;
	}

	/**
	 * @return the rule_exceed_pend
	 */
	public boolean isRule_exceed_pend() {
		return rule_exceed_pend;
	}

	/**
	 * @param rule_exceed_pend the rule_exceed_pend to set
	 */
	public void setRule_exceed_pend(boolean rule_exceed_pend) {
		this.rule_exceed_pend = rule_exceed_pend;
	}

	/**
	 * @return the rule_approach_run
	 */
	public boolean isRule_approach_run() {
		return rule_approach_run;
	}

	/**
	 * @param rule_approach_run the rule_approach_run to set
	 */
	public void setRule_approach_run(boolean rule_approach_run) {
		this.rule_approach_run = rule_approach_run;
	}

	/**
	 * @return the desktop
	 */
	public boolean isVia_desktop() {
		return via_desktop;
	}

	/**
	 * @param via_desktop the desktop to set
	 */
	public void setVia_desktop(boolean via_desktop) {
		this.via_desktop = via_desktop;
	}

	/**
	 * @return the mobile
	 */
	public boolean isVia_mobile() {
		return via_mobile;
	}

	/**
	 * @param via_mobile the mobile to set
	 */
	public void setVia_mobile(boolean via_mobile) {
		this.via_mobile = via_mobile;
	}

	/**
	 * @return the portal
	 */
	public boolean isVia_portal() {
		return via_portal;
	}

	/**
	 * @param via_portal the portal to set
	 */
	public void setVia_portal(boolean via_portal) {
		this.via_portal = via_portal;
	}

	/**
	 * @return the rule_approach_pend_hour
	 */
	public String getRule_approach_pend_hour() {
		return rule_approach_pend_hour;
	}

	/**
	 * @param rule_approach_pend_hour the rule_approach_pend_hour to set
	 */
	public void setRule_approach_pend_hour(String rule_approach_pend_hour) {
		this.rule_approach_pend_hour = rule_approach_pend_hour;
	}

	/**
	 * @return the rule_approach_pend_min
	 */
	public String getRule_approach_pend_min() {
		return rule_approach_pend_min;
	}

	/**
	 * @param rule_approach_pend_min the rule_approach_pend_min to set
	 */
	public void setRule_approach_pend_min(String rule_approach_pend_min) {
		this.rule_approach_pend_min = rule_approach_pend_min;
	}

	/**
	 * @return the rule_approach_run_hour
	 */
	public String getRule_approach_run_hour() {
		return rule_approach_run_hour;
	}

	/**
	 * @param rule_approach_run_hour the rule_approach_run_hour to set
	 */
	public void setRule_approach_run_hour(String rule_approach_run_hour) {
		this.rule_approach_run_hour = rule_approach_run_hour;
	}

	/**
	 * @return the rule_approach_run_min
	 */
	public String getRule_approach_run_min() {
		return rule_approach_run_min;
	}

	/**
	 * @param rule_approach_run_min the rule_approach_run_min to set
	 */
	public void setRule_approach_run_min(String rule_approach_run_min) {
		this.rule_approach_run_min = rule_approach_run_min;
	}

	/**
	 * @return the rule_notify
	 */
	public boolean isRule_notify() {
		return rule_notify;
	}

	/**
	 * @param rule_notify the rule_notify to set
	 */
	public void setRule_notify(boolean rule_notify) {
		this.rule_notify = rule_notify;
	}
	
	/**
	 * Has no javadoc, unlike the other accessors. The "is" prefix for the boolean matters, because
	 * bean and JAXB access find the property by this getter and setter pair.
	 */
	public boolean isRule_download() {
		return rule_download;
	}

	public void setRule_download(boolean rule_download) {
		this.rule_download = rule_download;
	}
}
