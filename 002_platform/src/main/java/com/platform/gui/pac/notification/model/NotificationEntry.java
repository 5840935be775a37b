package com.platform.gui.pac.notification.model;

/**
 * A notification to send: who gets it, through which channels, and about what.
 */
public class NotificationEntry {

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	private boolean browser;

	public boolean getBrowser() {
		return browser;
	}

	public void setBrowser(boolean browser) {
		this.browser = browser;
	}

	private boolean mobile;

	public boolean getMobile() {
		return mobile;
	}

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}

	private boolean email;

	public boolean getEmail() {
		return email;
	}

	public void setEmail(boolean email) {
		this.email = email;
	}

	private String level;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	private String workloadType;

	public String getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(String workloadType) {
		this.workloadType = workloadType;
	}

	private String jobIds;

	public String getJobIds() {
		return jobIds;
	}

	public void setJobIds(String jobIds) {
		this.jobIds = jobIds;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private long triggeredTimeGMT;

	public long getTriggeredTimeGMT() {
		return triggeredTimeGMT;
	}

	public void setTriggeredTimeGMT(long triggeredTimeGMT) {
		this.triggeredTimeGMT = triggeredTimeGMT;
	}

	private String productName;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
