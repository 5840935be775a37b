package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.lsfconfig.LSFConfigInfo;

/**
 * Data access for LSFConfigInfo rows.
 */
public interface LSFConfigInfoDao extends BaseDao<LSFConfigInfo, String> {

	void updateInUseToFalse();

	LSFConfigInfo getLSFConfigInfoByName(String name);

	LSFConfigInfo getLSFConfigInfoById(int configId);
}
