package com.platform.gui.webservice.util;

/**
 * Bookkeeping of the web-service permissions check: the activity of a token's session.
 */
public class PermissionUtil {

	private PermissionUtil() {
	}

	/** Records time as the last activity of the session of token. */
	public static void setActivityTime(String token, long time) {
		WebServiceHelper.setWsActivityTime(WebServiceHelper.extractSessionIdFromToken(token), time);
	}
}
