/*
 * Stores and queries audit log rows through the Hibernate session and template inherited from
 * GenericBaseDao. batchDelete removes every row up to a timestamp inside its own transaction,
 * listByQueryParameters filters by date range and action types, and getAuditLogByActionId fetches
 * the single row tied to an async action id. initiate turns every entry still at response code 202
 * into a failure.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.AuditLogDao;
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
	
	/**
	 * Delete all the records,which are before the endTime
	 * @param endTime the audit collect timestamp is before end time, then it'll be deleted. If null return -1
	 * 
	 */
	@Override
	public int batchDelete(Date endTime)throws Exception{ 
		// -1 marks a null endTime, so callers can tell it apart from a delete that matched 0 rows.
		int result=-1;
		if(null!=endTime){
			String hqlDelete = "delete from AuditLog where auditLogTime <= :endtime";
			Transaction tx = null;
			try {
				tx = getSession().beginTransaction();
				Query query = getSession().createQuery(hqlDelete);
				// Binding as a timestamp keeps the time of day, and with <= a row logged exactly
				// at endTime is also deleted.
				query.setParameter("endtime", endTime, TimestampType.INSTANCE);
				result = query.executeUpdate();
				tx.commit();
			} catch (Exception e) {
				// tx stays null when beginTransaction itself throws, so rollback runs only for a
				// started transaction; the exception is always rethrown.
				if(tx!=null){
					tx.rollback();
				}
				throw e;
			}
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<AuditLog> listByQueryParameters(Date startDate, Date endDate, String[] actionTypes, Integer start, Integer size) {
		DetachedCriteria criteria = DetachedCriteria.forClass(AuditLog.class);
		Criteria exeCriteria = criteria.getExecutableCriteria(this.getSession());//get criteria
		if (null != startDate) {
			criteria.add(Restrictions.ge("auditLogTime", startDate));
		}
		if (null != endDate) {
			//include end date
			Date realEndDate = (Date)endDate.clone();
			realEndDate.setHours(24);
			criteria.add(Restrictions.le("auditLogTime", realEndDate));
		}
		if (null != actionTypes) {
			criteria.add(Restrictions.in("actionType", actionTypes));
		}
		if (null != start && start > 0) {
			// start counts from 1: start 3 is passed to exeCriteria as first result 2, while null,
			// zero or negative start leaves it unset.
			exeCriteria.setFirstResult(start - 1);
		}
		if (null != size && size > 0) {
			exeCriteria.setMaxResults(size);
		}
		return getHibernateTemplate().findByCriteria(criteria);
	}

	@Override
	public AuditLog getAuditLogByActionId(int actionId) {
		AuditLog al = null;
		String hql = "select auditlog from AuditLog as auditlog where auditlog.asyncActionId=:configInfoId";
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		query.setInteger("configInfoId", actionId);
		@SuppressWarnings("unchecked")
		List<AuditLog> acLists = query.list();
		// Only a single match is returned; zero or several matches give null.
		if (acLists.size() == 1) {
			al = acLists.get(0);
		}
		return al;		
	}

	@Override
	public void initiate() {
		
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(AuditLog.class);
		detachedCriteria.add(Property.forName("responseCode").eq(202));
		@SuppressWarnings("unchecked")
		List<AuditLog> acLists = getHibernateTemplate().findByCriteria(detachedCriteria);
		// Each entry is set to 500, its description is prefixed with "Failed to ", its time is
		// reset to now, and it is saved one by one.
		for (AuditLog ac : acLists) {
			ac.setResponseCode(500);
			String description = ac.getDescription();
			description = "Failed to " + description;
			ac.setDescription(description);
			ac.setAuditLogTime(new Date());
			saveOrUpdate(ac);
		}	
	}
}
