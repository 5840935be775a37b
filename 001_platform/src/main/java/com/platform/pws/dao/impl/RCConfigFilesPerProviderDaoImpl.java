/*
 * Retrieves the per-provider rc config files for one named host provider within one LSF
 * configuration. Returns null unless the query finds exactly one.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.RCConfigFilesPerProviderDao;
import com.platform.pws.model.lsfconfig.rc.RCConfigFilesPerProvider;

import java.util.List;

import org.hibernate.Query;

public class RCConfigFilesPerProviderDaoImpl extends GenericBaseDao<RCConfigFilesPerProvider, String> 
		implements RCConfigFilesPerProviderDao {
	
	@Override
	public RCConfigFilesPerProvider getRCConfigFilesPerProvider(int configId, String providerName) {
		// Path: the configuration, its rc config files, their host provider file, the provider
		// whose name matches, then that provider's per-provider files. An unknown provider name or
		// config id gives an empty list.
		String hql = "select rcConfigFilesPerProvider from LSFConfig as lsfConfig "
					+ "join lsfConfig.rcConfigFiles as rcConfigFiles "
					+ "join rcConfigFiles.hostProviderFile as hostProviderFile "
					+ "join hostProviderFile.providers as provider with provider.name=:providerName "
					+ "join provider.rcConfigFilesPerProvider as rcConfigFilesPerProvider "
					+ "where lsfConfig.configInfo.configId=:configInfoId";
		// Runs on the current session, which must already be bound to the calling thread.
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		query.setString("providerName", providerName);
		query.setInteger("configInfoId", configId);
		@SuppressWarnings("unchecked")
		List<RCConfigFilesPerProvider> rcConfigFilesPerProviders = (List<RCConfigFilesPerProvider>)query.list();
		// Zero rows or several rows both give null.
		if (rcConfigFilesPerProviders.size() == 1) {
			return rcConfigFilesPerProviders.get(0);
		}
		return null;
	}
}
