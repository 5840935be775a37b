package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.rc.RCConfigFiles;

/**
 * Data access for RCConfigFiles rows.
 */
public interface RCConfigFilesDao extends BaseDao<RCConfigFiles, String> {

	RCConfigFiles getRcConfigFiles(int configId);

	void merge(RCConfigFiles rcConfigFiles);
}
