/*
 * Manages roles and keeps their links consistent. Saves and updates go to RoleDao, while each
 * delete form first removes the role's user-role links, group-role links and role permissions,
 * then the role itself. Reads load from RoleDao and pass the entity or list through
 * SecurityG11nUtil with a locale, and overloads without a locale use LocaleUtil.getLocale(). All
 * four DAOs are set through setters before use: deletes touch all four, while reads and writes
 * touch only RoleDao.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.framework.security.dao.GroupRoleDao;
import com.platform.gui.framework.security.dao.RoleDao;
import com.platform.gui.framework.security.dao.RolePermissionDao;
import com.platform.gui.framework.security.dao.UserRoleDao;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.RoleService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.List;
import java.util.Locale;

public class RoleServiceImpl implements RoleService {

	private RoleDao roleDao;
	private UserRoleDao userRoleDao;
	private GroupRoleDao groupRoleDao;
	private RolePermissionDao rolePermissionDao;

	@Override
	public void add(Role role) {
		roleDao.save(role);
	}

	@Override
	public void addAll(Role... roles) {
		roleDao.saveAll(roles);
	}

	@Override
	public void update(Role role) {
		roleDao.update(role);
	}

	@Override
	public void updateAll(Role... roles) {
		roleDao.updateAll(roles);
	}

	@Override
	public void delete(Role role) {
		// Links are removed before the role, so no user, group or permission row is left pointing
		// at a deleted role. User-role and group-role links are first listed and then deleted as
		// entities, while permissions go in a single deleteByRole call.
		userRoleDao.deleteAll(userRoleDao.listByRoles(role));
		groupRoleDao.deleteAll(groupRoleDao.listByRoles(role));
		rolePermissionDao.deleteByRole(role);
		roleDao.delete(role);
	}

	@Override
	public void deleteAll(Role... roles) {
		// Follows the same order for many roles, with each step taking the whole array at once.
		userRoleDao.deleteAll(userRoleDao.listByRoles(roles));
		groupRoleDao.deleteAll(groupRoleDao.listByRoles(roles));
		rolePermissionDao.deleteByRoles(roles);
		roleDao.deleteAll(roles);
	}

	@Override
	public void deleteById(String id) {
		// In the id form, links are found by role id, so the role need not be loaded first.
		userRoleDao.deleteAll(userRoleDao.listByRoleIds(id));
		groupRoleDao.deleteAll(groupRoleDao.listByRoleIds(id));
		rolePermissionDao.deleteByRoleId(id);
		roleDao.deleteByKey(id);
	}

	@Override
	public void deleteByIds(String... ids) {
		userRoleDao.deleteAll(userRoleDao.listByRoleIds(ids));
		groupRoleDao.deleteAll(groupRoleDao.listByRoleIds(ids));
		rolePermissionDao.deleteByRoleIds(ids);
		roleDao.deleteByKeys(ids);
	}

	@Override
	public Role findById(String id, Locale locale) {
		return SecurityG11nUtil.loadTranslation(roleDao.load(id), locale);
	}

	@Override
	public Role findById(String id) {
		return findById(id, LocaleUtil.getLocale());
	}

	@Override
	public Role findByName(String name, Locale locale) {
		return SecurityG11nUtil.loadTranslation(roleDao.findByName(name), locale);
	}

	@Override
	public Role findByName(String name) {
		return findByName(name, LocaleUtil.getLocale());
	}

	@Override
	public List<Role> list(Locale locale) {
		// This uses the list form of loadTranslation and returns its result, unlike the
		// single-entity form used in findById.
		return SecurityG11nUtil.loadTranslation(roleDao.list(), locale);
	}

	@Override
	public List<Role> list() {
		return list(LocaleUtil.getLocale());
	}

	@Override
	public List<Role> listByIds(Locale locale, String... ids) {
		return SecurityG11nUtil.loadTranslation(roleDao.listByIds(ids), locale);
	}

	@Override
	public List<Role> listByIds(String... ids) {
		return listByIds(LocaleUtil.getLocale(), ids);
	}

	@Override
	public List<Role> list(String sort, String dir, Locale locale) {
		return SecurityG11nUtil.loadTranslationAndList(roleDao, sort, dir, locale);
	}

	@Override
	public List<Role> list(String sort, String dir) {
		return list(sort, dir, LocaleUtil.getLocale());
	}

	@Override
	public List<Role> list(String sort, String dir, int start, int size, Locale locale) {
		// start and size go to the utility for paging along with sort and dir, and are not checked
		// here.
		return SecurityG11nUtil.loadTranslationAndList(roleDao, sort, dir, start, size, locale);
	}

	@Override
	public List<Role> list(String sort, String dir, int start, int size) {
		return list(sort, dir, start, size, LocaleUtil.getLocale());
	}

	@Override
	public List<Role> listByDefault(boolean isDefault, Locale locale) {
		return SecurityG11nUtil.loadTranslation(roleDao.listByDefault(isDefault), locale);
	}

	@Override
	public List<Role> listByDefault(boolean isDefault) {
		return listByDefault(isDefault, LocaleUtil.getLocale());
	}

	@Override
	public List<Role> listByAdmin(boolean isAdmin, Locale locale) {
		// listByAdmin has only a locale form, so callers must pass the locale themselves.
		return SecurityG11nUtil.loadTranslation(roleDao.listByAdmin(isAdmin), locale);
	}

	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}

	public void setUserRoleDao(UserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

	public void setGroupRoleDao(GroupRoleDao groupRoleDao) {
		this.groupRoleDao = groupRoleDao;
	}

	public void setRolePermissionDao(RolePermissionDao rolePermissionDao) {
		this.rolePermissionDao = rolePermissionDao;
	}

}
