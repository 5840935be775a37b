package com.platform.gui.pac.log.model;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

/**
 * One audit log record: who did what from where, at which level and when.
 */
@XmlRootElement(name = "LogInfo")
public class LogInfo {
	private int logId;
	private String userName;
	private String userIp;
	private String logType;
	private String logLevel;
	private String logData;
	private Date timeStamp;
	private long timeStampGMT;

	public LogInfo() {
	}

	public LogInfo(String userName, String userIp, String logType, String logLevel, String logData) {
		this.userName = userName;
		this.userIp = userIp;
		this.logType = logType;
		this.logLevel = logLevel;
		this.logData = logData;
	}

	public int getLogId() {
		return logId;
	}

	public void setLogId(int logId) {
		this.logId = logId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getLogData() {
		return logData;
	}

	public void setLogData(String logData) {
		this.logData = logData;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getTimeStampGMT() {
		return timeStampGMT;
	}

	public void setTimeStampGMT(long timeStampGMT) {
		this.timeStampGMT = timeStampGMT;
	}
}
