/*
 * Manages ResourceGroup records through a generic BaseDao keyed by String ids. Writes go straight
 * to the DAO. Reads go through SecurityG11nUtil so that the returned groups carry translations for
 * a locale. The locale-free overloads call the locale overloads with LocaleUtil.getLocale(), so
 * each kind of read has a single translation path.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.G11nDisplayable;
import com.platform.gui.framework.security.model.ResourceGroup;
import com.platform.gui.framework.security.service.ResourceGroupService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.List;
import java.util.Locale;

public class ResourceGroupServiceImpl implements ResourceGroupService{
	/**
	 * The only state; it is injected through setResourceGroupDao and shared by all methods.
	 */
	private BaseDao<ResourceGroup, String> resourceGroupDao;

	@Override
	public void add(ResourceGroup resourceGroup) {
		resourceGroupDao.save(resourceGroup);
	}

	@Override
	public void update(ResourceGroup resourceGroup) {
		resourceGroupDao.update(resourceGroup);
	}

	@Override
	public void delete(ResourceGroup resourceGroup) {
		resourceGroupDao.delete(resourceGroup);
	}

	@Override
	public void deleteById(String id) {
		resourceGroupDao.deleteByKey(id);
	}

	public void setResourceGroupDao(BaseDao<ResourceGroup, String> resourceGroupDao) {
		this.resourceGroupDao = resourceGroupDao;
	}

	@Override
	public ResourceGroup findById(String id, Locale locale) {
		// The loaded entity is cast to G11nDisplayable for translation, and the value returned by
		// loadTranslation is cast back and returned.
		return (ResourceGroup) SecurityG11nUtil.loadTranslation((G11nDisplayable)resourceGroupDao.load(id), locale);
	}

	@Override
	public List<ResourceGroup> list(Locale locale) {
		// Loading and translation are both done inside SecurityG11nUtil, which reads from the DAO
		// itself.
		return SecurityG11nUtil.loadTranslationAndList(resourceGroupDao, locale);
	}
	
	@Override
	public List<ResourceGroup> list(String sort, String dir, Locale locale) {
		return SecurityG11nUtil.loadTranslationAndList(resourceGroupDao, sort, dir, locale);
	}

	/**
	 * This and the two overloads below only supply the current locale; translation behaviour lives
	 * in the locale-taking versions.
	 */
	@Override
	public ResourceGroup findById(String id) {
		return findById(id, LocaleUtil.getLocale());
	}

	@Override
	public List<ResourceGroup> list() {
		return list(LocaleUtil.getLocale());
	}

	@Override
	public List<ResourceGroup> list(String sort, String dir) {
		return list(sort, dir, LocaleUtil.getLocale());
	}

}
