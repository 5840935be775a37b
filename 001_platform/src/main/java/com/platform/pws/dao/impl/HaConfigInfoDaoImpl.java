/*
 * Queries HaConfigInfo rows by configId or by name, and clears the inUse flag on every row that
 * has it set.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.HaConfigInfoDao;
import com.platform.pws.model.haconfig.HaConfigInfo;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;

public class HaConfigInfoDaoImpl extends GenericBaseDao<HaConfigInfo, String>
		implements HaConfigInfoDao {

	@Override
	public void updateInUseToFalse() {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(HaConfigInfo.class);
		// The criteria already limit the rows to inUse = true; each one is set to false and
		// updated separately.
		detachedCriteria.add(Property.forName("inUse").eq(true));
		@SuppressWarnings("unchecked")
		List<HaConfigInfo> hcil = getHibernateTemplate().findByCriteria(detachedCriteria);
		for (HaConfigInfo hci : hcil) {
			if (hci.getInUse()) {
				hci.setInUse(false);
				update(hci);
			}
		}
	}

	@Override
	public HaConfigInfo getHaConfigInfoById(int configId) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(HaConfigInfo.class);
		detachedCriteria.add(Property.forName("configId").eq(configId));
		@SuppressWarnings("unchecked")
		List<HaConfigInfo> hcil = getHibernateTemplate().findByCriteria(detachedCriteria);
		// Only a unique match is returned; none or duplicate rows for the configId give null.
		if(hcil.size() == 1) {
			return hcil.get(0);
		}
		return null;
	}

	@Override
	public HaConfigInfo getHaConfigInfoByName(String name) {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(HaConfigInfo.class);
		detachedCriteria.add(Property.forName("name").eq(name));
		@SuppressWarnings("unchecked")
		List<HaConfigInfo> hcil = getHibernateTemplate().findByCriteria(detachedCriteria);
		// Names are matched by equality; a name shared by several rows gives null, just as no
		// match does.
		if(hcil.size() == 1) {
			return hcil.get(0);
		}
		return null;
	}

}
