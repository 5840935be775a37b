/*
 * Persists and reads group-to-role links through GroupRoleDao. Writes pass straight to the DAO.
 * Every read (findById and the four list queries) first runs each returned link's role through
 * SecurityG11nUtil.loadTranslation with the current LocaleUtil locale, so callers get roles
 * prepared for that locale. The DAO has no default and must be injected through setGroupRoleDao
 * before any method is called.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.common.util.LocaleUtil;
import com.platform.gui.framework.security.dao.GroupRoleDao;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.service.GroupRoleService;
import com.platform.gui.framework.security.util.SecurityG11nUtil;

import java.util.List;

public class GroupRoleServiceImpl implements GroupRoleService{
	/**
	 * Only collaborator and only state; set once by the setter and shared by every method.
	 */
	private GroupRoleDao groupRoleDao;

	public void add(GroupRole groupRole) {
		groupRoleDao.save(groupRole);
	}

	public void addAll(GroupRole ...groupRoles) {
		groupRoleDao.saveAll(groupRoles);
	}
	
	public void delete(GroupRole groupRole) {
		groupRoleDao.delete(groupRole);
	}

	public void deleteAll(GroupRole ...groupRoles) {
		groupRoleDao.deleteAll(groupRoles);
	}
	
	public void deleteById(String id) {
		groupRoleDao.deleteByKey(id);
	}

	public void deleteByIds(String ...ids) {
		groupRoleDao.deleteByKeys(ids);
	}

	public GroupRole findById(String id) {
		// The loaded link's role is translated before the link is returned, matching what the list
		// methods do for each element.
		GroupRole gp = groupRoleDao.load(id);
		SecurityG11nUtil.loadTranslation(gp.getRole(), LocaleUtil.getLocale());
		return gp;
	}

	public List<GroupRole> list() {
		// The result of loadTranslation is discarded here and below, so the list returned is the
		// one the DAO produced, with each element's role passed through translation for the locale
		// read at that moment.
		List<GroupRole> gpl = groupRoleDao.list();
		for(GroupRole gp: gpl){
			SecurityG11nUtil.loadTranslation(gp.getRole(), LocaleUtil.getLocale());
		}
		return gpl;
	}

	public List<GroupRole> listByGroups(Group ...groups) {
		// The groups are passed unchanged to the DAO; which links match, and what an empty array
		// yields, is decided there.
		List<GroupRole> gpl = groupRoleDao.listByGroups(groups);
		for(GroupRole gp: gpl){
			SecurityG11nUtil.loadTranslation(gp.getRole(), LocaleUtil.getLocale());
		}
		return gpl;
	}

	public List<GroupRole> listByGroupIds(String ...groupIds) {
		List<GroupRole> gpl = groupRoleDao.listByGroupIds(groupIds);
		for(GroupRole gp: gpl){
			SecurityG11nUtil.loadTranslation(gp.getRole(), LocaleUtil.getLocale());
		}
		return gpl;
	}

	public List<GroupRole> listByRoles(Role ...roles) {
		List<GroupRole> gpl = groupRoleDao.listByRoles(roles);
		for(GroupRole gp: gpl){
			SecurityG11nUtil.loadTranslation(gp.getRole(), LocaleUtil.getLocale());
		}
		return gpl;
	}

	public List<GroupRole> listByRoleIds(String ...roleIds) {
		List<GroupRole> gpl = groupRoleDao.listByRoleIds(roleIds);
		for(GroupRole gp: gpl){
			SecurityG11nUtil.loadTranslation(gp.getRole(), LocaleUtil.getLocale());
		}
		return gpl;
	}

	/**
	 * Injection point for the DAO; without it every method fails on the null field.
	 */
	public void setGroupRoleDao(GroupRoleDao groupRoleDao) {
		this.groupRoleDao = groupRoleDao;
	}

}
