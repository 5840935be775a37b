/*
 * Contract for GroupRole links between groups and roles. It covers adding and deleting singly or
 * in bulk, deleting by one or many ids and lookup by id. Lists can be filtered by groups or roles,
 * given either as entities or as plain id strings.
 */
package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.Role;

import java.util.List;

public interface GroupRoleService {

	public void add(GroupRole groupRole);

	public void addAll(GroupRole... groupRoles);

	public void delete(GroupRole groupRole);

	public void deleteAll(GroupRole... groupRoles);

	public void deleteById(String id);

	public void deleteByIds(String... ids);

	public GroupRole findById(String id);

	public List<GroupRole> list();

	public List<GroupRole> listByGroups(Group... groups);

	public List<GroupRole> listByGroupIds(String... groupIds);

	public List<GroupRole> listByRoles(Role... roles);

	public List<GroupRole> listByRoleIds(String... roleIds);
	
}
