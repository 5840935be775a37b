package com.platform.gui.framework.security.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;

import java.util.List;

/**
 * This is an interface which declares methods for
 * accessing a Role/Permission in db.
 *
 */
public interface RolePermissionDao extends BaseDao<RolePermission, String>{

	
	/**
	 * Add a new RolePermission.
	 *
	 * @param rolePermission
	 *      the new RolePermission
	 */
	public void addRolePermission(RolePermission rolePermission);
	
	/**
	 * Add new RolePermissions.
	 *
	 * @param rolePermission
	 *      the new RolePermissions
	 */
	public void addRolePermissions(RolePermission... rolePermission);
	
	
	/**
	 * Update RolePermission entry
	 * 
	 * @param rolePermission
	 * 
	 */
	public void updateRolePermission(RolePermission rolePermission);
	
	/**
	 * Update RolePermission entries
	 * 
	 * @param rolePermission
	 * 
	 */
	public void updateRolePermissions(RolePermission... rolePermission);
	
	/**
	 * Delete all of RolePermission by Role
	 * 
	 * @param role
	 */
	public void deleteByRole(Role role);

	/**
	 * Delete all of RolePermission by Roles
	 * 
	 * @param role
	 */
	public void deleteByRoles(Role... role);
	
	/**
	 * Delete all of RolePermission by roleId
	 * 
	 * @param roleId
	 */
	public void deleteByRoleId(String roleId);

	/**
	 * Delete all of RolePermission by roleIds
	 * 
	 * @param roleId
	 */
	public void deleteByRoleIds(String... roleId);
	
	/**
	 * Delete all of RolePermission by permission ids
	 * 
	 * @param permIds
	 */
	public void deleteByPermIds(List<String> permIds);
	
	/**
	 * Get List of RolePermission by Role.
	 * 
	 * @param role
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByRoles(Role... role);

	/**
	 * Get List of RolePermission by roleid.
	 * 
	 * @param roleId
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByRoles(String... roleId);
	
	/**
	 * Get List of RolePermission by Permission.
	 * 
	 *@param permission
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByPermission(ResourcePermission... permission);
	
	/**
	 * Get List of RolePermission by Permission id.
	 * 
	 *@param permId
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByPermission(String... permId); 
	
	/**
	 * Get List of RolePermission by resource and roles.
	 * 
	 * @param res
	 * @param roles
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByResourceAndRoles(Resource res, Role... roles);
	
	/**
	 * Get List of RolePermission by resource and roleIds.
	 * 
	 * @param res
	 * @param roleIds
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByResourceAndRoleIds(Resource res, String... roleIds);
	
	
	/**
	 * Get List of RolePermission by resources and roles.
	 * 
	 * @param ress
	 * @param roles
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByResourcesAndRoles(List<Resource> ress, List<Role> roles);
	
	/**
	 * Get List of RolePermission by resource ids and role ids.
	 * 
	 * @param resIds
	 * @param roleIds
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByResourceIdsAndRoleIds(List<String> resIds, List<String> roleIds);
	
	/**
	 * Get List of RolePermission by resource names and roles.
	 * 
	 * @param resNames
	 * @param roles
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByResourceNamesAndRoles(List<String> resNames, List<Role> roles);
	
	/**
	 * Get List of RolePermission by resourceNames and roleIds.
	 * 
	 * @param resNames
	 * @param roleIds
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByResourceNamesAndRoleIds(List<String> resNames, List<String> roleIds);

	/**
	 * Get List of RolePermission by resource names.
	 * 
	 * @param resources
	 * 
	 * @return List<RolePermission>
	 */
	public List<RolePermission> listByResourceNames(List<String> resources);
	
	/**
	 * Check RolePermission by resId, permission and roles.
	 * 
	 * @param resId
	 * @param permission
	 * @param roles
	 * 
	 * @return boolean
	 */
	public boolean checkRolePermission(String resId, int permission, Role...roles);
	
	/**
	 * Check RolePermission by resId, permission and roles.
	 * 
	 * @param resId
	 * @param permission
	 * @param roles
	 * 
	 * @return boolean
	 */
	public boolean checkRolePermissionByHibernate(String resId, int permission, Role...roles);

	/**
	 * Check RolePermission by resId, permission and roleIds.
	 * 
	 * @param resId
	 * @param permission
	 * @param roleIds
	 * 
	 * @return boolean
	 */
	public boolean checkRolePermission(String resId, int permission, String... roleIds);
	
	/**
	 * Check RolePermission by resId, permission and roleIds.
	 * 
	 * @param resId
	 * @param permission
	 * @param roleIds
	 * 
	 * @return boolean
	 */
	public boolean checkRolePermissionByCache(String resId, int permission, String... roleIds);
	
	/**
	 * Check RolePermission by resId, permission and roles.
	 * 
	 * @param resId
	 * @param permission
	 * @param roles
	 * 
	 * @return boolean
	 */
	public boolean checkRolePermissionByCache(String resId, int permission, Role... roles);

	/**
	 * List role and url permission entries
	 * 
	 * @return List<Object[]>
	 */
	public List<Object[]> listForRolePermissionUrl();

}
