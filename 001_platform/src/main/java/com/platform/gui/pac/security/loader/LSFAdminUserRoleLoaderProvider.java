/*
 * Turns the administrator names reported in the LSF cluster info into user-role entries, each
 * carrying the role named "Cluster Administrator". Each admin gets its own User, Role and UserRole
 * objects, collected in a hash set. Any exception raised while reading the cluster info or
 * building the entries is rethrown as a LoadException with the same message and cause.
 */
package com.platform.gui.pac.security.loader;

import com.platform.gui.framework.security.loader.LoadException;
import com.platform.gui.framework.security.loader.UserRoleLoaderProvider;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.pac.batchservice.ClusterInfo;
import com.platform.gui.pac.batchservice.LSFService;

import java.util.HashSet;
import java.util.Set;

/**
 * Provider to load LSF cluster administrators
 *
 *GuiServer reads LSF cluster administrators from the cluster info.</br>
 */
public class LSFAdminUserRoleLoaderProvider implements UserRoleLoaderProvider {
	
	private static final String ROLE_NAME = "Cluster Administrator";

	@Override
	public Set<UserRole> load() throws LoadException {
		Set<UserRole> userRoles = new HashSet<UserRole>();
		try {
			ClusterInfo clusterInfo = LSFService.getInstance().getClusterInfo();
			String[] admins = clusterInfo.getAdmins();
			// A null admins array fails here with a NullPointerException, which the catch below
			// turns into a LoadException.
			for (String admin : admins) {
				User user = new User();
				user.setName(admin);
				
				Role role = new Role();
				role.setName(ROLE_NAME);
				
				UserRole userRole = new UserRole();
				userRole.setUser(user);
				userRole.setRole(role);
				userRoles.add(userRole);
			}
			
			return userRoles;
		} catch (Exception e) {
			throw new LoadException(e.getMessage(), e);
		}
	}

}
