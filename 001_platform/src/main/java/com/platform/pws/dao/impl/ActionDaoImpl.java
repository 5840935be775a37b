/*
 * Persists ActionConfig records with Hibernate. batchDelete bulk-deletes records by finish time,
 * addRecord and updateRecord save records under this instance's lock, and getActionResult looks a
 * record up by action id. initiate marks records still at response code 200 as interrupted with
 * code 500. addRecord returns the highest actionId in the table, read right after its own save.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.ActionDao;
import com.platform.pws.model.action.ActionConfig;
import com.platform.pws.util.PWSUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.type.TimestampType;

public class ActionDaoImpl extends GenericBaseDao<ActionConfig, String> implements ActionDao {
	
	/**
	 * Delete all the records,which are before the endTime.
	 * @param endTime the record collect timestamp is before end time, then it'll be deleted, if null return -1
	 * 
	 */
	@Override
	public int batchDelete(Date endTime) throws Exception{
		int result=-1;
		// A null endTime skips the delete and returns -1, distinct from a count of 0.
		if(null!=endTime){
			String hqlDelete = "delete from ActionConfig where actionFinishTime <= :endtime";
			Transaction tx = null;
			try {
				tx = getSession().beginTransaction();
				Query query = getSession().createQuery(hqlDelete);
				// The timestamp binding keeps time of day; records finished exactly at endTime are
				// included by <=.
				query.setParameter("endtime", endTime, TimestampType.INSTANCE);
				result = query.executeUpdate();
				tx.commit();
			} catch (Exception e) {
				// Rollback only when beginTransaction succeeded; the exception is rethrown after
				// it.
				if(tx!=null){
					tx.rollback();
				}
				throw e;
			}
		}
		return result;
	}
	
	@Override
	public synchronized int addRecord(ActionConfig config){
		// synchronized on the instance, so the save and the max(actionId) read of one addRecord
		// never interleave with another addRecord or updateRecord on this DAO.
		saveOrUpdate(config);
		String hql = "select max(actionId) from ActionConfig as actionConfig";
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		
		@SuppressWarnings("unchecked")
		List<Integer> list = query.list();
		
		// The aggregate query yields one row, whose Integer is unboxed to the int result.
		return list.get(0);
	}
	
	@Override
	public synchronized void updateRecord(ActionConfig config){
		saveOrUpdate(config);
	}
	
	@Override
	public ActionConfig getActionResult(int actionId) {
		ActionConfig ac = null;
		String hql = "select actionConfig from ActionConfig as actionConfig where actionConfig.actionId=:configInfoId";
		Query query = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(hql);
		query.setInteger("configInfoId", actionId);
		@SuppressWarnings("unchecked")
		List<ActionConfig> acLists = query.list();
		// Exactly one match is returned; none or duplicates give null.
		if (acLists.size() == 1) {
			ac = acLists.get(0);
		}
		return ac;		
	}

	@Override
	public void initiate() {
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(ActionConfig.class);
		detachedCriteria.add(Property.forName("responseCode").eq(200));
		@SuppressWarnings("unchecked")
		List<ActionConfig> acLists = getHibernateTemplate().findByCriteria(detachedCriteria);
		for (ActionConfig ac : acLists) {
			ac.setResponseCode(500);
			// The message comes from key error.action.interrupted in the default locale, with the
			// record's request URI as its argument.
			ac.setResponseMessage(PWSUtil.getMessage("error.action.interrupted", Locale.getDefault(), ac.getRequestURI()));
			ac.setActionFinishTime(new Date());
			Session s = null;
			Transaction t = null;
			try{
				// Each record is saved in its own new session and transaction, so a failure is
				// logged and rolled back without stopping the loop, and finally always closes the
				// session.
				s = this.getSessionFactory().openSession();
				t = s.beginTransaction();
				s.saveOrUpdate(ac);
				t.commit();
			}catch (Exception e) {
				logger.error(e);
				if (t != null){
					t.rollback();
				}
			} finally {
	            if (s != null) {
	            	s.close();
	            }
	        }
		}
	}

}
