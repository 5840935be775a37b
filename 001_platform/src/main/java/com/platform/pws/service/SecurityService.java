/*
 * Contract for logon, which returns a token string, and for logout, validation and user-name
 * lookup by that token, plus an LSF admin check.
 */
package com.platform.pws.service;

import java.util.Locale;

public interface SecurityService extends Service {
	
	public String logon(String userName, String password, Locale locale) throws Exception;

	public boolean logout(String token);

	public boolean validToken(String token);

	public String getCurrentUserName(String token);

	public boolean isLSFAdminUser(String user) throws Exception;

}
