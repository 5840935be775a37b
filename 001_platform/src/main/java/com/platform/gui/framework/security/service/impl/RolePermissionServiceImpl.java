/*
 * Serves role-permission links through a RolePermissionDao. Writes and deletes, single or bulk, by
 * entity, id or role, go straight to the DAO. Each read returning RolePermission entities except
 * listByResourceNames runs each entry's role through SecurityG11nUtil.loadTranslation with the
 * current locale before returning. listForRolePermissionUrl returns raw rows, and the check
 * methods return the DAO's boolean unchanged. The DAO is set through setRolePermissionDao, which
 * must happen before use.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.framework.security.dao.RolePermissionDao;
import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.RolePermission;
import com.platform.gui.framework.security.service.RolePermissionService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.List;

public class RolePermissionServiceImpl implements RolePermissionService {

	private RolePermissionDao rolePermissionDao;

	@Override
	public void add(RolePermission rolePermission) {
		rolePermissionDao.addRolePermission(rolePermission);
	}

	@Override
	public void addAll(RolePermission... rolePermissions) {
		rolePermissionDao.addRolePermissions(rolePermissions);
	}

	@Override
	public void update(RolePermission rolePermission) {
		rolePermissionDao.updateRolePermission(rolePermission);
	}

	@Override
	public void updateAll(RolePermission... rolePermissions) {
		rolePermissionDao.updateRolePermissions(rolePermissions);
	}

	@Override
	public void delete(RolePermission rolePermission) {
		rolePermissionDao.delete(rolePermission);
	}

	@Override
	public void deleteAll(RolePermission... rolePermissions) {
		// Deletes all the given links in one DAO call. With no arguments, Java passes an empty
		// array.
		rolePermissionDao.deleteAll(rolePermissions);
	}

	@Override
	public void deleteById(String id) {
		rolePermissionDao.deleteByKey(id);
	}

	@Override
	public void deleteByIds(String... ids) {
		rolePermissionDao.deleteByKeys(ids);
	}

	@Override
	public void deleteByRole(Role role) {
		// Removes the role's permissions. RoleServiceImpl.delete calls the same DAO method
		// directly before deleting the role itself.
		rolePermissionDao.deleteByRole(role);
	}

	/**
	 * This is the bulk form of deleteByRole. RoleServiceImpl.deleteAll uses the same DAO method
	 * for many roles.
	 */
	public void deleteByRoles(Role... roles) {
		rolePermissionDao.deleteByRoles(roles);
	}

	@Override
	public void deleteByRoleId(String roleId) {
		rolePermissionDao.deleteByRoleId(roleId);
	}

	public void deleteByRoleIds(String... roleIds) {
		rolePermissionDao.deleteByRoleIds(roleIds);
	}

	@Override
	public RolePermission findById(String id) {
		// The entity is dereferenced at once to reach its role, so a null from get ends in a
		// NullPointerException rather than a null return. loadTranslation's result is ignored, and
		// the same link object is returned.
		RolePermission rp = rolePermissionDao.get(id);
		SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		return rp;
	}

	@Override
	public List<RolePermission> list() {
		// Only the role of each link is translated, not its resource. LocaleUtil.getLocale() is
		// read once per entry.
		List<RolePermission> rpl = rolePermissionDao.list();
		for (RolePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public List<RolePermission> listByRoles(Role... roles) {
		List<RolePermission> rpl = rolePermissionDao.listByRoles(roles);
		for (RolePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public List<RolePermission> listByRoles(String... roleIds) {
		// This overload takes role ids instead of Role objects. Because both overloads are
		// varargs, a call with no arguments would not compile, since neither overload is more
		// specific.
		List<RolePermission> rpl = rolePermissionDao.listByRoles(roleIds);
		for (RolePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public List<RolePermission> listByResourceAndRoles(Resource resource, Role... roles) {
		// Narrows the result to one resource and the given roles. Translation still covers only
		// the roles.
		List<RolePermission> rpl = rolePermissionDao.listByResourceAndRoles(resource, roles);
		for (RolePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public List<RolePermission> listByResourceAndRoleIds(Resource resource, String... roleIds) {
		List<RolePermission> rpl = rolePermissionDao.listByResourceAndRoleIds(resource, roleIds);
		for (RolePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public List<Object[]> listForRolePermissionUrl() {
		// Returns untyped Object[] rows straight from the DAO with no translation. The column
		// layout is fixed by the DAO query.
		return rolePermissionDao.listForRolePermissionUrl();
	}

	@Override
	public List<RolePermission> listByResourcesAndRoles(List<Resource> resources, List<Role> roles) {
		// This list-based form takes many resources and roles at once and passes both lists
		// through as given.
		List<RolePermission> rpl = rolePermissionDao.listByResourcesAndRoles(resources, roles);
		for (RolePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public List<RolePermission> listByResourceIdsAndRoleIds(List<String> resourceIds, List<String> roleIds) {
		List<RolePermission> rpl = rolePermissionDao.listByResourceIdsAndRoleIds(resourceIds, roleIds);
		for (RolePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public List<RolePermission> listByResourceNamesAndRoles(List<String> resourceNames, List<Role> roles) {
		List<RolePermission> rpl = rolePermissionDao.listByResourceNamesAndRoles(resourceNames, roles);
		for (RolePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public List<RolePermission> listByResourceNamesAndRoleIds(List<String> resourceNames, List<String> roleIds) {
		List<RolePermission> rpl = rolePermissionDao.listByResourceNamesAndRoleIds(resourceNames, roleIds);
		for (RolePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getRole(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public boolean checkRolePermission(String resource, int permission, Role... roles) {
		// The check variants answer from the DAO alone. They differ only in which DAO method they
		// call and whether they take Role objects or role ids. As with listByRoles, a call with no
		// roles would be ambiguous between the Role and String varargs forms.
		return rolePermissionDao.checkRolePermission(resource, permission, roles);
	}

	@Override
	public boolean checkRolePermissionByHibernate(String resource, int permission, Role... roles) {
		return rolePermissionDao.checkRolePermissionByHibernate(resource, permission, roles);
	}

	@Override
	public boolean checkRolePermission(String resource, int permission, String... roleIds) {
		return rolePermissionDao.checkRolePermission(resource, permission, roleIds);
	}

	@Override
	public boolean checkRolePermissionByCache(String resource, int permission, String... roleIds) {
		return rolePermissionDao.checkRolePermissionByCache(resource, permission, roleIds);
	}

	@Override
	public boolean checkRolePermissionByCache(String resource, int permission, Role... roles) {
		return rolePermissionDao.checkRolePermissionByCache(resource, permission, roles);
	}

	public void setRolePermissionDao(RolePermissionDao rolePermissionDao) {
		this.rolePermissionDao = rolePermissionDao;
	}

	@Override
	public List<RolePermission> listByResourceNames(List<String> resources) {
		// Unlike the other entity reads here, this returns the DAO's entries with no role
		// translation.
		return rolePermissionDao.listByResourceNames(resources);
	}

}
