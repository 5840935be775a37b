package com.platform.gui.webservice.model;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * A web-service user: what a client logs on with (name, pass) and what it gets back (the token
 * of its session, or an error message), plus the server's bookkeeping of the session.
 */
@XmlRootElement(name = "User")
public class User {

	private String name;
	private String pass;
	private String token;
	private String errMsg;
	private String email;
	private String accessMethod;
	private int timeout;
	private boolean exemptedFromTimeOutCalculation;

	public User() {
	}

	/** The user of a token ("USER\"ID"): the name is the text before the first '"'. */
	public User(String token) {
		this.token = token;
		if (token != null && token.indexOf('"') > 0) {
			this.name = token.substring(0, token.indexOf('"'));
		}
	}

	public User(String token, String name) {
		this.token = token;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@XmlTransient
	public String getAccessMethod() {
		return accessMethod;
	}

	public void setAccessMethod(String accessMethod) {
		this.accessMethod = accessMethod;
	}

	/** Minutes left before the session of the token times out. */
	@XmlTransient
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@XmlTransient
	public boolean isExemptedFromTimeOutCalculation() {
		return exemptedFromTimeOutCalculation;
	}

	public void setExemptedFromTimeOutCalculation(boolean exempted) {
		this.exemptedFromTimeOutCalculation = exempted;
	}
}
