package com.platform.gui.framework.security.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.User;

import java.util.List;

/**
 * This is an interface which declares methods for
 * accessing a GroupUser relationship in db.
 *
 */
public interface GroupUserDao extends BaseDao<GroupUser, String>{

	/**
	 * Get List of GroupUser by group.
	 * 
	 * @param group
	 * 
	 * @return List<GroupUser>
	 */
	public List<GroupUser> listByGroups(Group... group); 
	
	/**
	 * Get List of GroupUser by group id.
	 * 
	 * @param groupId
	 * 
	 * @return List<GroupUser>
	 */
	public List<GroupUser> listByGroupIds(String... groupId);
	
	/**
	 * Get List of GroupUser by user.
	 * 
	 * @param user
	 * 
	 * @return List<GroupUser>
	 */
	public List<GroupUser> listByUsers(User... user);
	
	/**
	 * Get List of GroupUser by user id.
	 * 
	 * @param userId
	 * 
	 * @return List<GroupUser>
	 */
	public List<GroupUser> listByUserIds(String... userId);
	
	/**
	 * Get List of GroupUser by group names.
	 * 
	 * @param groupNames
	 * 
	 * @return List<GroupUser>
	 */
	public List<GroupUser> listByGroupNamesIn(String... groupNames);
	
	/**
	 * Get List of GroupUser whose group names are not among the given names.
	 * 
	 * @param groupNames
	 * 
	 * @return List<GroupUser>
	 */
	public List<GroupUser> listByGroupNamesNotIn(String... groupNames);
}
