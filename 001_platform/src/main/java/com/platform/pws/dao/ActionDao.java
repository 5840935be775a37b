package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.action.ActionConfig;
import java.util.Date;

/**
 * Data access for ActionConfig rows.
 */
public interface ActionDao extends BaseDao<ActionConfig, String> {

	int batchDelete(Date endTime) throws Exception;

	int addRecord(ActionConfig config);

	void updateRecord(ActionConfig config);

	ActionConfig getActionResult(int actionId);

	void initiate();
}
