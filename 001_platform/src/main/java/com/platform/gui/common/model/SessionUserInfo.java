package com.platform.gui.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user of a GUI session as the authority grantors see it: the credentials, the token of the
 * session, the role and the authorities the grantors gave.
 */
public class SessionUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private String userRole;
	private String token;
	private String oldToken;
	private String pretender;
	private String encryptedUserName;
	private String encryptedPassword;
	private List<Authority> authorities = new ArrayList<Authority>();

	public SessionUserInfo() {
	}

	public SessionUserInfo(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOldToken() {
		return oldToken;
	}

	public void setOldToken(String oldToken) {
		this.oldToken = oldToken;
	}

	/** The user an administrator acts as, if any. */
	public String getPretender() {
		return pretender;
	}

	public void setPretender(String pretender) {
		this.pretender = pretender;
	}

	public String getEncryptedUserName() {
		return encryptedUserName;
	}

	public void setEncryptedUserName(String encryptedUserName) {
		this.encryptedUserName = encryptedUserName;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public List<Authority> getAuthorities() {
		return authorities;
	}
}
