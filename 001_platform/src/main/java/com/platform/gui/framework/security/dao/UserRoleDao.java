package com.platform.gui.framework.security.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;

import java.util.List;

/**
 * Declares lookups on the user/role link table. The finder methods return a single UserRole, while
 * the list methods return every matching link for the users, roles or ids given.
 */
public interface UserRoleDao extends BaseDao<UserRole, String>{

	/**
	 * Get List of UserRole by user.
	 * 
	 * @param user
	 * 
	 * @return List<UserRole>
	 */
	public List<UserRole> listByUsers(User... user);

	/**
	 * Get List of UserRole by user id.
	 * 
	 * @param userId
	 * 
	 * @return List<UserRole>
	 */
	public List<UserRole> listByUserIds(String... userId);

	/**
	 * Get List of UserRole by role.
	 * 
	 * @param role
	 * 
	 * @return List<UserRole>
	 */
	public List<UserRole> listByRoles(Role... role);
	
	/**
	 * Get List of UserRole by role id.
	 * 
	 * @param roleId
	 * 
	 * @return List<UserRole>
	 */
	public List<UserRole> listByRoleIds(String... roleId);

	/**
	 * Get UserRole by userId and roleId.
	 * 
	 * @param userId
	 * @param roleId
	 * 
	 * @return UserRole
	 */
	public UserRole findByUserAndRole(String userId, String roleId);

	/**
	 * Get List of Admin UserRole
	 * 
	 * @param user
	 * 
	 * @return List<UserRole>
	 */
	public List<UserRole> findAdminRoles(User user);
}
