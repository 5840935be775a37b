package com.platform.gui.framework.security.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.framework.security.dao.GroupDao;
import com.platform.gui.framework.security.model.Group;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * This is a class which implements GroupDao which
 * implements methods for accesing Group
 *
*/
public class GroupDaoImpl extends GenericBaseDao<Group, String> implements GroupDao {	

	/**
	 * Get List of Group by id
	 *
	 * @param groupId
	 * 
	 * @return List<Group>
	 */
	@Override
	public List<Group> listByIds(String... groupId) {
		// An empty id array would otherwise become an empty IN clause, so a null or empty argument
		// returns a new empty list and the database is never queried.
		if (groupId == null || groupId.length == 0) {
			return new ArrayList<Group>();
		}
		DetachedCriteria grpCriteria = DetachedCriteria.forClass(Group.class);
		// The executable criteria built here is discarded; the query actually runs through the
		// HibernateTemplate call below.
		grpCriteria.getExecutableCriteria(getSession());
		grpCriteria.add(Restrictions.in("id", groupId));
		return this.getHibernateTemplate().findByCriteria(grpCriteria);
	}
	
	/**
	 * Get Group by name
	 * 
	 * @param groupName
	 * 
	 * @return Group
	 */
	@Override
	public Group findByName(String groupName) {

		DetachedCriteria grpCriteria = DetachedCriteria.forClass(Group.class);
		grpCriteria.getExecutableCriteria(getSession());
		grpCriteria.add(Restrictions.eq("name", groupName));
		List<Group> groups = this.getHibernateTemplate().findByCriteria(grpCriteria);
		// Names are not treated as unique here: when several groups share a name, the first row
		// returned wins, and no match yields null.
		if (groups != null && groups.size() > 0) {
			return groups.get(0);
		}
		return null;
	}
	
	/**
	 * Get List of Group by names
	 *
	 * @param groupName
	 * 
	 * @return List<Group>
	 */
	public List<Group> listByNamesIn(String... groupName) {
		if (groupName == null || groupName.length == 0) {
			return new ArrayList<Group>();
		}
		DetachedCriteria grpCriteria = DetachedCriteria.forClass(Group.class);
		grpCriteria.getExecutableCriteria(getSession());
		grpCriteria.add(Restrictions.in("name", groupName));
		return this.getHibernateTemplate().findByCriteria(grpCriteria);
	}

	/**
	 * Get List of Group whose names are not among the given names
	 *
	 * @param groupName
	 * 
	 * @return List<Group>
	 */
	public List<Group> listByNamesNotIn(String... groupName) {
		// An empty exclusion list returns every group, as no name is excluded.
		if (groupName == null || groupName.length == 0) {
			return this.getHibernateTemplate().findByCriteria(DetachedCriteria.forClass(Group.class));
		}
		DetachedCriteria grpCriteria = DetachedCriteria.forClass(Group.class);
		grpCriteria.getExecutableCriteria(getSession());
		if (groupName != null && groupName.length != 0) {
			grpCriteria.add(Restrictions.not(Restrictions.in("name", groupName)));
		}
		return this.getHibernateTemplate().findByCriteria(grpCriteria);
	}

	/**
	 * Get List of Group by blur name
	 *
	 * @param name
	 * 
	 * @return List<Group>
	 */
	public List<Group> listByBlurName(String name) {
		String hql ="";
		Object[] params = new Object[0];
		// Only the exact empty string lists all groups. Any other value, including whitespace, is
		// wrapped in percent signs as a substring match; for example "adm" matches names like
		// "%adm%". A null name concatenates into "%null%".
		if ("".equals(name)) {
			hql = " from Group";
		} else {
			hql = " from Group where name like ?";
			params = new Object[] { "%" + name + "%" };
		}
		List<Group> groups = this.getHibernateTemplate().find(hql, params);
		if (groups != null && groups.size() > 0) {
			return groups;
		}
		return new ArrayList<Group>();
	}
	
	/**
	 * Get List of Group by name
	 * 
	 * @param name
	 * 
	 * @return List<Group>
	 */
	public List<Group> listByName(String name) {

		DetachedCriteria grpCriteria = DetachedCriteria.forClass(Group.class);
		grpCriteria.getExecutableCriteria(getSession());
		grpCriteria.add(Restrictions.eq("name", name));
		List<Group> groups = this.getHibernateTemplate().findByCriteria(grpCriteria);
		// Always returns a list, never null, even when no group has this name.
		if (groups != null && groups.size() > 0) {
			return groups;
		}
		return new ArrayList<Group>();
	}
	
}
