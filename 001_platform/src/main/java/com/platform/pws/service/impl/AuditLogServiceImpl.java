/*
 * Exposes audit-log storage, listing and deletion by forwarding every call unchanged to an
 * AuditLogDao. The DAO is supplied through setAuditLogDao and must be set before any other method
 * runs, since no method checks it for null. Each method passes its arguments through, so paging,
 * sorting and date filtering follow whatever the DAO does with them.
 */
package com.platform.pws.service.impl;

import com.platform.pws.dao.AuditLogDao;
import com.platform.pws.model.audit.AuditLog;
import com.platform.pws.service.AuditLogService;

import java.util.Date;
import java.util.List;

public class AuditLogServiceImpl implements AuditLogService {

    private AuditLogDao auditLogDao;
    
    public void setAuditLogDao(AuditLogDao dao){
    	this.auditLogDao=dao;
    }
    
    @Override
    public void add(AuditLog audit) {
        auditLogDao.save(audit);
    }

    @Override
    public void delete(AuditLog audit) {
        auditLogDao.delete(audit);
    }
    
    /**
     * The varargs are handed to the DAO as one array; a call with no arguments passes an empty
     * array.
     */
    @Override
    public void deleteAll(AuditLog... audits) {
        auditLogDao.deleteAll(audits);
    }
    
    @Override
    public List<AuditLog> listByQueryParameters(Date startDate, Date endDate,
			String[] actionTypes, Integer start, Integer size) {
		return auditLogDao.listByQueryParameters(startDate, endDate, actionTypes,
				start, size);
	}
    
    
    @Override
    public List<AuditLog> list(){
    	return auditLogDao.list();
    }
    
    @Override
    public List<AuditLog> list(String column,String direction) {    
        return auditLogDao.list(column, direction);
    } 
    
    @Override
    public List<AuditLog> list(String column, String direction, int offset,
            int maxResults) {   
        return auditLogDao.list(column, direction, offset, maxResults);
    }

    /**
     * Returns the count reported by the DAO and lets its exceptions propagate to the caller.
     */
    @Override
    public int batchDelete(Date endTime) throws Exception {        
        return auditLogDao.batchDelete(endTime);
    }  

    
}
