/*
 * Builds "Normal User" role entries for the user names LSF reports, leaving out the user named
 * "default". On Windows, users that the security service reports as LSF admins are left out too;
 * on other systems no admin check is made. Any exception is rethrown as a LoadException.
 */
package com.platform.gui.pac.security.loader;

import com.platform.gui.framework.security.loader.LoadException;
import com.platform.gui.framework.security.loader.UserRoleLoaderProvider;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.pws.service.ServiceFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provider to load LSF User Role.
 * 
 * GuiServer reads LSF normal users according to the security module.
 */
public class LSFUserRoleLoaderProvider implements UserRoleLoaderProvider {
	
	private static final String ROLE_NAME = "Normal User";
	
	private static final String LSF_DEFAULT_USER = "default";
	
	/**
	 * Read once when the class loads; the Windows test in load is a substring match for "win" in
	 * the lower-cased os.name property.
	 */
	private static final String ostype = System.getProperty("os.name").toLowerCase();

	@Override
	public Set<UserRole> load() throws LoadException {
		Set<UserRole> userRoles = new HashSet<UserRole>();
		try {
			List<String> userNameList = LSFService.getInstance().getLSFUsers();
			// Stays false on non-Windows systems, so there only the "default" name is filtered; on
			// Windows it is recomputed for each user.
			boolean isAdmin = false;
			for (String userName : userNameList) {
				if (ostype.indexOf("win") >= 0) {
					isAdmin = ServiceFactory.getSecurityService().isLSFAdminUser(userName);
				} 
				if (!LSF_DEFAULT_USER.equals(userName) && !isAdmin) {
					User user = new User();
					user.setName(userName);
					
					Role role = new Role();
					role.setName(ROLE_NAME);
					
					UserRole userRole = new UserRole();
					userRole.setUser(user);
					userRole.setRole(role);

					userRoles.add(userRole);
				}
			}
			return userRoles;
		} catch (Exception e) {
			throw new LoadException(e.getMessage(), e);
		}
	}

}
