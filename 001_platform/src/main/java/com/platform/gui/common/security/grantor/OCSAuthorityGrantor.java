/*
 * Grants OCS authorities and sets the role from the admin and user lists of OCSUserRoleManager,
 * which are read fresh on each grant. A user named root, in any letter case, or a user in the
 * admin list gets OCS 1 and GUI ADMIN with role 1. A user in the user list gets OCS 3 with role 3,
 * and anyone else gets only role 3 plus a logged error.
 */
package com.platform.gui.common.security.grantor;

import com.platform.gui.common.factory.BaseServiceFactory;
import com.platform.gui.common.model.Authority;
import com.platform.gui.common.model.SessionUserInfo;
import com.platform.gui.common.web.OCSUserRoleManager;

import java.util.List;

import org.apache.log4j.Logger;

public class OCSAuthorityGrantor implements AuthorityGrantor {

	private Logger logger = Logger.getLogger(LSFAuthorityGrantor.class);
	
	public static final String OCS_AUTHORITY_GROUP = "OCS";
	
	public static final String GUI_AUTHORITY_GROUP = "GUI";
	
	public static final String GUI_AUTHORITY_ADMIN = "ADMIN";
	
	private static final String ROOT_USER = "root";
	
	public OCSAuthorityGrantor(){
		
		new BaseServiceFactory();
		
	}
	
	@Override
	public void grant(SessionUserInfo sessionUserInfo) throws GrantFailedException {
		
		OCSUserRoleManager roleManager = new OCSUserRoleManager();
		List<String> admins =null;
		List<String>users = null;
		try {
			admins = roleManager.getAdminList();
			users = roleManager.getUserList();
		} catch (Exception e) {
			logger.error(e.getMessage());
			// Only the message is carried over, so the original cause is not attached.
			throw new GrantFailedException(e.getMessage(), null);
		}
		

		List<Authority> grantedAuth = sessionUserInfo.getAuthorities();
		Authority adminAuth = new Authority("1", "OCS");
		Authority guiAdminAuth = new Authority("ADMIN", "GUI");
		// Authorities are added without a duplicate check, and list membership is case-sensitive
		// while the root check is not.
		if(sessionUserInfo.getUserName().equalsIgnoreCase(ROOT_USER)){
			grantedAuth.add(adminAuth);
			grantedAuth.add(guiAdminAuth);
			sessionUserInfo.setUserRole("1");
		}else{
			if(admins.contains(sessionUserInfo.getUserName())) {
				grantedAuth.add(adminAuth);
				grantedAuth.add(guiAdminAuth);
				sessionUserInfo.setUserRole("1");
			} else {
				if(users.contains(sessionUserInfo.getUserName())) {
					Authority userAuth = new Authority("3", "OCS");
					grantedAuth.add(userAuth);
					sessionUserInfo.setUserRole("3");
				} else {
					sessionUserInfo.setUserRole("3");
					logger.error("The login user is not in the ocs user role mapping file,user=" + sessionUserInfo.getUserName() + ".");					
				}
			}
		}
		
	}

}
