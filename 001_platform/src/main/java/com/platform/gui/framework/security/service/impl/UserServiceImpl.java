/*
 * Manages users and their links. Saves, updates and reads go straight to UserDao with no
 * translation, and deletes first drop the user's user-role and group-user links before the user
 * itself. addAndAssignToRoles saves a user and then one UserRole per given role.
 * getNonPersistentUsers compares operating-system accounts from OSAuth with stored user names. The
 * three DAOs are set through setters before use.
 */
package com.platform.gui.framework.security.service.impl;

import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.security.dao.GroupUserDao;
import com.platform.gui.framework.security.dao.UserDao;
import com.platform.gui.framework.security.dao.UserRoleDao;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;
import com.platform.gui.framework.security.service.UserService;

import java.util.ArrayList;
import java.util.List;

public class UserServiceImpl implements UserService {

	private UserDao userDao;
	private UserRoleDao userRoleDao;
	private GroupUserDao groupUserDao;

	@Override
	public void add(User user) {
		userDao.save(user);
	}

	@Override
	public void addAll(User... users) {
		userDao.saveAll(users);
	}

	@Override
	public void addAndAssignToRoles(User user, Role... roles) {
		// The user is saved before the links pointing at it are built and saved in one saveAll
		// call. Each role gives one link, so a role listed twice gives two links. An empty roles
		// array still saves the user and passes an empty array.
		userDao.save(user);
		List<UserRole> userRoles = new ArrayList<UserRole>();
		for (Role role : roles) {
			UserRole userRole = new UserRole();
			userRole.setUser(user);
			userRole.setRole(role);
			userRoles.add(userRole);
		}
		userRoleDao.saveAll(userRoles.toArray(new UserRole[userRoles.size()]));
	}

	@Override
	public void addAndAssignToRoles(User user, List<Role> roles) {
		// Converts the list to an array and reuses the varargs form. A null list throws a
		// NullPointerException at roles.size().
		addAndAssignToRoles(user, roles.toArray(new Role[roles.size()]));
	}

	@Override
	public void update(User user) {
		userDao.update(user);
	}

	@Override
	public void updateAll(User... users) {
		userDao.updateAll(users);
	}

	@Override
	public void delete(User user) {
		// User-role and group-user links go first, so none remain pointing at the removed user.
		userRoleDao.deleteAll(userRoleDao.listByUsers(user));
		groupUserDao.deleteAll(groupUserDao.listByUsers(user));
		userDao.delete(user);
	}

	@Override
	public void deleteAll(User... users) {
		userRoleDao.deleteAll(userRoleDao.listByUsers(users));
		groupUserDao.deleteAll(groupUserDao.listByUsers(users));
		userDao.deleteAll(users);
	}

	@Override
	public void deleteById(String id) {
		userRoleDao.deleteAll(userRoleDao.listByUserIds(id));
		groupUserDao.deleteAll(groupUserDao.listByUserIds(id));
		userDao.deleteByKey(id);
	}

	@Override
	public void deleteByIds(String... ids) {
		userRoleDao.deleteAll(userRoleDao.listByUserIds(ids));
		groupUserDao.deleteAll(groupUserDao.listByUserIds(ids));
		userDao.deleteByKeys(ids);
	}

	@Override
	public User findById(String id) {
		return userDao.load(id);
	}

	@Override
	public User findByName(String name) {
		return userDao.findByName(name);
	}

	@Override
	public List<String> getNonPersistentUsers() {
		// The result holds OS account names with no stored user of the same name, in OS order. For
		// example, stored names [u1, u2] and OS names [u1, u3] give [u3].
		List<String> list = new ArrayList<String>();
		// 从用户列表中获取数据
		List<User> usersInDB = userDao.list();
		List<String> userNamesInDB = new ArrayList<String>();
		for (User user : usersInDB) {
			userNamesInDB.add(user.getName());
		}
		// 从操作系统获取用户列表
		String[] users;
		try {
			users = OSAuth.getInstance().getOSUserList();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		// contains on an ArrayList is a linear scan, so the cost grows with stored users times OS
		// users. Matching is exact through String.equals, and a name the OS repeats appears twice
		// in the result.
		for (String user : users) {
			if (!userNamesInDB.contains(user)) {
				list.add(user);
			}
		}
		return list;
	}

	@Override
	public List<User> list() {
		return userDao.list();
	}

	@Override
	public List<User> listByIds(String... ids) {
		return userDao.listByIds(ids);
	}

	@Override
	public List<User> list(String sort, String dir) {
		return userDao.list(sort, dir);
	}

	@Override
	public List<User> list(String sort, String dir, int start, int size) {
		return userDao.list(sort, dir, start, size);
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	public void setUserRoleDao(UserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

	public void setGroupUserDao(GroupUserDao groupUserDao) {
		this.groupUserDao = groupUserDao;
	}

	@Override
	public List<User> findByBlurName(String name) {
		// The matching rule lives in the DAO, and nothing is translated here.
		return userDao.findByBlurName(name);
	}

	@Override
	public List<User> listByName(String name) {
		return userDao.listByName(name);
	}

}
