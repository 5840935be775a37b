/*
 * Grantor whose grant does nothing, leaving the session user's authorities and role as they are.
 */
package com.platform.gui.common.security.grantor;

import com.platform.gui.common.model.SessionUserInfo;

public class GUIAuthorityGrantor implements AuthorityGrantor {

	public static final String GUI_AUTHORITY_GROUP = "GUI";
	
	@Override
	public void grant(SessionUserInfo sessionUserInfo) throws GrantFailedException {
	}

}
