/*
 * Finds a HostProvider by name within the LSF configuration of a configId, and saves providers by
 * merge.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.HostProviderDao;
import com.platform.pws.model.lsfconfig.rc.HostProvider;

import java.util.List;

import org.hibernate.Query;

public class HostProviderDaoImpl extends GenericBaseDao<HostProvider, String> implements HostProviderDao {
	@Override
	public HostProvider getProviderByName(int configId, String providerName) {
		// The path runs LSFConfig, rcConfigFiles, hostProviderFile, then providers; the with
		// clause keeps only the provider with the given name, and the where clause keeps only the
		// config with configId.
		String hql="select provider from LSFConfig as lsfConfig join lsfConfig.rcConfigFiles as rcConfigFiles join rcConfigFiles.hostProviderFile as hostProviderFile join hostProviderFile.providers as provider with provider.name=:providerName where lsfConfig.configInfo.configId=:configInfoId";
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		query.setString("providerName", providerName);
		query.setInteger("configInfoId", configId);
		
		@SuppressWarnings("unchecked")
		List<HostProvider> hostProviders=query.list();
		// Only a single match is returned; none or duplicates give null.
		if (hostProviders.size() == 1) {
			return hostProviders.get(0);
		}
		
		return null;
	}
	
	@Override
	public void saveProvider(HostProvider provider){
		// merge copies the given state onto a persistent instance and discards the returned copy,
		// so the argument itself stays detached.
		getHibernateTemplate().merge(provider);
	}
}
