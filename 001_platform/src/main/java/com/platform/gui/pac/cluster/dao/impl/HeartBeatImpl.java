package com.platform.gui.pac.cluster.dao.impl;

import com.platform.gui.framework.PMCConfig;
import com.platform.gui.pac.cluster.dao.HeartBeatDao;
import com.platform.gui.pac.cluster.model.FileEditing;
import com.platform.gui.pac.cluster.util.ClusterHelper;
import com.platform.gui.pac.job.db.JobDataDBManage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class HeartBeatImpl implements HeartBeatDao{
	private Logger logger = Logger.getLogger(HeartBeatImpl.class);
	
	@Override
	public void doHeartBeat(String sessionId, String fileName, String userName) {
    	Connection conn=null;
		PreparedStatement pStmt = null;
		ResultSet  res = null;
		

		try {
			JobDataDBManage.getInstance();
			BasicDataSource dataSource = JobDataDBManage.getDataSource();      
			conn = dataSource.getConnection();        				

			// This check opens its own connection and may delete a stale record, in which case
			// hasRecord is reported false and the record is inserted again.
			FileEditing fd = isEditing(fileName,sessionId);
			String  sql ="";	
			if(fd.isHasRecord()){
				sql=" UPDATE FILE_LOCKING set LAST_EDIT_TIME=? WHERE RECORD_ID=?";
				pStmt = conn.prepareStatement(sql);
				pStmt.setLong(1, System.currentTimeMillis());
				// The update matches on RECORD_ID only, so it refreshes the time whatever session
				// owns the record.
				pStmt.setString(2, fileName);
			}else{
				sql = "INSERT INTO FILE_LOCKING (RECORD_ID,SESSION_ID,USER_NAME,LAST_EDIT_TIME) VALUES (?,?,?,?)";
				pStmt = conn.prepareStatement(sql);
				int i = 1;
				pStmt.setString(i++, fileName);
				pStmt.setString(i++, sessionId);
				pStmt.setString(i++, userName);
				pStmt.setLong(i++, System.currentTimeMillis());
			}
			pStmt.executeUpdate();
		} catch (Exception e){
			logger.error("error to update heart beat time: "+e.getMessage());
		} finally {
			ClusterHelper.freeDBResource(conn, pStmt, res);
		}
	}

	/**
	 * Return a FileEditing from the database; Check if this file is being edited by a user.
	 * The process includes check if the last edit time exceeded the heartbeat interval,
	 * or the session id is the same as the current session.
	 */
	@Override
	public FileEditing isEditing(String fileName,String CurrentSessionId) {
    	Connection conn=null;
		PreparedStatement pStmt = null;
		ResultSet  res = null;
		FileEditing fd = new FileEditing();
		try {
			JobDataDBManage.getInstance();
			BasicDataSource dataSource = JobDataDBManage.getDataSource();      
			conn = dataSource.getConnection();        
			String sql =" SELECT RECORD_ID,SESSION_ID,LAST_EDIT_TIME from FILE_LOCKING where RECORD_ID=?";
			pStmt = conn.prepareStatement(sql);
			pStmt.setString(1, fileName);
			res = pStmt.executeQuery();
			if(res.next()){
				fd.setHasRecord(true);
				String sessionId = res.getString("SESSION_ID");
				long lastEditTime = res.getLong("LAST_EDIT_TIME");
				long currentTime = System.currentTimeMillis();
				int interval;
				try {
					// A missing parameter falls back to 60 seconds; a value that is not an integer
					// is logged and also gives 60.
					String intervalStr = PMCConfig.getInstance().getParamValueByName("HeartBeatInterval");
					if (null == intervalStr) {
						intervalStr = "60";
					}
					interval = Integer.valueOf(intervalStr);
				} catch (Exception e) {
					logger.error("Error to parse parameter HeartBeatInterval: "
							+ e.getMessage());
					logger.error("Use default heart beat interval: 60s");
					interval = 60;
				}
				// With the default of 60 seconds, a record counts as stale after 70000 ms without
				// a heartbeat.
				long editInterval = interval * 1000L + 10000L; // Heart Beat Interval + 10s of buffer.
				if(currentTime-lastEditTime > (editInterval)){
					fd.setEditing(false);
					// A stale record is deleted here, so the caller sees no editor and no record.
					removeRecord(fileName,sessionId);
					fd.setHasRecord(false);
				}else{
					if(sessionId.equals(CurrentSessionId)){
						fd.setEditing(false);
					}else{
						// The second query reuses the connection; the first statement is closed
						// here because only the last pStmt and res reach freeDBResource.
						if(pStmt!=null){pStmt.close();}
						sql ="SELECT SESSION_ID,USER_NAME from PAC_USERS_SESSIONS where SESSION_ID=?";
						pStmt = conn.prepareStatement(sql);
						pStmt.setString(1, sessionId);
						res = pStmt.executeQuery();
						// The record only blocks others while its session is still listed in
						// PAC_USERS_SESSIONS; an orphaned record is removed.
						if(res.next()){
							fd.setEditing(true);
							fd.setEditUser(res.getString("USER_NAME"));
						}else{
							fd.setEditing(false);
							removeRecord(fileName,sessionId);
							fd.setHasRecord(false);
						}
					}
				}
			}else{
				fd.setEditing(false);
				fd.setHasRecord(false);		
			}
		} catch (Exception e){
			logger.error("error to update heart beat in server: "+e.getMessage());
		} finally {
			ClusterHelper.freeDBResource(conn, pStmt, res);
		}		
		return fd;
	}

	/**
	 * Remove the file edit record from Database, given corresponding session id and filename.
	 */
	@Override
	public void removeRecord(String fileName, String CurrentSessionId) {
		Connection conn=null;
		PreparedStatement pStmt = null;
		ResultSet  res = null;
		String delSql="DELETE FROM FILE_LOCKING WHERE RECORD_ID=? and SESSION_ID=?";
		try {
			JobDataDBManage.getInstance();
			BasicDataSource dataSource = JobDataDBManage.getDataSource();      
			conn = dataSource.getConnection();        
			pStmt  = conn.prepareStatement(delSql);
			pStmt.setString(1, fileName);
			pStmt.setString(2, CurrentSessionId);
			pStmt.executeUpdate();
		} catch (SQLException e) {
			logger.error("Error to remove record: "+e.getMessage());
		}catch (Exception e) {
			logger.error("Error to remove record: "+e.getMessage());
		}finally {
			ClusterHelper.freeDBResource(conn, pStmt, res);
		}		
	}
}
