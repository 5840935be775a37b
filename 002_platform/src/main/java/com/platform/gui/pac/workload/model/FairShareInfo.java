/*
 * Holds one fair-share record read from a database row, and is also a JAXB root element so it can
 * be sent as XML. The ResultSet constructor copies each column into a field, looking every column
 * name up through DBHelper.convertColumnName first, and derives timeStampStr from the timestamp;
 * after that the object is a plain set of getter/setter pairs. With no field annotations, JAXB's
 * default access binds the public getter/setter pairs, so every property, including both timeStamp
 * and timeStampStr, appears in the XML.
 */
package com.platform.gui.pac.workload.model;

import com.platform.gui.pac.job.db.DBHelper;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

@XmlRootElement(name = "FairShareInfo")
public class FairShareInfo {

	private Timestamp timeStamp;
	private String timeStampStr;
	private String clusterName;
	private String userName;
	private String queueName;
	private int queuePriority;
	private int allocatedSlots;
	private String parentName;
	private String shareAcctPath;
	private float userPriority;
	private int share;
	private float startedJobs;
	private double histCpuTime;
	private int reserveJobs;
	private long runtime;
	private float shareAdjustment;
	private float runJobFactor;
	private float sharePerenctage;
	private float shareUsage;
	private float slotUsage;
	
	/**
	 * No-argument constructor that JAXB needs in order to create instances while unmarshalling; it
	 * leaves every field at its default.
	 */
	public FairShareInfo() throws Exception{
		
	}
	
	/**
	 * Reads the current row of rs, so the caller must already have moved the cursor onto a row.
	 * getInt, getFloat, getLong and getDouble return 0 for SQL NULL, so a missing numeric value
	 * cannot be told apart from a real zero.
	 */
	public FairShareInfo(ResultSet rs) throws Exception {
		// Every column name is passed through convertColumnName rather than straight to the
		// ResultSet, so the names written here are converted before each lookup.
		DBHelper dbHelper = DBHelper.getInstance();
		this.timeStamp = rs.getTimestamp(dbHelper.convertColumnName("TIME_STAMP"));
		this.clusterName = rs.getString(dbHelper.convertColumnName("CLUSTER_NAME"));
		this.userName = rs.getString(dbHelper.convertColumnName("USER_NAME"));
		this.queueName = rs.getString(dbHelper.convertColumnName("QUEUE_NAME"));
		this.queuePriority = rs.getInt(dbHelper.convertColumnName("QUEUE_PRIORITY"));
		this.allocatedSlots = rs.getInt(dbHelper.convertColumnName("ALLOCATED_SLOTS"));
		this.parentName = rs.getString(dbHelper.convertColumnName("PARENT_NAME"));
		this.shareAcctPath = rs.getString(dbHelper.convertColumnName("SHARE_ACCT_PATH"));
		this.userPriority = rs.getFloat(dbHelper.convertColumnName("USER_PRIORITY"));
		this.share = rs.getInt(dbHelper.convertColumnName("SHARE"));
		this.startedJobs = rs.getFloat(dbHelper.convertColumnName("STARTED_JOBS"));
		this.histCpuTime = rs.getDouble(dbHelper.convertColumnName("HIST_CPU_TIME"));
		// reserveJobs is the one field not read from the row; it stays 0 unless setReserveJobs is
		// called.
		this.runtime = rs.getLong(dbHelper.convertColumnName("RUN_TIME"));
		this.shareAdjustment = rs.getFloat(dbHelper.convertColumnName("SHARE_ADJUSTMENT"));
		this.runJobFactor = rs.getFloat(dbHelper.convertColumnName("RUN_JOB_FACOTR"));
		this.sharePerenctage = rs.getFloat(dbHelper.convertColumnName("SHARE_IN_PERCENTAGE"));
		this.shareUsage = rs.getFloat(dbHelper.convertColumnName("SHARE_USAGE"));
		this.slotUsage = rs.getFloat(dbHelper.convertColumnName("SLOT_USAGE"));
		// Requires a non-NULL TIME_STAMP, since formatting a null Timestamp throws and the whole
		// constructor fails. The pattern gives 24-hour time to the second in the JVM's default
		// time zone and drops fractional seconds.
		timeStampStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeStamp);
	}

	public Timestamp getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Does not refresh timeStampStr; the two agree only when set by the ResultSet constructor or
	 * when both setters are called together.
	 */
	public void setTimeStamp(Timestamp timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTimeStampStr() {
		return timeStampStr;
	}

	public void setTimeStampStr(String timeStampStr) {
		this.timeStampStr = timeStampStr;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public int getQueuePriority() {
		return queuePriority;
	}

	public void setQueuePriority(int queuePriority) {
		this.queuePriority = queuePriority;
	}

	public int getAllocatedSlots() {
		return allocatedSlots;
	}

	public void setAllocatedSlots(int allocatedSlots) {
		this.allocatedSlots = allocatedSlots;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getShareAcctPath() {
		return shareAcctPath;
	}

	public void setShareAcctPath(String shareAcctPath) {
		this.shareAcctPath = shareAcctPath;
	}

	public float getUserPriority() {
		return userPriority;
	}

	public void setUserPriority(float userPriority) {
		this.userPriority = userPriority;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public float getStartedJobs() {
		return startedJobs;
	}

	public void setStartedJobs(float startedJobs) {
		this.startedJobs = startedJobs;
	}

	public double getHistCpuTime() {
		return histCpuTime;
	}

	public void setHistCpuTime(double histCpuTime) {
		this.histCpuTime = histCpuTime;
	}

	public int getReserveJobs() {
		return reserveJobs;
	}

	public void setReserveJobs(int reserveJobs) {
		this.reserveJobs = reserveJobs;
	}

	public long getRuntime() {
		return runtime;
	}

	public void setRuntime(long runtime) {
		this.runtime = runtime;
	}

	public float getShareAdjustment() {
		return shareAdjustment;
	}

	public void setShareAdjustment(float shareAdjustment) {
		this.shareAdjustment = shareAdjustment;
	}

	public float getRunJobFactor() {
		return runJobFactor;
	}

	public void setRunJobFactor(float runJobFactor) {
		this.runJobFactor = runJobFactor;
	}

	public float getSharePerenctage() {
		return sharePerenctage;
	}

	public void setSharePerenctage(float sharePerenctage) {
		this.sharePerenctage = sharePerenctage;
	}

	public float getShareUsage() {
		return shareUsage;
	}

	public void setShareUsage(float shareUsage) {
		this.shareUsage = shareUsage;
	}

	public float getSlotUsage() {
		return slotUsage;
	}

	public void setSlotUsage(float slotUsage) {
		this.slotUsage = slotUsage;
	}

}
