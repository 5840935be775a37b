/*
 * Contract for GroupUser links between groups and users. It covers adding and deleting singly or
 * in bulk, deleting by ids and lookup by id. Lists can be filtered by groups, users or their id
 * strings.
 */
package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.User;

import java.util.List;

public interface GroupUserService {
	
	public void add(GroupUser groupUser);

	public void addAll(GroupUser... groupUsers);

	public void delete(GroupUser groupUser);

	public void deleteAll(GroupUser... groupUsers);

	public void deleteById(String id);

	public void deleteByIds(String... ids);
	
	public GroupUser findById(String id);

	public List<GroupUser> list();
	
	public List<GroupUser> listByGroups(Group... groups);

	public List<GroupUser> listByGroupIds(String... groupIds);

	public List<GroupUser> listByUsers(User... users);

	public List<GroupUser> listByUserIds(String... userIds);

	/**
	 * listByGroupNamesIn and listByGroupNamesNotIn both select by group name, the second taking
	 * the names to exclude rather than to include.
	 */
	public List<GroupUser> listByGroupNamesIn(String... groupNames);

	public List<GroupUser> listByGroupNamesNotIn(String... groupNames);

}
