/*
 * Contract for adding, deleting and listing audit-log entries, with a bulk delete keyed on a date.
 */
package com.platform.pws.service;

import com.platform.pws.model.audit.AuditLog;

import java.util.Date;
import java.util.List;

public interface AuditLogService {
	public void add(AuditLog auditLog);

	public void delete(AuditLog auditLog);

	public void deleteAll(AuditLog... auditLogs);

	public int batchDelete(Date date) throws Exception;

	/**
	 * Filters by a Date range and type names. offset and size are boxed Integers, so an
	 * implementation can receive null for either.
	 */
	public List<AuditLog> listByQueryParameters(Date startDate, Date endDate,
                                                String[] types, Integer offset, Integer size);

	public List<AuditLog> list();

    public List<AuditLog> list(String dateFrom, String dateTo);
    
    /**
     * Here the date bounds arrive as strings, with an int start index and page size for paging.
     */
    public List<AuditLog> list(String dateFrom, String dateTo, int startIndex, int pageSize);
}
