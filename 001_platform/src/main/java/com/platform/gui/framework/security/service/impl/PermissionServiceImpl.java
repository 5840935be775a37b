/*
 * Answers permission questions by delegating role checks to RolePermissionService. The overloads
 * without explicit roles take them from the injected UserInfo at call time; with no UserInfo they
 * return false or an empty map without querying. Permission overloads convert to the int code
 * through intValue. getResourcesPermissions groups the role-permission rows by resource name and
 * expands combined codes into every code they contain.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.service.PermissionService;
import com.platform.gui.framework.security.service.RolePermissionService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionServiceImpl implements PermissionService{
	/**
	 * Optional; the role-less overloads check it for null on each call rather than requiring it.
	 */
	private UserInfo userInfo;
	private RolePermissionService rolePermissionService;

	public void setRolePermissionService(RolePermissionService rolePermissionService) {
		this.rolePermissionService = rolePermissionService;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public boolean hasPermission(String resource, int permission) {
		// A missing user denies access without consulting the role permission service.
		if(userInfo == null){
			return false;
		}
		Role[] roles = userInfo.getRoles();
		return hasPermission(resource, permission, roles);
	}

	public boolean hasPermission(String resource, int permission, Role... roles) {
		return rolePermissionService.checkRolePermission(resource, permission, roles);
	}
	public boolean hasPermission(String resource, Permission permission) {
		if(userInfo == null){
			return false;
		}
		Role[] roles = userInfo.getRoles();
		return hasPermission(resource, permission, roles);
	}
	
	public boolean hasPermission(String resource, Permission permission, Role... roles){
		// Same check as the int overload, with the Permission converted to its int code first.
		return rolePermissionService.checkRolePermission(resource, permission.intValue(), roles);
	}
	
	@Override
	public Map<String, Set<Integer>> getResourcesPermissions(List<String> resources) {
		Map<String, Set<Integer>> resPerms = new HashMap<String, Set<Integer>>();
		// Callers receive a new empty map rather than null when no user is set.
		if(userInfo == null){
			return resPerms;
		}
		return getResourcesPermissions(resources, userInfo.getRoles());
	}

	@Override
	public Map<String, Set<Integer>> getResourcesPermissions(List<String> resources, Role... roles) {
		Map<String, Set<Integer>> resPerms = new HashMap<String, Set<Integer>>();
		// The roles array is wrapped as a list, and all rows for the given resources and roles
		// come back in one call.
		List<RolePermission> rolePerms = rolePermissionService.listByResourceNamesAndRoles(resources, Arrays.asList(roles));
		for (RolePermission rolePerm : rolePerms) {
			String resName = rolePerm.getPermission().getResource().getName();
			// A set is created the first time a resource name is seen. Rows from several roles for
			// the same resource are then unioned into that one set.
			if (!resPerms.containsKey(resName)){
				resPerms.put(resName, new HashSet<Integer>());
			}
			Set<Integer> permissions = resPerms.get(resName);
			int permission = rolePerm.getPermission().getPermission();
			// combined codes (bits 1, 2, 4) also grant every code they contain
			if (permission == 1){
				Collections.addAll (permissions, 1);
			}else if (permission == 2){
				Collections.addAll (permissions, 2);
			}else if (permission == 3){
				Collections.addAll (permissions, 1, 2, 3);
			}else if (permission == 4){
				Collections.addAll (permissions, 4);
			}else if (permission == 5){
				Collections.addAll (permissions, 1, 4, 5);
			}else if (permission == 6){
				Collections.addAll (permissions, 2, 4, 6);
			}else if (permission == 7){
				Collections.addAll (permissions, 1, 2, 3, 4, 5, 6, 7);
			}else {
				// Codes outside 1 to 7 are added as they are, with no expansion; for example, 8
				// gives {8}.
				Collections.addAll (permissions, permission);
			}
		}
		return resPerms;
	}
	
}
