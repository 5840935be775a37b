/*
 * Contract for asking whether a named resource grants a permission, given either as an int value
 * or as a Permission constant, optionally for explicit roles. getResourcesPermissions answers for
 * many resource names at once, mapping each name to a set of int permission values.
 */
package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.Permission;
import com.platform.gui.framework.security.model.Role;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PermissionService {

	public boolean hasPermission(String resourceName, int permission);

	public boolean hasPermission(String resourceName, int permission,
			Role... roles);

	public boolean hasPermission(String resourceName,
			Permission permission);

	public boolean hasPermission(String resourceName, Permission permission,
			Role... roles);

	public Map<String, Set<Integer>> getResourcesPermissions(
			List<String> resourceNames);

	public Map<String, Set<Integer>> getResourcesPermissions(
			List<String> resourceNames, Role... roles);

}
