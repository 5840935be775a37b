/*
 * Holds a user's name and password along with the time of last activity, and uses the
 * TOKEN_TIMEOUT property to decide whether that session has expired.
 */
package com.platform.pws.model.security;

import com.platform.gui.framework.GuiHelper;

import org.directwebremoting.util.Logger;

public class User {

	private static Logger logger = Logger.getLogger(User.class);
	private String name;
	private String password;
	private long lastUpdateTime;

	public User(String name, String password) {
		this.name = name;
		this.password = password;
		// Creating the object counts as activity, so a new user starts with a full timeout window.
		this.lastUpdateTime = System.currentTimeMillis();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void updateLastTime(long newTime) {
		lastUpdateTime = newTime;
	}

	/**
	 * The session has expired once the gap since the last update reaches TOKEN_TIMEOUT minutes. A
	 * missing or non-numeric setting falls back to 30, and 0 disables expiry. Example: with 30
	 * minutes, a gap of 1,799,999 ms is still valid while 1,800,000 ms times out.
	 */
	public boolean isTimeout() {
		boolean result = true;
		long currentTime = System.currentTimeMillis();
		long tokenTimeOut = 30; // default timeout 30 minutes
		
		try {
			tokenTimeOut = Long.parseLong(GuiHelper.getInstance().getProps().getProperty("TOKEN_TIMEOUT"));
		} catch (Exception e) {
			logger.warn("Cannot find TOKEN_TIMEOUT in pmc.conf file, use default value 30 minutes");
			tokenTimeOut = 30;
		}
		
		// Math.abs treats a last-update time in the future the same as one in the past.
		if ((tokenTimeOut == 0) || (Math.abs(currentTime - lastUpdateTime) < tokenTimeOut * 60 * 1000)) {
			result = false;
		}
		return result;
	}

}
