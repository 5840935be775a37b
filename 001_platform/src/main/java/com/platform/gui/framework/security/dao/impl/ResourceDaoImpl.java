package com.platform.gui.framework.security.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.gui.framework.security.dao.ResourceDao;
import com.platform.gui.framework.security.model.Resource;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * This is a class which implements ResourceDao which
 * implements methods for accesing Resource
 *
 */

public class ResourceDaoImpl extends GenericBaseDao<Resource, String> implements ResourceDao {

	
	/**
	 * Get Resource by name
	 * 
	 * @param resName
	 * 
	 * @return Resource
	 */
	@Override
	public Resource findByName(String resName) {

		// Resource names are assumed but not enforced to be unique: the first match is returned,
		// and null means no resource has that name.
		DetachedCriteria resCriteria = DetachedCriteria.forClass(Resource.class);
		resCriteria.getExecutableCriteria(getSession());
		resCriteria.add(Restrictions.eq("name", resName));
		List<Resource> resources = this.getHibernateTemplate().findByCriteria(resCriteria);
		if (resources != null && resources.size() > 0) {
			return resources.get(0);
		}
		return null;
	}
	
}
