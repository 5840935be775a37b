/*
 * Hibernate DAO for LSF configuration-info records. It clears the in-use flag on every record that
 * has it set, and looks up a single record by name or by config id. Each lookup returns null
 * unless exactly one row matches.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.LSFConfigInfoDao;
import com.platform.pws.model.lsfconfig.LSFConfigInfo;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;

public class LSFConfigInfoDaoImpl extends GenericBaseDao<LSFConfigInfo, String> implements LSFConfigInfoDao{

	@Override
	public void updateInUseToFalse() {		
		// Loads only rows whose inUse is true, then sets each to false and updates it one at a
		// time. When no row matches, nothing is written.
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(LSFConfigInfo.class)
			.add(Property.forName("inUse").eq(true));
		List<LSFConfigInfo> lsfConfigInfoList = (List<LSFConfigInfo>)getHibernateTemplate().findByCriteria(detachedCriteria);
		for (LSFConfigInfo lsfConfigInfo : lsfConfigInfoList) {
			if (lsfConfigInfo.getInUse()) {
				lsfConfigInfo.setInUse(false);
				update(lsfConfigInfo);
			}
		}
	}

	@Override
	public LSFConfigInfo getLSFConfigInfoByName(String name) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(LSFConfigInfo.class)
				.add(Property.forName("name").eq(name));
		@SuppressWarnings("unchecked")
		List<LSFConfigInfo> LSFConfigInfoList = (List<LSFConfigInfo>)getHibernateTemplate().findByCriteria(detachedCriteria);
		// A duplicate name returns null, the same as no match at all.
		if (LSFConfigInfoList.size() == 1) {
			return LSFConfigInfoList.get(0);
		}
		return null;
	}

	@Override
	public LSFConfigInfo getLSFConfigInfoById(int configId) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(LSFConfigInfo.class)
			.add(Property.forName("configId").eq(configId));
		@SuppressWarnings("unchecked")
		List<LSFConfigInfo> lsfConfigInfoList = (List<LSFConfigInfo>)getHibernateTemplate().findByCriteria(detachedCriteria);
		// Same rule as the name lookup: any row count other than one gives null.
		if (lsfConfigInfoList.size() == 1) {
			return lsfConfigInfoList.get(0);
		}
		return null;
	}

}
