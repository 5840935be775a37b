/*
 * Reads, repairs and purges AuditLog rows through Hibernate. A bulk HQL delete runs inside its own
 * transaction, and a date-and-type filter builds a DetachedCriteria. A lookup by asynchronous
 * action id returns one log or null. A repair pass turns every log still at response code 202 into
 * a failed 500 entry. All methods use the session or template supplied by GenericBaseDao.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.AuditLogDao;
import com.platform.pws.interceptor.AuditLogInterceptor;
import com.platform.pws.model.audit.AuditLog;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.TimestampType;

public class AuditLogDaoImpl extends GenericBaseDao<AuditLog, String> implements AuditLogDao {

        @Override
        public int batchDelete(Date endTime) throws Exception {
        	// Stays -1 when endTime is null, so callers can tell that no delete ran from a real
        	// count of zero.
        	int result = -1;
        	if (null != endTime) {
        		String hqlDelete = "delete from AuditLog where auditLogTime <= :endtime";
        		Transaction tx = null;
        		try {
        			tx = this.getSession().beginTransaction();
        			Query query = this.getSession().createQuery(hqlDelete);
        			// Binds the value as a timestamp so the time of day counts in the comparison,
        			// not only the date.
        			query.setParameter("endtime", endTime, TimestampType.INSTANCE);
        			result = query.executeUpdate();
        			tx.commit();
        		} catch (Exception e) {
        			if (tx != null) {
        				tx.rollback();
        			}
        			throw e;
        		}
        	}
        	return result;
        }

        @Override
        public List<AuditLog> listByQueryParameters(Date startDate, Date endDate,
        		String[] actionTypes, Integer start, Integer size) {
        	DetachedCriteria criteria = DetachedCriteria.forClass(AuditLog.class);
        
        	Criteria exeCriteria = criteria.getExecutableCriteria(this.getSession());
        	if (null != startDate) {
        		criteria.add(Restrictions.ge("auditLogTime", startDate));
        	}
        	if (null != endDate) {
                    // Clones the date first so that shifting the hour does not change the caller's
                    // Date object.
                    Date realEndDate = (Date) endDate.clone();
                    // Hour 24 rolls the date over to the next day. For example, an end date at
                    // 00:00 becomes 00:00 of the following day, so entries from the whole end day
                    // pass the le bound.
                    realEndDate.setHours(24);
        	    criteria.add(Restrictions.le("auditLogTime", realEndDate));
        	}
        	if (null != actionTypes) {
        		criteria.add(Restrictions.in("actionType", actionTypes));
        	}
        	// start counts from 1, so a start of 1 maps to offset 0; null or non-positive values
        	// leave the offset unset.
        	if (null != start && start > 0) {
        		exeCriteria.setFirstResult(start - 1);
        	}
        	if (null != size && size > 0) {
        		exeCriteria.setMaxResults(size);
        	}
        	return this.getHibernateTemplate().findByCriteria(criteria);
        }
            
        @Override
	public AuditLog getAuditLogByActionId(int actionId) {
		AuditLog al = null;
		String hql = "select auditlog from AuditLog as auditlog where auditlog.asyncActionId=:configInfoId";
		Query query = this.getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		query.setInteger("configInfoId", actionId);
		@SuppressWarnings("unchecked")
		List<AuditLog> acLists = query.list();
		// Returns null when there is no match and also when there is more than one; only a single
		// match is returned.
		if (acLists.size() == 1) {
			al = acLists.get(0);
		}
		return al;
	}
		
	@Override
	public void initiate() {
		// Selects every log whose response code is 202. Each one is rewritten as 500, the
		// processing prefix in its description is swapped for the failed prefix, its time is
		// restamped, and the row is saved one by one.
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(AuditLog.class)
			.add(Property.forName("responseCode").eq(202));
		List<AuditLog> acLists = this.getHibernateTemplate().findByCriteria(detachedCriteria);
		for(AuditLog ac : acLists) {
			ac.setResponseCode(500);
			String description = ac.getDescription();
			description = description.replace(AuditLogInterceptor.getProcessingPrefix(), AuditLogInterceptor.getFailedPrefix());
			ac.setDescription(description);
			ac.setAuditLogTime(new Date());
			this.saveOrUpdate(ac);
		}
	}
	
}
