package com.platform.gui.framework.user.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * This class represents a specific session information
 *
 */
public class UserSessions implements Serializable {

	/**
	 * Bump this if the serialized form changes, or stored or replicated sessions from the old form
	 * will fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * sessionID is unique id for every session.
	 */
	private String sessionId;

	/**
	 * Stays 0 unless set; the no-argument and two-argument constructors leave it unset.
	 */
	private int sessionNumber;
	/**
	 * User probably get authenticated with some authentication provider and get
	 * some username. it can be IBM AIX username (if login to AIX) or it can be
	 * DB2 username ( if he install DB2 ) or Windows username (if you authnciated
	 * from Vista Active Directory ) so it can be any type of username that user
	 * use to get authenticated.
	 */
	private String userName;

	/**
	 * it is the login time in GMT Time in milliseconds.
	 */
	private long logInTimeGmt;

	/**
	 * Time stamp represenation for LogInTimeGmt.
	 */
	private Timestamp logInTimeStamp;

	/**
	 * Access method ( Browser, Mobile, WebSerivces, SDK, SystemV)
	 */
	private String accessMethod;

	/**
	 * roles belongs to this user (send on session as comma separated).
	 */
	private String roles;
	/**
	 * user groups belongs to this user ( send on session as comma separated).
	 */
	private String userGroups;

	/**
	 * ipAddress as the client setup. In case of registry setup or proxy between
	 * client and server it will be a proxy ip address.
	 */
	private String ipAddress;

	private String email;

	/**
	 * last activity time happened at this session.
	 */
	private long lastActivityTimeGmt;
	/**
	 * Time stamp representation for Last Activity Time.
	 */
	private Timestamp lastActivityTimeStamp;
	
	//Ws Role Attribute
	private String wsLoginType;
	/**
	 * Route, server name and mapping user are kept as given; nothing here checks or derives them.
	 */
	private String serverRoute;
	private String serverName;
	private String mappingUser;

	/**
	 * accept language
	 */
	private String acceptLanguage;
	
	/**
	 * Leaves every field null or 0 so the caller fills them by setters, as when building from a
	 * result set.
	 */
	public UserSessions() {
		super();
	}

	/**
	 * Sets only the id and user name; both login and activity times stay 0 until set.
	 */
	public UserSessions(String sessionId, String userName) {
		super();
		this.sessionId = sessionId;
		this.userName = userName;
	}

	public String getAcceptLanguage() {
		return acceptLanguage;
	}

	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(int sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 
	 * @return GMT time in milliseconds it represents time this session created on
	 *         the server.
	 */
	public long getLogInTimeGmt() {
		return logInTimeGmt;
	}

	/**
	 * The millisecond value and logInTimeStamp are separate fields; setting one does not update
	 * the other, so callers must keep them in step.
	 */
	public void setLogInTimeGmt(long logInTimeGmt) {
		this.logInTimeGmt = logInTimeGmt;
	}

	public Timestamp getLogInTimeStamp() {
		return logInTimeStamp;
	}

	public void setLogInTimeStamp(Timestamp logInTimeStamp) {
		this.logInTimeStamp = logInTimeStamp;
	}

	/**
	 * 
	 * Browser, Mobile, WebSerivces, SDK, SystemV
	 */
	public String getAccessMethod() {
		return accessMethod;
	}

	public void setAccessMethod(String accessMethod) {
		this.accessMethod = accessMethod;
	}

	/**
	 * roles belongs to this user (send on session as comma separated)
	 */
	public String getRoles() {
		return roles;
	}

	/**
	 * Stored as one comma separated string; callers split it themselves, and null means none was
	 * set.
	 */
	public void setRoles(String roles) {
		this.roles = roles;
	}

	/**
	 * user groups belongs to this user ( send on session as comma separated)
	 */
	public String getUserGroups() {
		return userGroups;
	}

	public void setUserGroups(String userGroups) {
		this.userGroups = userGroups;
	}

	/**
	 * ipAddress as the client setup. In case of registry setup or proxy between
	 * client and server it will be a proxy ip address.
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getLastActivityTimeGmt() {
		return lastActivityTimeGmt;
	}

	/**
	 * Like the login time, this does not touch lastActivityTimeStamp; set both together.
	 */
	public void setLastActivityTimeGmt(long lastActivityTimeGmt) {
		this.lastActivityTimeGmt = lastActivityTimeGmt;
	}

	public Timestamp getLastActivityTimeStamp() {
		return lastActivityTimeStamp;
	}

	public void setLastActivityTimeStamp(Timestamp lastActivityTimeStamp) {
		this.lastActivityTimeStamp = lastActivityTimeStamp;
	}

	public String getWsLoginType() {
		return wsLoginType;
	}

	public void setWsLoginType(String wsLoginType) {
		this.wsLoginType = wsLoginType;
	}

	public String getServerRoute() {
		return serverRoute;
	}

	public void setServerRoute(String serverRoute) {
		this.serverRoute = serverRoute;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getMappingUser() {
		return mappingUser;
	}

	public void setMappingUser(String mappingUser) {
		this.mappingUser = mappingUser;
	}

	@Override
	public String toString() {
		// Includes roles, groups, email and address, so anything that logs this object writes
		// those values too.
		return "UserSessions [sessionId=" + sessionId + ", sessionNumber=" + sessionNumber + ", userName=" + userName + ", logInTimeGmt=" + logInTimeGmt
				+ ", logInTimeStamp=" + logInTimeStamp + ", accessMethod=" + accessMethod + ", roles=" + roles + ", userGroups=" + userGroups
				+ ", ipAddress=" + ipAddress + ", email=" + email + ", lastActivityTimeGmt=" + lastActivityTimeGmt + ", lastActivityTimeStamp="
				+ lastActivityTimeStamp + ", wsLoginType=" + wsLoginType + ", serverRoute=" + serverRoute + ", serverName=" + serverName
				+ ", mappingUser=" + mappingUser + "]";
	}

	
}
