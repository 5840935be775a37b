package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.rc.HostProvider;

/**
 * Data access for HostProvider rows.
 */
public interface HostProviderDao extends BaseDao<HostProvider, String> {

	HostProvider getProviderByName(int configId, String providerName);

	void saveProvider(HostProvider provider);
}
