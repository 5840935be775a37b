/*
 * Finds the rc config files object attached to one LSF configuration, and merges a changed copy
 * back into the session.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.RCConfigFilesDao;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;

import java.util.List;

import org.hibernate.Query;

public class RCConfigFilesDaoImpl extends GenericBaseDao<RCConfigFiles, String> implements RCConfigFilesDao {
	
	@Override
	public RCConfigFiles getRcConfigFiles(int configId) {
		RCConfigFiles rcConfigFile = null;
		// Selects the rc config files joined to the configuration whose config-info id matches.
		String hql = "select rcConfigFile from LSFConfig as lsfConfig "
				+ "join lsfConfig.rcConfigFiles as rcConfigFile "
				+ "where lsfConfig.configInfo.configId=:configInfoId";
		Query query = getSession().createQuery(hql);
		query.setInteger("configInfoId", configId);
		List<RCConfigFiles> rcConfigFiles = (List<RCConfigFiles>)query.list();
		// Null when the configuration has no rc config files or the join yields more than one row.
		if (rcConfigFiles.size() == 1) {
			rcConfigFile = rcConfigFiles.get(0);
		}	
		
		return rcConfigFile;
	}

	@Override
	public void merge(RCConfigFiles rcConfigFiles) {
		// merge copies the argument's state onto the persistent instance instead of attaching the
		// argument, so later edits to the argument are not tracked.
		getHibernateTemplate().merge(rcConfigFiles);
	}
	
	
}
