/*
 * Persists and queries group-to-user membership links by forwarding every call to GroupUserDao.
 * Lookups can be keyed by group or user objects, by their ids, or by group names inside or outside
 * a given set. No result is post-processed, unlike the role links, which get translated. The DAO
 * must be injected through setGroupUserDao first.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.framework.security.dao.GroupUserDao;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.service.GroupUserService;

import java.util.List;

public class GroupUserServiceImpl implements GroupUserService{
	private GroupUserDao groupUserDao;

	public void add(GroupUser groupUser) {
		groupUserDao.save(groupUser);
	}

	public void addAll(GroupUser ...groupUsers) {
		groupUserDao.saveAll(groupUsers);
	}

	public void delete(GroupUser groupUser) {
		groupUserDao.delete(groupUser);
	}

	public void deleteAll(GroupUser ...groupUsers) {
		groupUserDao.deleteAll(groupUsers);
	}

	public void deleteById(String id) {
		groupUserDao.deleteByKey(id);
	}

	public void deleteByIds(String ...ids) {
		groupUserDao.deleteByKeys(ids);
	}

	public GroupUser findById(String id) {
		return groupUserDao.load(id);
	}

	public List<GroupUser> list() {
		return groupUserDao.list();
	}

	/**
	 * There are two forms of each query, one taking entity objects and one taking id strings; both
	 * return the DAO's list unchanged.
	 */
	public List<GroupUser> listByGroups(Group ...groups) {
		return groupUserDao.listByGroups(groups);
	}

	public List<GroupUser> listByGroupIds(String ...groupIds) {
		return groupUserDao.listByGroupIds(groupIds);
	}

	public List<GroupUser> listByUsers(User ...users) {
		return groupUserDao.listByUsers(users);
	}

	public List<GroupUser> listByUserIds(String ...userIds) {
		return groupUserDao.listByUserIds(userIds);
	}
	
	/**
	 * Both name filters take the same varargs shape; the In and NotIn variants select
	 * complementary membership sets as the DAO defines them.
	 */
	public List<GroupUser> listByGroupNamesIn(String ...groupNames){
		return groupUserDao.listByGroupNamesIn(groupNames);
	}

	public List<GroupUser> listByGroupNamesNotIn(String ...groupNames){
		return groupUserDao.listByGroupNamesNotIn(groupNames);
	}
	
	/**
	 * Injection point for the DAO; every other method reads this field.
	 */
	public void setGroupUserDao(GroupUserDao groupUserDao) {
		this.groupUserDao = groupUserDao;
	}
}
