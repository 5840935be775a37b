package com.platform.gui.framework.ldap.model;

import java.util.Objects;

/**
 * The settings of the directory server the users' e-mail addresses are read from: where it is,
 * the base DN, how to bind, which attributes hold the user id and the e-mail, whether the
 * synchronization is on and how many entries a search returns at most.
 */
public class LdapUserInfo {

	private String dn;
	private String host;
	private String port;
	private boolean anonymousAuthentication;
	private String password;
	private String userDn;
	private String userIdKey;
	private String userEmailKey;
	private boolean enable;
	private int sizeLimit;

	public LdapUserInfo(String dn, String host, String port, boolean anonymousAuthentication,
			String password, String userDn, String userIdKey, String userEmailKey) {
		this.dn = dn;
		this.host = host;
		this.port = port;
		this.anonymousAuthentication = anonymousAuthentication;
		this.password = password;
		this.userDn = userDn;
		this.userIdKey = userIdKey;
		this.userEmailKey = userEmailKey;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public boolean isAnonymousAuthentication() {
		return anonymousAuthentication;
	}

	public void setAnonymousAuthentication(boolean anonymousAuthentication) {
		this.anonymousAuthentication = anonymousAuthentication;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserDn() {
		return userDn;
	}

	public void setUserDn(String userDn) {
		this.userDn = userDn;
	}

	public String getUserIdKey() {
		return userIdKey;
	}

	public void setUserIdKey(String userIdKey) {
		this.userIdKey = userIdKey;
	}

	public String getUserEmailKey() {
		return userEmailKey;
	}

	public void setUserEmailKey(String userEmailKey) {
		this.userEmailKey = userEmailKey;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getSizeLimit() {
		return sizeLimit;
	}

	public void setSizeLimit(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	/** Same settings (the connection is made again only when they change). */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LdapUserInfo)) {
			return false;
		}
		LdapUserInfo l = (LdapUserInfo) o;
		return Objects.equals(dn, l.dn) && Objects.equals(host, l.host) && Objects.equals(port, l.port)
				&& anonymousAuthentication == l.anonymousAuthentication && Objects.equals(password, l.password)
				&& Objects.equals(userDn, l.userDn) && Objects.equals(userIdKey, l.userIdKey)
				&& Objects.equals(userEmailKey, l.userEmailKey) && enable == l.enable && sizeLimit == l.sizeLimit;
	}

	@Override
	public int hashCode() {
		return Objects.hash(dn, host, port, userDn, userIdKey, userEmailKey);
	}

	@Override
	public String toString() {
		return "LdapUserInfo[" + host + ":" + port + ", " + dn + ", " + userDn + "]";
	}
}
