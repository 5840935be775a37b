package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.rc.RCConfigFilesPerProvider;

/**
 * Data access for RCConfigFilesPerProvider rows.
 */
public interface RCConfigFilesPerProviderDao extends BaseDao<RCConfigFilesPerProvider, String> {

	RCConfigFilesPerProvider getRCConfigFilesPerProvider(int configId, String providerName);
}
