package com.platform.gui.pac.vnc.model;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A remote desktop session of a job: the job, the session id and host, its type, the owner, the session file and the job directory.
 */
public class VNCSessionBean {
	private int jobID;
	private long vncID;
	private String vncHost;
	private String vncType;
	private String appType;
	private String userName;
	private String vsessionFile;
	private String jobDataPath;
	private boolean hasControlPermission;
	private int activeJobNum;
	private String createTime;

	public VNCSessionBean() {
	}

	/** From a job data row: job, directory, graphic session id and host, and owner. */
	public VNCSessionBean(ResultSet rs) throws SQLException {
		this.jobID = rs.getInt("JOB_ID");
		this.jobDataPath = rs.getString("PATH");
		this.vncID = rs.getLong("GRAPHIC_SESSION_ID");
		this.vncHost = rs.getString("GRAPHIC_HOST");
		this.userName = rs.getString("USER_NAME");
	}

	public int getJobID() {
		return jobID;
	}

	public void setJobID(int jobID) {
		this.jobID = jobID;
	}

	public long getVncID() {
		return vncID;
	}

	public void setVncID(long vncID) {
		this.vncID = vncID;
	}

	public String getVncHost() {
		return vncHost;
	}

	public void setVncHost(String vncHost) {
		this.vncHost = vncHost;
	}

	public String getVncType() {
		return vncType;
	}

	public void setVncType(String vncType) {
		this.vncType = vncType;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVsessionFile() {
		return vsessionFile;
	}

	public void setVsessionFile(String vsessionFile) {
		this.vsessionFile = vsessionFile;
	}

	public String getJobDataPath() {
		return jobDataPath;
	}

	public void setJobDataPath(String jobDataPath) {
		this.jobDataPath = jobDataPath;
	}

	public boolean isHasControlPermission() {
		return hasControlPermission;
	}

	public void setHasControlPermission(boolean hasControlPermission) {
		this.hasControlPermission = hasControlPermission;
	}

	public int getActiveJobNum() {
		return activeJobNum;
	}

	public void setActiveJobNum(int activeJobNum) {
		this.activeJobNum = activeJobNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
