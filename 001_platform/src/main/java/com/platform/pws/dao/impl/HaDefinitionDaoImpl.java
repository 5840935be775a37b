/*
 * Looks up one HaDefinition by service name within the HaConfig of a given configId.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.HaDefinitionDao;
import com.platform.pws.model.haconfig.HaDefinition;

import java.util.List;

import org.hibernate.Query;

public class HaDefinitionDaoImpl extends GenericBaseDao<HaDefinition, String>
		implements HaDefinitionDao {

	@Override
	public HaDefinition getHaDefinition(int configId, String haDefinitionName) {
		HaDefinition hd = null;
		// The with clause limits the joined haDefinitions to the given serviceName, and the where
		// clause limits the HaConfig to the one whose info has configId.
		String hql = "select haDefinition from HaConfig as haConfig join haConfig.haDefinitions as haDefinition with haDefinition.serviceName=:haDefinitionName where haConfig.haConfigInfo.configId=:configInfoId";
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		query.setString("haDefinitionName", haDefinitionName);
		query.setInteger("configInfoId", configId);
		@SuppressWarnings("unchecked")
		List<HaDefinition> haDefinitions = query.list();
		// Only a single match is returned; none or duplicates give null.
		if (haDefinitions.size() == 1) {
			hd = haDefinitions.get(0);
		}
		return hd;
	}

}
