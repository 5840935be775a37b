/*
 * Forwards group operations from GroupService to GroupDao. Each method passes its arguments
 * through unchanged and returns the DAO's result, with no validation, translation or extra state.
 * The only field is the DAO, which must be set through setGroupDao before use.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.framework.security.dao.GroupDao;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.service.GroupService;

import java.util.List;

public class GroupServiceImpl implements GroupService{
	private GroupDao groupDao;

	public void add(Group group) {
		groupDao.save(group);
	}

	public void addAll(Group ...groups) {
		groupDao.saveAll(groups);
	}

	public void update(Group group) {
		groupDao.update(group);
	}

	public void updateAll(Group ...groups) {
		groupDao.updateAll(groups);
	}

	public void delete(Group group) {
		groupDao.delete(group);
	}

	public void deleteAll(Group ...groups) {
		groupDao.deleteAll(groups);
	}

	public void deleteById(String id) {
		groupDao.deleteByKey(id);
	}

	public void deleteByIds(String ...ids) {
		groupDao.deleteByKeys(ids);
	}

	public Group findById(String id) {
		return groupDao.load(id);
	}

	public List<Group> list() {
		return groupDao.list();
	}

	public List<Group> listByIds(String ...ids){
		return groupDao.listByIds(ids);
	}
	
	/**
	 * sort and dir are passed as given, and their accepted values are defined by the DAO query.
	 */
	public List<Group> list(String sort, String dir) {
		return groupDao.list(sort, dir);
	}

	/**
	 * start and size are forwarded for paging exactly as received; bounds checking, if any, is the
	 * DAO's.
	 */
	public List<Group> list(String sort, String dir,
			int start, int size){
		return groupDao.list(sort, dir, start, size);
	}

	/**
	 * listByNamesIn and listByNamesNotIn are opposite filters over the same name array; both defer
	 * the matching to GroupDao.
	 */
	public List<Group> listByNamesIn(String ...names) {
		return groupDao.listByNamesIn(names);
	}

	public List<Group> listByNamesNotIn(String ...names) {
		return groupDao.listByNamesNotIn(names);
	}

	public void setGroupDao(GroupDao groupDao) {
		this.groupDao = groupDao;
	}

	/**
	 * listByBlurName and listByName each send a single name to a different DAO query, and how each
	 * one matches is decided by GroupDao.
	 */
	public List<Group> listByBlurName(String name) {
		return groupDao.listByBlurName(name);
	}

	public List<Group> listByName(String name) {
		return groupDao.listByName(name);
	}
}
