/*
 * Finds GroupRole link rows by their group side or their role side. The entity variants collect
 * each object's id into a list and then run the same IN criteria as the id variants. For the same
 * ids, both forms therefore return the same rows. Every method returns an empty list for null or
 * empty input without querying.
 */
package com.platform.gui.framework.security.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.framework.security.dao.GroupRoleDao;
import com.platform.gui.framework.security.model.Group;
import com.platform.gui.framework.security.model.GroupRole;
import com.platform.gui.framework.security.model.Role;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * This is a class which implements GroupRoleDao which
 * implements methods for accesing GroupRole relation
 *
 */

public class GroupRoleDaoImpl extends GenericBaseDao<GroupRole, String> implements GroupRoleDao {


	/**
	 * Get List of GroupRole by group.
	 * 
	 * @param group
	 * 
	 * @return List<GroupRole>
	 */
	@Override
	public List<GroupRole> listByGroups(Group... group) {
		// Empty input short-circuits, so no IN clause is built with no values.
		if (group == null || group.length == 0) {
			return new ArrayList<GroupRole>();
		}
		List<String> grpIds = new ArrayList<String>();
		for (Group grp : group) {
			// Each group must be non-null. A repeated id adds no extra rows, because IN matches
			// each row once.
			grpIds.add(grp.getId());
		}
		DetachedCriteria grpRolCriteria = DetachedCriteria.forClass(GroupRole.class);
		grpRolCriteria.getExecutableCriteria(getSession());
		// Filters through the id of the group association.
		grpRolCriteria.add(Restrictions.in("group.id", grpIds));
		return this.getHibernateTemplate().findByCriteria(grpRolCriteria);
	}
	
	/**
	 * Get List of GroupRole by group id.
	 * 
	 * @param groupId
	 * 
	 * @return List<GroupRole>
	 */
	@Override
	public List<GroupRole> listByGroupIds(String... groupId) {
		if (groupId == null || groupId.length == 0) {
			return new ArrayList<GroupRole>();
		}
		DetachedCriteria grpRolCriteria = DetachedCriteria.forClass(GroupRole.class);
		grpRolCriteria.getExecutableCriteria(getSession());
		// Ids without a matching row are simply absent from the result.
		grpRolCriteria.add(Restrictions.in("group.id", groupId));
		return this.getHibernateTemplate().findByCriteria(grpRolCriteria);
	}

	
	/**
	 * Get List of GroupRole by role.
	 */
	@Override
	public List<GroupRole> listByRoles(Role... role) {
		if (role == null || role.length == 0) {
			return new ArrayList<GroupRole>();
		}
		List<String> roleIds = new ArrayList<String>();
		for (Role ler : role) {
			// Collects role ids the same way listByGroups collects group ids. A null element would
			// throw here.
			roleIds.add(ler.getId());
		}
		DetachedCriteria grpRolCriteria = DetachedCriteria.forClass(GroupRole.class);
		grpRolCriteria.getExecutableCriteria(getSession());
		// Filters through the id of the role association.
		grpRolCriteria.add(Restrictions.in("role.id", roleIds));
		return this.getHibernateTemplate().findByCriteria(grpRolCriteria);
	}

	
	/**
	 * Get List of GroupRole by role id.
	 * 
	 * @param roleId
	 * 
	 * @return List<GroupRole>
	 */
	@Override
	public List<GroupRole> listByRoleIds(String... roleId) {
		if (roleId == null || roleId.length == 0) {
			return new ArrayList<GroupRole>();
		}
		DetachedCriteria grpRolCriteria = DetachedCriteria.forClass(GroupRole.class);
		grpRolCriteria.getExecutableCriteria(getSession());
		// Same role-side query as listByRoles, using the given ids directly.
		grpRolCriteria.add(Restrictions.in("role.id", roleId));
		return this.getHibernateTemplate().findByCriteria(grpRolCriteria);
	}
	
}
