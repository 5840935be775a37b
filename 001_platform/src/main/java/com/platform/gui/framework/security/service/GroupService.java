package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.Group;

import java.util.List;

public interface GroupService {

	public void add(Group group);

	public void addAll(Group... groups);

	public void update(Group group);

	public void updateAll(Group... groups);

	public void delete(Group group);

	public void deleteAll(Group... groups);

	public void deleteById(String id);

	public void deleteByIds(String... ids);

	public Group findById(String id);
	
	public List<Group> list();
	
	public List<Group> listByIds(String... ids);
	
	public List<Group> list(String sortField, String sort);

	public List<Group> list(String sortField, String sort, int firstResult, int maxResults);

	public List<Group> listByNamesIn(String... groupNames);

	public List<Group> listByNamesNotIn(String... groupNames);

	/**
	 * The wild card '*' should be included in the param. Character '?' or '_'
	 * will be ignored.
	 * 
	 * @param blurName
	 * @return List<Group>
	 */
	public List<Group> listByBlurName(String blurName);
	
	/**
	 * Get groups by its name.
	 * @param groupName
	 * @return List<Group>
	 */
	public List<Group> listByName(String groupName);
	
}
