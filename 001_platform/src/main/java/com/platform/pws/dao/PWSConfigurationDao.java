package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.pwsconfig.PWSConfiguration;

/**
 * Data access for PWSConfiguration rows.
 */
public interface PWSConfigurationDao extends BaseDao<PWSConfiguration, String> {

	String getValueByName(String name);

	PWSConfiguration findByName(String name);
}
