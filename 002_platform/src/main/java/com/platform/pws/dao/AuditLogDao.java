package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.audit.AuditLog;
import java.util.Date;
import java.util.List;

/**
 * Data access for AuditLog rows.
 */
public interface AuditLogDao extends BaseDao<AuditLog, String> {

	int batchDelete(Date endTime) throws Exception;

	List<AuditLog> listByQueryParameters(Date startDate, Date endDate, String[] actionTypes, Integer start, Integer size);

	AuditLog getAuditLogByActionId(int actionId);

	void initiate();
}
