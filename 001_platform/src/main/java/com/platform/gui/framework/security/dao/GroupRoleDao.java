package com.platform.gui.framework.security.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.Role;

import java.util.List;

/**
 * This is an interface which declares methods for
 * accessing a GroupRole relation in db.
 *
 */
public interface GroupRoleDao extends BaseDao<GroupRole, String>{

	/**
	 * Get List of GroupRole by group.
	 * 
	 * @param group
	 * 
	 * @return List<GroupRole>
	 */
	public List<GroupRole> listByGroups(Group... group);
	
	/**
	 * Get List of GroupRole by group id.
	 * 
	 * @param groupId
	 * 
	 * @return List<GroupRole>
	 */
	public List<GroupRole> listByGroupIds(String... groupId);

	
	/**
	 * Get List of GroupRole by role.
	 */
	public List<GroupRole> listByRoles(Role... role);

	
	/**
	 * Get List of GroupRole by role id.
	 * 
	 * @param roleId
	 * 
	 * @return List<GroupRole>
	 */
	public List<GroupRole> listByRoleIds(String... roleId);
}
