package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.rc.HostProviderFile;

/**
 * Data access for HostProviderFile rows.
 */
public interface HostProviderFileDao extends BaseDao<HostProviderFile, String> {

	HostProviderFile getHostProviderFile(int configId);

	void updateHostProviderFile(HostProviderFile hostProviderFile);
}
