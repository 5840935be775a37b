/*
 * JAXB root holding seven boolean switches: five for job events (start, end, fail, suspend,
 * download) and two for channels (mobile, desktop). Each is bound through its is/set pair, so
 * element names follow bean property names such as job_start.
 */
package com.platform.gui.pac.webservice.model.notification;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Policy")
public class Policy {
	/**
	 * Every switch defaults to false, so a Policy built or unmarshalled without them reads as all
	 * off.
	 */
	private boolean job_start;
	private boolean job_end;
	private boolean job_fail;
	private boolean job_suspend;
	private boolean job_download;
	/**
	 * Channel flags are independent of the event flags; nothing here requires any one of them to
	 * be true.
	 */
	private boolean via_mobile;
	private boolean via_desktop;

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

}
