package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.haconfig.HaConfig;

/**
 * Data access for HaConfig rows.
 */
public interface HaConfigDao extends BaseDao<HaConfig, String> {

	HaConfig getHaConfig(int configInfoId);

	boolean deleteHaConfigByConfigInfoId(int haConfigInfoId);
}
