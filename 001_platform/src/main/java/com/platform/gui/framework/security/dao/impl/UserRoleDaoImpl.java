/*
 * Reads UserRole links between users and roles through Hibernate criteria, run with
 * getHibernateTemplate(). The four list methods turn their varargs into an IN restriction on
 * user.id or role.id. Given null or no arguments, they return a new empty list without querying.
 * findByUserAndRole joins both associations to match by name. findAdminRoles builds unsaved
 * UserRole objects instead of reading stored ones.
 */
package com.platform.gui.framework.security.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.framework.security.dao.UserRoleDao;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserRole;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class UserRoleDaoImpl extends GenericBaseDao<UserRole, String>
		implements UserRoleDao {

	@Override
	public List<UserRole> listByUsers(final User... users) {
		if (users != null && users.length != 0) {
			List<String> userIds = new ArrayList<String>();
			// Entities are reduced to their ids before the query is built, so a null element in
			// users throws NullPointerException and no query runs.
			for (User user : users) {
				userIds.add(user.getId());
			}

			DetachedCriteria criteria = DetachedCriteria
					.forClass(UserRole.class);
			criteria.getExecutableCriteria(getSession());

			// get user roles whose user id is in "userIds"
			criteria.add(Restrictions.in("user.id", userIds));

			return getHibernateTemplate().findByCriteria(criteria);
		} else {
			return new ArrayList<UserRole>();
		}
	}

	@Override
	public List<UserRole> listByUserIds(final String... userIds) {
		if (userIds != null && userIds.length != 0) {
			DetachedCriteria criteria = DetachedCriteria
					.forClass(UserRole.class);
			criteria.getExecutableCriteria(getSession());

			// get user roles whose user id is in "userIds"
			criteria.add(Restrictions.in("user.id", userIds));

			return getHibernateTemplate().findByCriteria(criteria);
		} else {
			return new ArrayList<UserRole>();
		}
	}
	
	@Override
	public List<UserRole> listByRoles(final Role... roles) {
		if (roles != null && roles.length != 0) {
			List<String> roleIds = new ArrayList<String>();
			// As in listByUsers, a null element in roles fails here with NullPointerException
			// before any criteria exist.
			for (Role role : roles) {
				roleIds.add(role.getId());
			}

			DetachedCriteria criteria = DetachedCriteria
					.forClass(UserRole.class);
			criteria.getExecutableCriteria(getSession());

			// get user roles whose role id is in "roleIds"
			criteria.add(Restrictions.in("role.id", roleIds));

			return getHibernateTemplate().findByCriteria(criteria);
		} else {
			return new ArrayList<UserRole>();
		}
	}

	@Override
	public List<UserRole> listByRoleIds(final String... roleIds) {

		if (roleIds != null && roleIds.length != 0) {
			DetachedCriteria criteria = DetachedCriteria
					.forClass(UserRole.class);
			criteria.getExecutableCriteria(getSession());

			// get user roles whose role id is in "roleIds"
			criteria.add(Restrictions.in("role.id", roleIds));

			return getHibernateTemplate().findByCriteria(criteria);
		} else {
			return new ArrayList<UserRole>();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public UserRole findByUserAndRole(String userName, String roleName) {
		// Both names are required: a null for either throws IllegalArgumentException, while a
		// search with no match returns null.
		if (userName != null && roleName != null) {
			DetachedCriteria criteria = DetachedCriteria.forClass(UserRole.class);
			criteria.getExecutableCriteria(getSession());

			// createCriteria on the user and role associations adds inner joins, so each name
			// restriction applies to the joined entity's name field rather than to UserRole
			// itself.
			DetachedCriteria user = criteria.createCriteria("user");
			user.add(Property.forName("name").eq(userName));
			DetachedCriteria role = criteria.createCriteria("role");
			role.add(Property.forName("name").eq(roleName));
			
			List<UserRole> userRoles = getHibernateTemplate().findByCriteria(criteria);
			// If several rows match the same user and role names, only the first one in result
			// order is returned.
			if (userRoles!=null && userRoles.size()>0) {
				return userRoles.get(0);
			}
		}else {
			throw new IllegalArgumentException("The user name or role name cannot be null!");
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<UserRole> findAdminRoles(User user) {
		// The query targets Role, not UserRole: every role with adminRole true is paired with the
		// given user, whether or not that user holds it. The new UserRole objects are never saved,
		// and an empty result gives an empty list.
		DetachedCriteria criteria = DetachedCriteria.forClass(Role.class);
		criteria.getExecutableCriteria(getSession());

		criteria.add(Property.forName("adminRole").eq(true));
		List<UserRole> userRoles = new ArrayList<UserRole>();
		List roles = getHibernateTemplate().findByCriteria(criteria);
		if (roles != null) {
			for (int i = 0; i < roles.size(); i++) {
				UserRole userRole = new UserRole();
				userRole.setUser(user);
				userRole.setRole((Role)roles.get(i));
				userRoles.add(userRole);
			}
		}
		
		return userRoles;
	}
	

}
