package com.platform.gui.framework.security.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.gui.framework.security.model.User;

import java.util.List;

/**
 * This is an interface which declares methods for
 * accessing a User in db.
 *
 */
public interface UserDao extends BaseDao<User, String>{

	/**
	 * Search by id list
	 * @param ids
	 * @return List<User>
	 */
	public List<User> listByIds(String... ids);
	
	/**
	 * Search User by name
	 * 
	 * @param name
	 * 
	 * @return User
	 */
	public User findByName(String name);
	
	/**
	 * Search Users by name
	 * 
	 * @param name
	 * 
	 * @return List<User>
	 */
	public List<User> listByName(String name);
	
	
	/**
	 * Searches for users whose name match the given name, using a pattern match
	 * 
	 * @param name
	 * @return list of users who match name
	 */
	public List<User> findByBlurName(String name);

	
}
