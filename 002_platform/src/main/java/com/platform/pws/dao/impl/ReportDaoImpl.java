/*
 * Runs caller-supplied HQL for report jobs and queue pend times, and saves or deletes lists of
 * jobs. Each list operation opens its own session and transaction, commits the whole batch at
 * once, and closes the session in finally.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.ReportDao;
import com.platform.pws.model.job.PWSReportJob;
import com.platform.pws.model.queue.QueueTime;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ReportDaoImpl extends GenericBaseDao<PWSReportJob, String> implements ReportDao {

	@SuppressWarnings("unchecked")
	@Override
	public List<PWSReportJob> findJobs(String hql) {
		// Runs the HQL string exactly as given. The element type is only assumed by the unchecked
		// cast, so the query must select PWSReportJob rows.
		return this.getHibernateTemplate().find(hql);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<QueueTime> findQueuePendTimes(String hql) {
		return this.getHibernateTemplate().find(hql);
	}

	@Override
	public void save(List<PWSReportJob> entities) {
		// A null or empty list returns at once, without opening a session.
		if (CollectionUtils.isEmpty(entities)) {
			return;
		}
		Session s = null;
		Transaction t = null;
		try {
			// Opens a new session instead of using the current one, so this method owns it and
			// must close it in finally.
			s = this.getSessionFactory().openSession();
			t = s.beginTransaction();
			for (PWSReportJob entity : entities) {
				s.saveOrUpdate(entity);
			}
			t.commit();
		} catch (Exception e) {
			logger.error(e);
			if (t != null) {
				t.rollback();
			}
		} finally {
			if (s != null) {
				s.close();
			}
		}
	}

	@Override
	public void deleteAll(List<PWSReportJob> entities) {
		// A null or empty list returns at once, without opening a session.
		if (CollectionUtils.isEmpty(entities)) {
			return;
		}
		Session s = null;
		Transaction t = null;
		try {
			s = this.getSessionFactory().openSession();
			t = s.beginTransaction();
			for (PWSReportJob entity : entities) {
				s.delete(entity);
			}
			t.commit();
		} catch (Exception e) {
			logger.error(e);
			if (t != null) {
				t.rollback();
			}
		} finally {
			if (s != null) {
				s.close();
			}
		}
	}

}
