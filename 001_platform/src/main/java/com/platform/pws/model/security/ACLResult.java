package com.platform.pws.model.security;

import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Answer of an access check: result code, message, the token issued and whether the user is an administrator.
 */
@XmlRootElement(name = "aclResult")
public class ACLResult {

	private int resultCode;
	private String message;
	private String token;
	private Boolean isAdmin;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Boolean getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(Boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
}
