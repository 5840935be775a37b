/*
 * Generic report DAO that runs HQL strings, query-by-example lookups and batch save-or-update
 * through the Hibernate template it inherits from the base DAO.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.ReportDao;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ReportDaoImpl<T> extends GenericBaseDao implements ReportDao<T> {
	public ReportDaoImpl() {
		super();
	}

	@Override
	public Object find(String param) {
		List<?> list =getHibernateTemplate().find(param);
		return list;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public List<T> find(T t) {
		List<?> list =getHibernateTemplate().findByExample(t);
		return (List<T>) list;
	}

	@Override
	public void save(List<T> list) {
		// A null or empty list does nothing. Otherwise each element is saved or updated in turn.
		if(CollectionUtils.isEmpty(list)){
			return;
		}
		for(T t: list){
			getHibernateTemplate().saveOrUpdate(t);
		}
	}
}
