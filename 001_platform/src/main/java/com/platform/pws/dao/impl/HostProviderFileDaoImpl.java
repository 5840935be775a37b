/*
 * Fetches the HostProviderFile reached from the LSFConfig of a configId, and saves or updates such
 * files.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.HostProviderFileDao;
import com.platform.pws.model.lsfconfig.rc.HostProviderFile;

import java.util.List;

import org.hibernate.Query;

public class HostProviderFileDaoImpl extends GenericBaseDao<HostProviderFile, String> implements HostProviderFileDao {
	
	@Override
	public HostProviderFile getHostProviderFile(int configId) {
		HostProviderFile hostProviderFile = null;
		// The file is reached by joining the LSFConfig of the configId through rcConfigFiles to
		// hostProviderFile; the query runs on getSession().
		String hql = "select hostProviderFile from LSFConfig as lsfConfig join lsfConfig.rcConfigFiles as rcConfigFiles join rcConfigFiles.hostProviderFile as hostProviderFile where lsfConfig.configInfo.configId=:configInfoId";
		Query query = getSession().createQuery(hql);
		query.setInteger("configInfoId", configId);
		@SuppressWarnings("unchecked")
		List<HostProviderFile> hostProviderFiles = query.list();
		// Only a single match is returned; none or duplicates give null.
		if (hostProviderFiles.size() == 1) {
			hostProviderFile = hostProviderFiles.get(0);
		}
		return hostProviderFile;
	}
	
	@Override
	public void updateHostProviderFile(HostProviderFile hostProviderFile) {
		// saveOrUpdate inserts a new file or updates an existing one, depending on its persistent
		// state.
		saveOrUpdate(hostProviderFile);
	}
}
