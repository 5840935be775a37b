/*
 * Splits a user spec such as name@host into a trimmed user name and an optional client host name.
 */
package com.platform.gui.pac.pacwebservice.clientwebservice.model;

public class CreditUser {
	String userName;
	String clientHostName;
	
	public CreditUser(String userdefine) {
		if (userdefine.contains("@")) {
			String[] creditUserString = userdefine.trim().split("@");
			// A lone "@" splits into an empty array, so the name falls back to "".
			if (creditUserString.length > 0) {
				userName = creditUserString[0].trim();
			} else {
				userName = "";
			}
			// "alice@" splits into one part, leaving clientHostName null; "a@b@c" keeps only a and
			// b.
			if (creditUserString.length > 1) {
				clientHostName = creditUserString[1].trim();
			}
		} else {
			userName = userdefine.trim();
		}
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getClientHostName() {
		return clientHostName;
	}
	public void setClientHostName(String clientHostName) {
		this.clientHostName = clientHostName;
	}	
}
