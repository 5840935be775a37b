/*
 * Provides resource create, update and delete over a ResourceDao, and returns resources translated
 * for a locale. Each read without a locale forwards to its Locale overload with
 * LocaleUtil.getLocale(). Those overloads hand SecurityG11nUtil the loaded entity, or for lists
 * the DAO itself, and return what it gives back.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.framework.security.dao.ResourceDao;
import com.platform.gui.framework.security.model.Resource;
import com.platform.gui.framework.security.service.ResourceService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.List;
import java.util.Locale;

public class ResourceServiceImpl implements ResourceService {

	private ResourceDao resourceDao;

	@Override
	public void add(Resource resource) {
		resourceDao.save(resource);
	}

	@Override
	public void update(Resource resource) {
		resourceDao.update(resource);
	}

	@Override
	public void delete(Resource resource) {
		resourceDao.delete(resource);
	}

	@Override
	public void deleteById(String id) {
		resourceDao.deleteByKey(id);
	}

	@Override
	public Resource findById(String id) {
		// The locale is fetched on each call rather than stored, so the value current at call time
		// is used.
		return findById(id, LocaleUtil.getLocale());
	}

	@Override
	public Resource findByName(String name) {
		return findByName(name, LocaleUtil.getLocale());
	}

	@Override
	public List<Resource> list() {
		return list(LocaleUtil.getLocale());
	}

	@Override
	public List<Resource> list(String sort, String dir) {
		return list(sort, dir, LocaleUtil.getLocale());
	}

	public void setResourceDao(ResourceDao resourceDao) {
		this.resourceDao = resourceDao;
	}

	@Override
	public Resource findById(String id, Locale locale) {
		// The result comes from loadTranslation, not straight from the DAO, so callers get
		// whatever it returns for the loaded resource.
		return SecurityG11nUtil.loadTranslation(resourceDao.load(id), locale);
	}

	@Override
	public Resource findByName(String name, Locale locale) {
		return SecurityG11nUtil.loadTranslation(resourceDao.findByName(name), locale);
	}

	@Override
	public List<Resource> list(Locale locale) {
		// The DAO itself, not a fetched list, goes to the utility, which does both the listing and
		// the translation.
		return SecurityG11nUtil.loadTranslationAndList(resourceDao, locale);
	}

	@Override
	public List<Resource> list(String sort, String dir, Locale locale) {
		// sort and dir pass through untouched and are not checked here.
		return SecurityG11nUtil.loadTranslationAndList(resourceDao, sort, dir, locale);
	}

}
