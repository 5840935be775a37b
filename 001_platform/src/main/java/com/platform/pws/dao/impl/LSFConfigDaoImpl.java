/*
 * Fetches the LSFConfig whose configInfo has a given configId, and deletes it by that id.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.LSFConfigDao;
import com.platform.pws.model.lsfconfig.LSFConfig;

import java.util.List;

import org.hibernate.Query;

public class LSFConfigDaoImpl extends GenericBaseDao<LSFConfig, String>
		implements LSFConfigDao {

	@Override
	public LSFConfig getLSFConfig(int configInfoId) {
		LSFConfig lsfConfig = null;
		String hql = "from LSFConfig as lsfConfig where lsfConfig.configInfo.configId=:configInfoId";
		Query query = getSession().createQuery(hql);
		query.setInteger("configInfoId", configInfoId);
		@SuppressWarnings("unchecked")
		List<LSFConfig> lsfConfigs = query.list();
		// Only a single match is returned; none or duplicates give null.
		if (lsfConfigs.size() == 1) {
			lsfConfig = lsfConfigs.get(0);
		}
		return lsfConfig;
	}

	@Override
	public boolean deleteLSFConfigByConfigInfoId(int configInfoId) {
		LSFConfig lsfConfig = getLSFConfig(configInfoId);
		// Returns true only when a config was found and passed to delete; false when getLSFConfig
		// returned null.
		if (lsfConfig != null) {
			delete(lsfConfig);
			return true;
		}
		return false;
	}

}
