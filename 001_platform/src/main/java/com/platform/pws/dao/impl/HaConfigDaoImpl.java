/*
 * Finds the HaConfig attached to a HaConfigInfo configId through HQL, and deletes it by that same
 * id.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.HaConfigDao;
import com.platform.pws.model.haconfig.HaConfig;

import java.util.List;

import org.hibernate.Query;

public class HaConfigDaoImpl extends GenericBaseDao<HaConfig, String> implements
		HaConfigDao {

	@Override
	public HaConfig getHaConfig(int configInfoId) {
		HaConfig hc = null;
		String hql = "select haConfig from HaConfig as haConfig where haConfig.haConfigInfo.configId=:configInfoId";
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		query.setInteger("configInfoId", configInfoId);
		@SuppressWarnings("unchecked")
		List<HaConfig> haConfigList = query.list();
		// Only a single match is returned; none or duplicates give null.
		if (haConfigList.size() == 1) {
			hc = haConfigList.get(0);
		}
		return hc;
	}

	@Override
	public boolean deleteHaConfigByConfigInfoId(int haConfigInfoId) {
		HaConfig haConfig = getHaConfig(haConfigInfoId);
		// Returns true only when the lookup found a config and passed it to delete; false when
		// getHaConfig returned null.
		if(haConfig!=null){
			delete(haConfig);
			return true;
		}
		return false;
	}

}
