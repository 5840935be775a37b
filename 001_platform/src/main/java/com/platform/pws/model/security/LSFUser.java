package com.platform.pws.model.security;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

/**
 * A workload-manager user name with the password sent to set it.
 */
@XmlRootElement(name = "user")
public class LSFUser {

	@XmlAttribute(name = "userName")
	private String userName;
	@XmlElement(name = "passwd")
	private String passwd;

	@XmlTransient
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@XmlTransient
	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
