/*
 * Contract for storing and reading action records and their audit-log entries, with a bulk delete
 * keyed on a date.
 */
package com.platform.pws.service;

import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.model.audit.AuditLog;

import java.util.Date;

public interface ActionService {
    public int addRecord(ActionConfig config); 
    public void updateRecord(ActionConfig config); 
    public int batchDelete(Date date) throws Exception;
    public ActionConfig getActionResult(int id);
    public void saveAuditLog(AuditLog logEntity);
    public AuditLog getAuditLog(int id);
}
