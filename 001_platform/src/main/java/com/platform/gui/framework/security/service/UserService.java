package com.platform.gui.framework.security.service;

import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;

import java.util.List;

public interface UserService {

	//User is identified by its unique Id;
	
	public void add(User user);

	public void addAll(User... users);

	public void addAndAssignToRoles(User user, Role... roles);

	public void addAndAssignToRoles(User user, List<Role> roles);

	public void update(User user);

	public void updateAll(User... users);

	public void delete(User user);

	public void deleteAll(User... users);

	public void deleteById(String id);

	public void deleteByIds(String... ids);
	
	public User findById(String id);

	/**
	 * Return user instance by given name.
	 * If there no such named user, return null.
	 * @param userName
	 * @return User instance or null if there was no such user in database.
	 */
	public User findByName(String userName);
	
	/**
	 * Return user instances by given user's name.
	 * If there was no such user in database, this function will return
	 * an empty list.
	 * @param userName
	 * @return User list
	 */
	public List<User> listByName(String userName);
	
	/**
	 * Return all non-persistent users name (those users don't exist in database but exist in ldap or other authentication source).
	 * Such users are non-persistent for only one request. When the request is done, there is no user existed in memory.
	 * @return String list
	 */
	public List<String> getNonPersistentUsers();
	
	public List<User> list();

	public List<User> listByIds(String... ids);
	
	public List<User> list(String sortField, String sort);

	public List<User> list(String sortField, String sort, int firstResult, int maxResults);

	/**
	 * The wild card '*' should be included in the param. Character '?' or '_'
	 * will be ignored.
	 * 
	 * @param blurName
	 * @return List<User>
	 */
	public List<User> findByBlurName(String blurName);
}
