/*
 * Wraps a resource permission DAO. Adds, updates, finds and deletes go straight through to it,
 * while the two list reads first run each entry's resource through
 * SecurityG11nUtil.loadTranslation with the locale from LocaleUtil. The DAO comes in through
 * setResourcePermissionDao, which must run before any other call.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.framework.security.dao.ResourcePermissionDao;
import com.platform.gui.framework.security.model.ResourcePermission;
import com.platform.gui.framework.security.service.ResourcePermissionService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.List;

public class ResourcePermissionServiceImpl implements ResourcePermissionService {

	private ResourcePermissionDao resourcePermissionDao;

	@Override
	public List<ResourcePermission> list() {
		// The returned list holds the same objects the DAO produced, because loadTranslation's
		// result is ignored here. The locale is read again for each entry.
		List<ResourcePermission> rpl = resourcePermissionDao.list();
		for (ResourcePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getResource(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public List<ResourcePermission> listByIds(String... ids) {
		// This is the same translation pass as list, limited to the given ids. An empty result
		// just skips the loop.
		List<ResourcePermission> rpl = resourcePermissionDao.listByIds(ids);
		for (ResourcePermission rp : rpl) {
			SecurityG11nUtil.loadTranslation(rp.getResource(), LocaleUtil.getLocale());
		}
		return rpl;
	}

	@Override
	public void add(ResourcePermission resourcePermission) {
		resourcePermissionDao.addResourcePermission(resourcePermission);
	}

	@Override
	public void addAll(ResourcePermission... resourcePermissions) {
		resourcePermissionDao.addResourcePermissions(resourcePermissions);
	}

	@Override
	public void update(ResourcePermission resourcePermission) {
		resourcePermissionDao.updateResourcePermission(resourcePermission);
	}

	@Override
	public void updateAll(ResourcePermission... resourcePermissions) {
		resourcePermissionDao.updateResourcePermissions(resourcePermissions);
	}

	@Override
	public ResourcePermission findByResAndPermission(String resId, int permission) {
		return resourcePermissionDao.findByResAndPermission(resId, permission);
	}

	public void setResourcePermissionDao(ResourcePermissionDao resourcePermissionDao) {
		this.resourcePermissionDao = resourcePermissionDao;
	}

	@Override
	public void delete(ResourcePermission resourcePermission) {
		resourcePermissionDao.delete(resourcePermission);
	}

	@Override
	public void deleteByID(String id) {
		resourcePermissionDao.deleteByKey(id);
	}
}
