/*
 * Looks up one LSFConfigFile by file name within the LSFConfig of a configId, and saves or updates
 * such files.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.LSFConfigFileDao;
import com.platform.pws.model.lsfconfig.LSFConfigFile;

import java.util.List;

import org.hibernate.Query;

public class LSFConfigFileDaoImpl extends GenericBaseDao<LSFConfigFile, String> implements LSFConfigFileDao {

	@Override
	public LSFConfigFile getLSFConfigFile(int configId, String configFileName) {
		LSFConfigFile lsfConfigFile = null;
		// The with clause limits the joined configFiles to the given name, and the where clause
		// limits the LSFConfig to the one whose configInfo has configId.
		String hql = "select configFile from LSFConfig as lsfConfig join lsfConfig.configFiles as configFile with configFile.name=:configFileName where lsfConfig.configInfo.configId=:configInfoId";
		Query query = getSession().createQuery(hql);
		query.setString("configFileName", configFileName);
		query.setInteger("configInfoId", configId);
		@SuppressWarnings("unchecked")
		List<LSFConfigFile> lsfConfigFiles = query.list();
		// Only a single match is returned; none or duplicates give null.
		if (lsfConfigFiles.size() == 1) {
			lsfConfigFile = lsfConfigFiles.get(0);
		}
		return lsfConfigFile;
	}


	@Override
	public void updateLSFConfigFile(LSFConfigFile newConfigFile) {
		// saveOrUpdate covers both a new file and a changed existing one.
		saveOrUpdate(newConfigFile);
	}

}
