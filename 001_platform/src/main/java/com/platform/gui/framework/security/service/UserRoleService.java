/*
 * Contract for UserRole links between users and roles: add and delete singly or in bulk, plus
 * lookups by id, by users or roles, or by their id strings.
 */
package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;

import java.util.List;

public interface UserRoleService {

	public void add(UserRole userRole);

	public void addAll(UserRole... userRoles);

	public void delete(UserRole userRole);

	public void deleteAll(UserRole... userRoles);

	public void deleteById(String id);

	public void deleteByIds(String... ids);

	public UserRole findById(String id);

	public List<UserRole> list();

	public List<UserRole> listByUsers(User... users);

	public List<UserRole> listByUserIds(String... userIds);

	public List<UserRole> listByRoles(Role... roles);

	public List<UserRole> listByRoleIds(String... roleIds);

	/**
	 * UserRoleDaoImpl's findAdminRoles, with this same signature, returns unsaved pairings of the
	 * user with every role flagged as admin.
	 */
	public List<UserRole> findAdminRoles(User user);
}
