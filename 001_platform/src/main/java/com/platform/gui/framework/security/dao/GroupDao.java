package com.platform.gui.framework.security.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.Group;

import java.util.List;

/**
 * This is an interface which declares methods for
 * accessing a Group in db.
 *
 */
public interface GroupDao extends BaseDao<Group, String>{
	
	/**
	 * Get List of Group by id
	 *
	 * @param groupId
	 * 
	 * @return List<Group>
	 */
	public List<Group> listByIds(String... groupId);

	/**
	 * Get Group by name
	 * 
	 * @param groupName
	 * 
	 * @return Group
	 */
	Group findByName(String groupName);
	
	/**
	 * Get List of Group by names
	 *
	 * @param groupName
	 * 
	 * @return List<Group>
	 */
	public List<Group> listByNamesIn(String... groupName);

	/**
	 * Get List of Group whose names are not among the given names
	 *
	 * @param groupName
	 * 
	 * @return List<Group>
	 */
	public List<Group> listByNamesNotIn(String... groupName);
	
	/**
	 * Get List of Group by blur name
	 *
	 * @param name
	 * 
	 * @return List<Group>
	 */
	public List<Group> listByBlurName(String name);
	
	/**
	 * Get List of Group by name
	 * 
	 * @param name
	 * 
	 * @return List<Group>
	 */
	public List<Group> listByName(String name);
	
}
