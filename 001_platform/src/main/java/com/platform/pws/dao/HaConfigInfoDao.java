package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.haconfig.HaConfigInfo;

/**
 * Data access for HaConfigInfo rows.
 */
public interface HaConfigInfoDao extends BaseDao<HaConfigInfo, String> {

	void updateInUseToFalse();

	HaConfigInfo getHaConfigInfoById(int configId);

	HaConfigInfo getHaConfigInfoByName(String name);
}
