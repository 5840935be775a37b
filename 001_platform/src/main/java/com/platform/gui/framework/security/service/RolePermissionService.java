package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;

import java.util.List;

public interface RolePermissionService {

	public void add(RolePermission rolePermission);

	public void addAll(RolePermission... rolePermissions);

	public void update(RolePermission rolePermission);

	public void updateAll(RolePermission... rolePermissions);

	public void delete(RolePermission rolePermission);

	public void deleteAll(RolePermission... rolePermissions);

	public void deleteById(String id);

	public void deleteByIds(String... ids);

	public void deleteByRole(Role role);

	public void deleteByRoleId(String roleId);

	public RolePermission findById(String id);

	public List<RolePermission> list();

	public List<RolePermission> listByRoles(Role... roles);

	public List<RolePermission> listByRoles(String... roleIds);

	public List<RolePermission> listByResourceAndRoles(Resource resource,
			Role... roles);

	public List<RolePermission> listByResourceAndRoleIds(Resource resource,
			String... roleIds);

	/**
	 * Get Role-Permission and Resource's Url relation.
	 * 
	 * @return List<Object[]>
	 */
	public List<Object[]> listForRolePermissionUrl();

	public List<RolePermission> listByResourcesAndRoles(
			List<Resource> resources, List<Role> roles);

	public List<RolePermission> listByResourceIdsAndRoleIds(
			List<String> resourceIds, List<String> roleIds);

	public List<RolePermission> listByResourceNamesAndRoles(
			List<String> resourceNames, List<Role> roles);

	public List<RolePermission> listByResourceNamesAndRoleIds(
			List<String> resourceNames, List<String> roleIds);

	/**
	 * Check role's permission of resource by comparing two sets between database and loaded by hibernate.
	 * 
	 * @param resourceName
	 * @param permission
	 * @param roles
	 * @return boolean
	 */
	public boolean checkRolePermission(String resourceName, int permission,
			Role... roles);

	/**
	 * Check role's permission of resource by using hibernate API. No cache loaded in this method.
	 * 
	 * @param resourceName
	 * @param permission
	 * @param roles
	 * @return boolean
	 */
	public boolean checkRolePermissionByHibernate(String resourceName,
			int permission, Role... roles);

	public boolean checkRolePermission(String resourceName, int permission,
			String... roleIds);
	
	public boolean checkRolePermissionByCache(String resourceName, int permission,
			String... roleIds);

	public boolean checkRolePermissionByCache(String resourceName, int permission,
			Role... roles);

	public List<RolePermission> listByResourceNames(final List<String> resoueceNames);

}
