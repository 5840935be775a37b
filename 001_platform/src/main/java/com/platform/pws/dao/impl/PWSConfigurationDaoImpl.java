/*
 * Reads PWS configuration entries by name. One method returns only the stored value string, the
 * other returns the whole entity. Both return null for a null or blank name before any query runs,
 * and both take the first row when several rows share a name.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.PWSConfigurationDao;
import com.platform.pws.model.pwsconfig.PWSConfiguration;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class PWSConfigurationDaoImpl extends GenericBaseDao<PWSConfiguration, String> implements PWSConfigurationDao {
	
	@Override
	public String getValueByName(String name) {
		// A name of only spaces counts as blank, but a non-blank name is matched untrimmed, so "
		// x" and "x" are different keys.
		if(name == null || "".equals(name.trim())){
			return null;
		}
		DetachedCriteria criteria = DetachedCriteria.forClass(PWSConfiguration.class);
		criteria.getExecutableCriteria(getSession());
		criteria.add(Restrictions.eq("name",name));
		@SuppressWarnings("unchecked")
		List<PWSConfiguration> appProsList = (List<PWSConfiguration>)getHibernateTemplate().findByCriteria(criteria);
		String value = null;
		// Null when no row matches. With duplicates, the first row the query returns wins, and no
		// ordering is set.
		if (!appProsList.isEmpty()) {
			value = appProsList.get(0).getValue();
		}
		return value;
	}

	@Override
	public PWSConfiguration findByName(String name) {
		if(name == null || "".equals(name.trim())){
			return null;
		}
		
		DetachedCriteria criteria = DetachedCriteria.forClass(PWSConfiguration.class);
		criteria.getExecutableCriteria(getSession());
		criteria.add(Restrictions.eq("name",name));
		@SuppressWarnings("unchecked")
		List<PWSConfiguration> appProsList = (List<PWSConfiguration>) getHibernateTemplate().findByCriteria(criteria);
		PWSConfiguration pwsConfigObj = null;
		// Same first-row rule as getValueByName(), but returns the entity instead of its value.
		if (!appProsList.isEmpty()) {
			pwsConfigObj = appProsList.get(0);
		}
		return pwsConfigObj;
	}

}
