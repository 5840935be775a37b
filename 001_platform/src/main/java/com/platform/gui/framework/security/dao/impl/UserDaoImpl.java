package com.platform.gui.framework.security.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.framework.security.dao.UserDao;
import com.platform.gui.framework.security.model.User;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * This is a class which implements UserDao which
 * implements methods for accessing User
 */
public class UserDaoImpl extends GenericBaseDao<User, String> implements UserDao {

	@Override
	public List<User> listByIds(String... ids) {
		if (ids == null || ids.length == 0) {
			return new ArrayList<User>();
		}
		DetachedCriteria criteria = DetachedCriteria.forClass(User.class);
		criteria.add(Restrictions.in("id", (Object[]) ids));
		return this.getHibernateTemplate().findByCriteria(criteria);
	}

	@Override
	public User findByName(String name) {
		List<User> users = listByName(name);
		return users.isEmpty() ? null : users.get(0);
	}

	@Override
	public List<User> listByName(String name) {
		DetachedCriteria criteria = DetachedCriteria.forClass(User.class);
		criteria.add(Restrictions.eq("name", name));
		List<User> users = this.getHibernateTemplate().findByCriteria(criteria);
		return users == null ? new ArrayList<User>() : users;
	}

	@Override
	public List<User> findByBlurName(String name) {
		DetachedCriteria criteria = DetachedCriteria.forClass(User.class);
		if (name != null && name.length() > 0) {
			criteria.add(Restrictions.like("name", "%" + name + "%"));
		}
		List<User> users = this.getHibernateTemplate().findByCriteria(criteria);
		return users == null ? new ArrayList<User>() : users;
	}
}
