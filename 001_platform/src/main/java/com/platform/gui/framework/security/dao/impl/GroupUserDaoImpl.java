package com.platform.gui.framework.security.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.framework.security.dao.GroupUserDao;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.User;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * This is a class which implements GroupUserDao which
 * implements methods for accesing GroupUser relationship
 *
 */

public class GroupUserDaoImpl extends GenericBaseDao<GroupUser, String> implements GroupUserDao {
	
	/**
	 * Get List of GroupUser by group.
	 * 
	 * @param group
	 * 
	 * @return List<GroupUser>
	 */
	@Override
	public List<GroupUser> listByGroups(Group... group) {
		// A null or empty argument returns an empty list, because an empty IN clause cannot be
		// queried.
		if (group == null || group.length == 0) {
			return new ArrayList<GroupUser>();
		}
		List<String> grpIds = new ArrayList<String>();
		for (Group grp : group) {
			grpIds.add(grp.getId());
		}
		DetachedCriteria grpUserCriteria = DetachedCriteria.forClass(GroupUser.class);
		grpUserCriteria.getExecutableCriteria(getSession());
		grpUserCriteria.add(Restrictions.in("group.id", grpIds));
		return this.getHibernateTemplate().findByCriteria(grpUserCriteria);
	}
	
	
	/**
	 * Get List of GroupUser by group id.
	 * 
	 * @param groupId
	 * 
	 * @return List<GroupUser>
	 */
	@Override
	public List<GroupUser> listByGroupIds(String... groupId) {
		if (groupId == null || groupId.length == 0) {
			return new ArrayList<GroupUser>();
		}
		DetachedCriteria grpUserCriteria = DetachedCriteria.forClass(GroupUser.class);
		grpUserCriteria.getExecutableCriteria(getSession());
		grpUserCriteria.add(Restrictions.in("group.id", groupId));
		return this.getHibernateTemplate().findByCriteria(grpUserCriteria);
	}
	
	
	/**
	 * Get List of GroupUser by user.
	 * 
	 * @param user
	 * 
	 * @return List<GroupUser>
	 */
	@Override
	public List<GroupUser> listByUsers(User... user) {
		if (user == null || user.length == 0) {
			return new ArrayList<GroupUser>();
		}
		List<String> userIds = new ArrayList<String>();
		// The ids are taken from the User objects; a null entry throws before any query is made.
		for (User usr : user) {
			userIds.add(usr.getId());
		}
		DetachedCriteria grpUserCriteria = DetachedCriteria.forClass(GroupUser.class);
		grpUserCriteria.getExecutableCriteria(getSession());
		// Matches on the "user.id" foreign key column, so the User table is not joined.
		grpUserCriteria.add(Restrictions.in("user.id", userIds));
		return this.getHibernateTemplate().findByCriteria(grpUserCriteria);		
	}
	
	
	/**
	 * Get List of GroupUser by user id.
	 * 
	 * @param userId
	 * 
	 * @return List<GroupUser>
	 */
	@Override
	public List<GroupUser> listByUserIds(String... userId) {
		if (userId == null || userId.length == 0) {
			return new ArrayList<GroupUser>();
		}
		DetachedCriteria grpUserCriteria = DetachedCriteria.forClass(GroupUser.class);
		grpUserCriteria.getExecutableCriteria(getSession());
		grpUserCriteria.add(Restrictions.in("user.id", userId));
		return this.getHibernateTemplate().findByCriteria(grpUserCriteria);
	}
	
	/**
	 * Get List of GroupUser by group names.
	 * 
	 * @param groupNames
	 * 
	 * @return List<GroupUser>
	 */
	@Override
	public List<GroupUser> listByGroupNamesIn(String... groupNames) {
		// Without this guard, the group-name subcriteria below would be given an empty IN list.
		if (groupNames == null || groupNames.length == 0) {
			return new ArrayList<GroupUser>();
		}
		DetachedCriteria grpUserCriteria = DetachedCriteria.forClass(GroupUser.class);
		grpUserCriteria.getExecutableCriteria(getSession());
		// createCriteria adds an inner join to the group, so that the name restriction applies to
		// the joined Group rather than to GroupUser.
		grpUserCriteria.createCriteria("group").add(Restrictions.in("name", groupNames));
		return this.getHibernateTemplate().findByCriteria(grpUserCriteria);
	}
	
	/**
	 * Get List of GroupUser whose group names are not among the given names.
	 * 
	 * @param groupNames
	 * 
	 * @return List<GroupUser>
	 */
	@Override
	public List<GroupUser> listByGroupNamesNotIn(String... groupNames) {
		// Unlike the IN variant, there is no early return here. A null or empty argument applies
		// no filter and returns every GroupUser row.
		DetachedCriteria grpUserCriteria = DetachedCriteria.forClass(GroupUser.class);
		grpUserCriteria.getExecutableCriteria(getSession());
		if (groupNames != null && groupNames.length != 0) {
			// The join is only added when names are given, so without names even rows with no
			// group are returned.
			grpUserCriteria.createCriteria("group").add(Restrictions.not(Restrictions.in("name", groupNames)));
		}
		return this.getHibernateTemplate().findByCriteria(grpUserCriteria);
	}	
	
}
