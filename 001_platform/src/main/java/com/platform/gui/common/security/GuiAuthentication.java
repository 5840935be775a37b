/*
 * Contract for authenticating a user by name and password or by token, yielding session user info.
 */
package com.platform.gui.common.security;

import com.platform.gui.common.model.SessionUserInfo;

public interface GuiAuthentication {
	
	public SessionUserInfo authUser(String userName, String password) throws AuthenticationException;
	
	public SessionUserInfo authUserToken(String token) throws AuthenticationException;
}
