package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.LSFConfigFile;

/**
 * Data access for LSFConfigFile rows.
 */
public interface LSFConfigFileDao extends BaseDao<LSFConfigFile, String> {

	LSFConfigFile getLSFConfigFile(int configId, String configFileName);

	void updateLSFConfigFile(LSFConfigFile newConfigFile);
}
