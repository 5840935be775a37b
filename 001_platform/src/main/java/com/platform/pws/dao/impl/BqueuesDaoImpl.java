/*
 * Reads LSFQueue rows through the current Hibernate session.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.BqueuesDao;
import com.platform.pws.model.dbdatamodel.queue.LSFQueue;

import java.util.List;

import org.hibernate.Query;

public class BqueuesDaoImpl extends GenericBaseDao<LSFQueue, String> implements BqueuesDao{
	
	@Override
	public List<LSFQueue> getLSFQueueList() {
		// The subquery picks the newest timeStampGMT, so only rows from the latest snapshot are
		// returned; an empty table gives an empty list.
		String hql = "from LSFQueue as queueListNew where queueListNew.timeStampGMT = (select max(queues.timeStampGMT) from LSFQueue as queues)";
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		@SuppressWarnings("unchecked")
		List<LSFQueue> queue = query.list();
		return queue;
	}
	
}
