/*
 * Declares report-job persistence: two finders that run caller-supplied HQL, and batch save and
 * delete over job lists.
 */
package com.platform.pws.dao;

import com.platform.gui.framework.db.dao.BaseDao;
import com.platform.pws.model.job.PWSReportJob;
import com.platform.pws.model.queue.QueueTime;

import java.util.List;

public interface ReportDao extends BaseDao<PWSReportJob, String> {

	List<PWSReportJob> findJobs(String hql);
	List<QueueTime> findQueuePendTimes(String hql);
	void save(List<PWSReportJob> jobs);
	void deleteAll(List<PWSReportJob> expired);
}
