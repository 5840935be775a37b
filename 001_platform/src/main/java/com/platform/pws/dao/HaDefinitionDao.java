package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.haconfig.HaDefinition;

/**
 * Data access for HaDefinition rows.
 */
public interface HaDefinitionDao extends BaseDao<HaDefinition, String> {

	HaDefinition getHaDefinition(int configId, String haDefinitionName);
}
