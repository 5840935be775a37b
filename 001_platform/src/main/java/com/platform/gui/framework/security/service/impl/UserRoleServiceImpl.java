/*
 * Stores, deletes and lists user-role links by handing every call straight to the injected
 * UserRoleDao. Each read path then passes the role of every link it returns, along with the locale
 * from LocaleUtil.getLocale(), to SecurityG11nUtil.loadTranslation before handing the result back.
 * Writes and deletes return nothing and skip that translation step. The DAO is supplied through
 * setUserRoleDao, and the class keeps no state apart from that field.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.framework.security.dao.UserRoleDao;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.UserRoleService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.List;

public class UserRoleServiceImpl implements UserRoleService {

	/**
	 * Only setUserRoleDao assigns this field. Every method uses it, so calling any method before
	 * injection throws a NullPointerException.
	 */
	private UserRoleDao userRoleDao;

	@Override
	public void add(UserRole userRole) {
		userRoleDao.save(userRole);
	}

	@Override
	public void addAll(UserRole... userRoles) {
		userRoleDao.saveAll(userRoles);
	}

	@Override
	public void delete(UserRole userRole) {
		userRoleDao.delete(userRole);
	}

	@Override
	public void deleteAll(UserRole... userRoles) {
		userRoleDao.deleteAll(userRoles);
	}

	@Override
	public void deleteById(String id) {
		userRoleDao.deleteByKey(id);
	}

	@Override
	public void deleteByIds(String... ids) {
		userRoleDao.deleteByKeys(ids);
	}

	@Override
	public UserRole findById(String id) {
		UserRole ur = userRoleDao.load(id);
		// The locale is looked up again on each call rather than cached, so the role is translated
		// for whatever locale is current at lookup time.
		SecurityG11nUtil.loadTranslation(ur.getRole(), LocaleUtil.getLocale());
		return ur;
	}

	@Override
	public List<UserRole> list() {
		List<UserRole> userRoles = userRoleDao.list();
		// An empty result is returned unchanged with no translation calls. Otherwise each link's
		// role is translated once, in list order.
		for (UserRole ur : userRoles) {
			SecurityG11nUtil.loadTranslation(ur.getRole(), LocaleUtil.getLocale());
		}
		return userRoles;
	}

	@Override
	public List<UserRole> listByUsers(User... users) {
		List<UserRole> userRoles = userRoleDao.listByUsers(users);
		for (UserRole ur : userRoles) {
			SecurityG11nUtil.loadTranslation(ur.getRole(), LocaleUtil.getLocale());
		}
		return userRoles;
	}

	@Override
	public List<UserRole> listByUserIds(String... userIds) {
		List<UserRole> userRoles = userRoleDao.listByUserIds(userIds);
		for (UserRole ur : userRoles) {
			SecurityG11nUtil.loadTranslation(ur.getRole(), LocaleUtil.getLocale());
		}
		return userRoles;
	}

	@Override
	public List<UserRole> listByRoles(Role... roles) {
		List<UserRole> userRoles = userRoleDao.listByRoles(roles);
		for (UserRole ur : userRoles) {
			SecurityG11nUtil.loadTranslation(ur.getRole(), LocaleUtil.getLocale());
		}
		return userRoles;
	}

	@Override
	public List<UserRole> listByRoleIds(String... roleIds) {
		List<UserRole> userRoles = userRoleDao.listByRoleIds(roleIds);
		for (UserRole ur : userRoles) {
			SecurityG11nUtil.loadTranslation(ur.getRole(), LocaleUtil.getLocale());
		}
		return userRoles;
	}

	public void setUserRoleDao(UserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

	@Override
	public List<UserRole> findAdminRoles(User user) {
		// Same translation pass as the other list methods, applied to the links the DAO selects
		// for this user.
		List<UserRole> userRoles = userRoleDao.findAdminRoles(user);
		for (UserRole ur : userRoles) {
			SecurityG11nUtil.loadTranslation(ur.getRole(), LocaleUtil.getLocale());
		}
		return userRoles;
	}

}
