/*
 * Passes action-record and audit-log operations straight through to two DAOs and adds no logic of
 * its own. Both DAOs arrive through setters and must be set before any method is called, because
 * each method dereferences its DAO field without a null check. Action methods use ActionDao, and
 * the two audit methods use AuditLogDao.
 */
package com.platform.pws.service.impl;

import com.platform.pws.dao.ActionDao;
import com.platform.pws.dao.AuditLogDao;
import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.model.audit.AuditLog;
import com.platform.pws.service.ActionService;

import java.util.Date;

public class ActionServiceImpl implements ActionService {

	private ActionDao actionDao;
	private AuditLogDao auditLogDao;
	
	public void setAuditLogDao(AuditLogDao auditLogDao) {
		this.auditLogDao = auditLogDao;
	}

	public void setActionDao(ActionDao actionDao) {
		this.actionDao = actionDao;
	}

	@Override
	public int addRecord(ActionConfig config) {
		return actionDao.addRecord(config);
	}

	@Override
	public void updateRecord(ActionConfig config) {
		actionDao.updateRecord(config);        
	}
 
    @Override
    public int batchDelete(Date endTime) throws Exception {        
        return actionDao.batchDelete(endTime);
    } 

	@Override
	public ActionConfig getActionResult(int actionId) {
		return actionDao.getActionResult(actionId);
	}

	
	/**
	 * Uses saveOrUpdate, so the same call stores a new audit entry or updates one already
	 * persisted.
	 */
	@Override
	public void saveAuditLog(AuditLog auditInDB) {
		auditLogDao.saveOrUpdate(auditInDB);
	}

	/**
	 * Looks up the audit entry tied to an asynchronous action by that action's id.
	 */
	@Override
	public AuditLog getAuditLog(int asyncActionId) {
		return auditLogDao.getAuditLogByActionId(asyncActionId);
	}

}
