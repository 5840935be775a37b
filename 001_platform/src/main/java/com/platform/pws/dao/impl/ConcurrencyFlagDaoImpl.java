/*
 * Keeps one database row per AvailableKeys value and uses its in-progress flag as a lock shared by
 * every process using the same database, for LSF and HA configuration work. initiate creates or
 * resets each row to false in a session of its own. The lockedUpdate methods claim a flag under a
 * row lock, and the unlock methods clear it. Every lookup goes through getByFlagKey.
 */
package com.platform.pws.dao.impl;

import com.platform.gui.framework.db.dao.GenericBaseDao;
import com.platform.pws.dao.ConcurrencyFlagDao;
import com.platform.pws.model.ConcurrencyFlag;
import com.platform.pws.model.ConcurrencyFlag.AvailableKeys;

import java.util.List;
import java.util.UUID;

import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;

public class ConcurrencyFlagDaoImpl extends GenericBaseDao<ConcurrencyFlag, String> implements ConcurrencyFlagDao {

	@Override
	public void initiate() {
		
		// Every key is reset to false, so a flag left true by an interrupted run is cleared, and a
		// key with no row gets one.
		for (AvailableKeys flagKey : AvailableKeys.values()) {
			saveOrUpdateByFlagKey(flagKey,false);
			
		}
	}

	/**
	 * lock concurrencyFlag
	 */
	private boolean lockedUpdateConcurrencyFlag(AvailableKeys flagKey) {
		
		ConcurrencyFlag concurrencyFlag = getByFlagKey(flagKey);
		// A cheap check before locking: a missing row or a flag someone already claimed fails at
		// once.
		if (null == concurrencyFlag || concurrencyFlag.isInProgress()) {
			return false;
		}else{
			// UPGRADE_NOWAIT asks the database to lock the row without waiting for another holder,
			// and the reload sees any claim made since the first read.
			getHibernateTemplate().refresh(concurrencyFlag, LockMode.UPGRADE_NOWAIT);//lock and reload
			if(concurrencyFlag.isInProgress()){//discover the changed
				return false;
			}
			
			concurrencyFlag.setInProgress(true);
			update(concurrencyFlag);//because it locked, the lock will release after this transaction.
			
			return true;
		}
	}
	/**
	 * Sets the flag without a row lock, and does nothing if the row is missing.
	 */
	private void updateConcurrencyFlag(AvailableKeys flagKey,boolean doing) {
		ConcurrencyFlag concurrencyFlag = getByFlagKey(flagKey);
		if (null == concurrencyFlag) {
			return;
		}else{
			concurrencyFlag.setInProgress(doing);
			update(concurrencyFlag);
		}

	}

	@Override
	public boolean lockedUpdateLSFConfigInProgress(){
		return lockedUpdateConcurrencyFlag(AvailableKeys.LSF_CONFIG_INPROGRESS);
	}
	@Override
	public void unlockLSFConfigInProgress(){
		updateConcurrencyFlag(AvailableKeys.LSF_CONFIG_INPROGRESS,false);
	}
	
	@Override
	public boolean lockedUpdateHaConfigInProgress(){
		return lockedUpdateConcurrencyFlag(AvailableKeys.HA_CONFIG_INPROGRESS);
	}
	@Override
	public void unlockHaConfigInProgress(){
		updateConcurrencyFlag(AvailableKeys.HA_CONFIG_INPROGRESS,false);
	}
	
	private void saveOrUpdateByFlagKey(AvailableKeys flagKey,boolean doing){
		if(flagKey==null){
			return ;
		}
		
		/***get or build the ConcurrencyFlag start***/
		boolean isSave=false;
		ConcurrencyFlag concurrencyFlag = getByFlagKey(flagKey);
		if(null == concurrencyFlag){
			concurrencyFlag =  new ConcurrencyFlag();//build a new one
			concurrencyFlag.setFlagKey(flagKey);
			concurrencyFlag.setInProgress(doing);
			
			// A random UUID string minus its four hyphens is 32 hex characters, which becomes the
			// row id.
			String uuid = UUID.randomUUID().toString().replace("-", "");//build id
			if(uuid.length()>32)
				uuid = uuid.substring(0, 31);
			
			concurrencyFlag.setId(uuid);						
			
			isSave=true;//it's a new one, do save
		}else{//set value to it and do update
			concurrencyFlag.setInProgress(doing);
		}
		/***get or build the ConcurrencyFlag end***/
		
		//now saveOrUpdate ConcurrencyFlag
		Session s = null;
		Transaction t = null;
		// A separate session and transaction commit each flag by itself. A failure is logged and
		// rolled back but not rethrown, so initiate goes on with the remaining keys.
		try {
			s = this.getSessionFactory().openSession();
			t = s.beginTransaction();
			if (isSave) {
				s.save(concurrencyFlag);
			} else {
				s.update(concurrencyFlag);
			}
			t.commit();
		} catch (Exception e) {
			logger.error(e);
			if (t != null)
				t.rollback();
		} finally {
			if (s != null)
				s.close();
		}
		
	}
	
	private ConcurrencyFlag getByFlagKey(AvailableKeys flagKey){
		if(flagKey==null){
			return null;
		}
		DetachedCriteria detachedCriteria = DetachedCriteria.forClass(ConcurrencyFlag.class);
		detachedCriteria.add(Property.forName("flagKey").eq(flagKey));		
		List<ConcurrencyFlag> concurrencyFlagList = this.getHibernateTemplate().findByCriteria(detachedCriteria);
		// Zero or several matching rows both give null, so a duplicated key makes its flag
		// impossible to lock and reads as not in progress.
		if(concurrencyFlagList.size()==1){
			return concurrencyFlagList.get(0);
		}else{
			return null;
		}
	}

	
	/**
	 * Reads without a lock, so the answer may already be stale when the caller acts on it.
	 */
	@Override
	public boolean isLSFConfigInProgress() {
		ConcurrencyFlag concurrencyFlag = getByFlagKey(AvailableKeys.LSF_CONFIG_INPROGRESS);
		if(concurrencyFlag==null){
			return false;
		}else{
			return concurrencyFlag.isInProgress();
		}
	
	}

	@Override
	public boolean isHaConfigInProgress() {
		ConcurrencyFlag concurrencyFlag = getByFlagKey(AvailableKeys.HA_CONFIG_INPROGRESS);
		if(concurrencyFlag==null){
			return false;
		}
		return concurrencyFlag.isInProgress();
	}

}
