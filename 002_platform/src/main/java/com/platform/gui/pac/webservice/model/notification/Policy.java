/*
 * Holds job notification settings as flat values under the XML root Policy: five job_ flags, two
 * via_ flags, a version and five rule_*_channels integers. Field access makes JAXB read the fields
 * directly and use their names, underscores included, as element names. Renaming a field therefore
 * changes the XML, while the accessors matter only to Java code.
 */
package com.platform.gui.pac.webservice.model.notification;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Policy")
@XmlAccessorType (XmlAccessType.FIELD)
public class Policy {
	
	// With the implicit no-argument constructor every flag starts false and every integer starts
	// at zero, so an element missing from the XML unmarshals to those defaults.
	private boolean job_start;
	private boolean job_end;
	private boolean job_fail;
	private boolean job_suspend;
	private boolean job_download;
	private boolean via_mobile;
	private boolean via_desktop;
	private int version;
	// Each rule_*_channels value is a plain int with no range check. It lines up by name with the
	// job_ flag of the same event, and its meaning is left to the code that reads it.
	private int rule_start_channels;
	private int rule_end_channels;
	private int rule_fail_channels;
	private int rule_suspend_channels;
	private int rule_download_channels;


	// The boolean getters use the is prefix, so as bean properties they read as job_start and so
	// on; under field access JAXB ignores them.
	public boolean isJob_start() {
		return job_start;
	}
	public void setJob_start(boolean job_start) {
		this.job_start = job_start;
	}
	
	public boolean isJob_end() {
		return job_end;
	}
	public void setJob_end(boolean job_end) {
		this.job_end = job_end;
	}
	
	public boolean isJob_fail() {
		return job_fail;
	}
	public void setJob_fail(boolean job_fail) {
		this.job_fail = job_fail;
	}
	
	public boolean isJob_suspend() {
		return job_suspend;
	}
	public void setJob_suspend(boolean job_suspend) {
		this.job_suspend = job_suspend;
	}
	
	public boolean isJob_download() {
		return job_download;
	}
	public void setJob_download(boolean job_download) {
		this.job_download = job_download;
	}
	
	public boolean isVia_mobile() {
		return via_mobile;
	}
	public void setVia_mobile(boolean via_mobile) {
		this.via_mobile = via_mobile;
	}
	
	public boolean isVia_desktop() {
		return via_desktop;
	}
	public void setVia_desktop(boolean via_desktop) {
		this.via_desktop = via_desktop;
	}

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	public int getRule_start_channels() {
		return rule_start_channels;
	}
	public void setRule_start_channels(int rule_start_channels) {
		this.rule_start_channels = rule_start_channels;
	}
	
	public int getRule_end_channels() {
		return rule_end_channels;
	}
	public void setRule_end_channels(int rule_end_channels) {
		this.rule_end_channels = rule_end_channels;
	}
	
	public int getRule_fail_channels() {
		return rule_fail_channels;
	}
	public void setRule_fail_channels(int rule_fail_channels) {
		this.rule_fail_channels = rule_fail_channels;
	}

	public int getRule_suspend_channels() {
		return rule_suspend_channels;
	}
	public void setRule_suspend_channels(int rule_suspend_channels) {
		this.rule_suspend_channels = rule_suspend_channels;
	}
	
	public int getRule_download_channels() {
		return rule_download_channels;
	}
	public void setRule_download_channels(int rule_download_channels) {
		this.rule_download_channels = rule_download_channels;
	}

}
