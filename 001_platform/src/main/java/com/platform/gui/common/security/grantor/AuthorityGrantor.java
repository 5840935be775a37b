/*
 * Contract for adding authorities or a role to a session user.
 */
package com.platform.gui.common.security.grantor;

import com.platform.gui.common.model.SessionUserInfo;

public interface AuthorityGrantor {

	public void grant( SessionUserInfo sessionUserInfo ) throws GrantFailedException ;

}
