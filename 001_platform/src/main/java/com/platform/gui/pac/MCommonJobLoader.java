/*
 * Copies finished batch jobs older than a cutoff time from the live job tables into the finish
 * tables, and/or deletes them from the live tables, driven from the command line. main turns an
 * hour count into a cutoff Timestamp and calls moveRecords, which opens the shared connection,
 * gathers qualifying rows from three workload types (plain jobs, arrays and groups) and hands them
 * to batchExecution. Each row is an Object[4] of job id, array index, cluster name and insert
 * sequence, and batchExecution reads those positions directly. All SQL runs on the single dbConn,
 * which batchExecution closes when it finishes, so an instance serves one run.
 */
package com.platform.gui.pac;

import com.platform.gui.pac.util.MessageUtil;
import com.platform.perf.commons.datasourcetools.jdbc.DataSource;
import com.platform.perf.commons.datasourcetools.jdbc.DataSources;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Quickly move specifed finished jobs from LSF_LIVE_JOB to LSF_FINISH_JOB. 
 */
public class MCommonJobLoader{
	protected static final Logger logger = Logger.getLogger(MCommonJobLoader.class);
	/**
	 * Looked up lazily by connectDB; a non-null value means dbConn has already been opened.
	 */
	private DataSource datasource = null;
	/**
	 * Shared by every query and batch method; none of them opens their own connection, so
	 * connectDB must run first.
	 */
	private Connection dbConn = null;
    private PreparedStatement jobPS;
    /**
     * Rows per flushed batch; see the flush condition in batchExecution for how it splits the
     * list.
     */
    private int UPDATE_LIMIT = 1000;
    
    //dynamic sql 
	private static final String insert_LSF_FINISH_JOB_HOST = "INSERT INTO LSF_FINISH_JOB_HOST (cluster_name, job_id, job_array_index, submit_time, " 
			                                               + "host_name, slot_num, utime, stime, max_mem_usage, max_swap_usage, end_time) "
			                                               + "SELECT a.cluster_name, a.job_id, a.job_array_index, a.submit_time, b.exec_hostname, "
			                                               + "b.num_slots, b.ru_utime, b.ru_stime, b.mem_usage, b.swap_usage, a.end_time "
			                                               + "FROM LSF_LIVE_JOB a, LSF_LIVE_JOB_HOST_RES b " 
			                                               + "WHERE a.INSERT_SEQ = ? AND a.job_id = b.JOB_ID AND a.job_array_index = b.JOB_ARRAY_index AND a.cluster_name = b.CLUSTER_NAME"; 

	/**
	 * Copies every column of the one LSF_LIVE_JOB row matched by INSERT_SEQ in a single
	 * INSERT...SELECT, so no column data passes through Java.
	 */
	private static final String insert_LSF_FINISH_JOB = "INSERT INTO LSF_FINISH_JOB (JOB_ID, JOB_ARRAY_INDEX, JOB_NAME, "
			                    + "USER_NAME, JOB_NAME_FULL, QUEUE, SUBMIT_TIME, START_TIME, END_TIME, EXEC_HOSTSTR, "
			                    + "PRIORITY, FROM_HOST, COMMAND, IN_FILE, OUT_FILE, "
			                    + "PROJECT_NAME, CWD, EXECCWD, ASKHOSTSTR, APPLICATION, "
			                    + "DESCRIPTION, CLUSTER_NAME, SUBMIT_TIME_GMT, START_TIME_GMT, USER_GROUP, "
			                    + "JOB_GROUP, RES_REQ, EXIT_STATUS, FROM_HOST_CLUSTER, PEND_REASONS, "
			                    + "JOBPID, LICENSEPROJECT, RESERVETIME, ESTIMATEDRUNTIME, EXECHOME, "
			                    + "EXECUSER, MEM, SWAP, NTHREADS, PGIDSTR, "
			                    + "PIDSTR, JOB_STATUS, NUM_PROCESSORS, RU_UTIME, RU_STIME, "
			                    + "CPU_TIME, NUM_SLOTS, NUM_EXEC_PROCS, CPU_UTIL, WORKLOAD_TYPE, "
			                    + "DURATION, PATH, CREATE_TIME_GMT, GRAPHIC_SESSION_ID, GRAPHIC_HOST, "
			                    + "APPLICATION_NAME, PATH_ALIAS, NOTIFICATION, BPOST_MSG, RUNTIME, "
			                    + "FLOW_ID, END_TIME_GMT, PATH_REMOVABLE, INSERT_SEQ) "
			                    + "SELECT JOB_ID, JOB_ARRAY_INDEX, JOB_NAME, "
			                    + "USER_NAME, JOB_NAME_FULL, QUEUE, SUBMIT_TIME, START_TIME, END_TIME, EXEC_HOSTSTR, "
			                    + "PRIORITY, FROM_HOST, COMMAND, IN_FILE, OUT_FILE, "
			                    + "PROJECT_NAME, CWD, EXECCWD, ASKHOSTSTR, APPLICATION, "
			                    + "DESCRIPTION, CLUSTER_NAME, SUBMIT_TIME_GMT, START_TIME_GMT, USER_GROUP, "
			                    + "JOB_GROUP, RES_REQ, EXIT_STATUS, FROM_HOST_CLUSTER, PEND_REASONS, "
			                    + "JOBPID, LICENSEPROJECT, RESERVETIME, ESTIMATEDRUNTIME, EXECHOME, "
			                    + "EXECUSER, MEM, SWAP, NTHREADS, PGIDSTR, "
			                    + "PIDSTR, JOB_STATUS, NUM_PROCESSORS, RU_UTIME, RU_STIME, "
			                    + "CPU_TIME, NUM_SLOTS, NUM_EXEC_PROCS, CPU_UTIL, WORKLOAD_TYPE, "
			                    + "DURATION, PATH, CREATE_TIME_GMT, GRAPHIC_SESSION_ID, GRAPHIC_HOST, "
			                    + "APPLICATION_NAME, PATH_ALIAS, NOTIFICATION, BPOST_MSG, RUNTIME, "
			                    + "FLOW_ID, END_TIME_GMT, PATH_REMOVABLE, INSERT_SEQ "
			                    + "FROM LSF_LIVE_JOB A WHERE A.INSERT_SEQ = ?";
	
	/**
	 * Keyed on the job id, array index and cluster triple rather than INSERT_SEQ, so the host rows
	 * are matched by the same columns the host insert joins on.
	 */
	private static final String delete_LSF_LIVE_JOB_HOST = "DELETE FROM LSF_LIVE_JOB_HOST_RES WHERE job_id = ? AND job_array_index=? AND cluster_name = ?";

	/**
	 * Run once after all batches, removing host resource rows with no submit time regardless of
	 * the cutoff.
	 */
	private static final String delete_LSF_LIVE_JOB_HOST_NULL_VALUE = "DELETE FROM LSF_LIVE_JOB_HOST_RES WHERE submit_time IS NULL";
	
	private static final String delete_LSF_LIVE_JOB = "DELETE FROM LSF_LIVE_JOB WHERE insert_seq = ?";	

	//SQL for get JOB array group 
	private static final String job_sql="SELECT JOB_ID,JOB_ARRAY_INDEX,CLUSTER_NAME,INSERT_SEQ FROM LSF_LIVE_JOB A "
                                       +"WHERE A.workload_type='JOB' AND A.job_status IN ('DONE', 'DONE+PDONE', 'EXIT', 'PDONE', 'PERR', 'DONE+PERR') "
                                       +"AND A.end_time < ?";

	/**
	 * The first two parameters are both the cutoff: an ARRAY row qualifies only if it ended before
	 * the cutoff and no row with the same JOB_ID is still unfinished or ended after it, so an
	 * array moves only when all its elements are done.
	 */
	private static final String array_sql="SELECT A.JOB_ID,A.JOB_ARRAY_INDEX,A.CLUSTER_NAME,A.INSERT_SEQ FROM "
   		                             +"LSF_LIVE_JOB A "
		                             +"WHERE A.WORKLOAD_TYPE='ARRAY' "
		                             +"AND A.JOB_STATUS IN ('DONE', 'DONE+PDONE', 'EXIT', 'PDONE', 'PERR', 'DONE+PERR') "
		                             +"AND A.END_TIME <? "
		                             +"AND NOT EXISTS "
		                             +"(SELECT B.JOB_ID FROM LSF_LIVE_JOB B WHERE B.JOB_ID = A.JOB_ID AND B.WORKLOAD_TYPE='ARRAY' "
		                             +"AND (B.JOB_STATUS NOT IN ('DONE', 'DONE+PDONE', 'EXIT', 'PDONE', 'PERR', 'DONE+PERR') OR END_TIME > ?)) ";
	

	private static final String group_sql="select JOB_ID,JOB_ARRAY_INDEX,CLUSTER_NAME,INSERT_SEQ from LSF_LIVE_JOB where workload_type='GROUP' and end_time <= ? "
										 +"and job_group not in ("
										 +"SELECT distinct JOB_GROUP AS LIVE_JOB_GROUP FROM LSF_LIVE_JOB WHERE WORKLOAD_TYPE='GROUP'"
									     +" AND (JOB_STATUS NOT IN ('DONE', 'DONE+PDONE', 'EXIT', 'PDONE', 'PERR', 'DONE+PERR') OR END_TIME > ?))";
	
	/*
	 * Connect to DB
	 * 
	 */
	private void connectDB() throws SQLException {
		// Only the first call opens a connection; later calls reuse dbConn even if it was closed.
		if (null == datasource) {
			datasource = DataSources.getInstance().getDataSource("ReportDB");
			dbConn = datasource.getJDBCConnection();
		}
	}
	
	/**
	 * 
	 * get records which are needed to move from LIVE table
	 * 
	 * @param timestamp
	 * @return
	 */
	public List<Object[]> queryAllQualifiedRecordsFrom_LSF_LIVE_JOB(Timestamp timestamp) throws SQLException {
		// Results of the three queries are appended in order jobs, arrays, groups; no
		// de-duplication is done, since each query filters on a different workload_type.
		List<Object[]> insertSeq=new ArrayList<Object[]>();
				
		List<Object[]> _jobs = queryQualifiedRecords(timestamp, MCommonJobLoader.job_sql);
		insertSeq.addAll(_jobs);
		System.out.println("_jobs: "+insertSeq.size());
		
		List<Object[]> _arrays = queryQualifiedArrayRecords(timestamp, MCommonJobLoader.array_sql);
		System.out.println("_arrays: "+_arrays.size());
		insertSeq.addAll(_arrays);
		
		// Groups use a temporary-table path instead of a static SQL string, so no SQL text is
		// passed here.
		List<Object[]> _groups = queryQualifiedGroupRecords(timestamp);
		System.out.println("_groups: "+_groups.size());
		insertSeq.addAll(_groups);


		return insertSeq;
	}
	/**
	 * Works in two steps on the same connection: first a temporary table of every group that still
	 * has an unfinished entry or one ended after the cutoff, then the GROUP rows ended at or
	 * before the cutoff whose group is not in that table. A group therefore moves as a whole or
	 * not at all.
	 */
	private List<Object[]> queryQualifiedGroupRecords(Timestamp timestamp) throws SQLException{
		List<Object[]> seqs = new ArrayList<Object[]>();
		PreparedStatement jobPS = null;
		ResultSet rs = null;
		
		// The temporary table lives for the session of dbConn, so it is visible to the next
		// statement on the same connection only.
		String tempTableSql="CREATE TEMPORARY TABLE TEMP_LIVE_JOB_GROUP SELECT distinct JOB_GROUP AS LIVE_JOB_GROUP FROM LSF_LIVE_JOB WHERE WORKLOAD_TYPE='GROUP' AND (JOB_STATUS NOT IN ('DONE', 'DONE+PDONE', 'EXIT', 'PDONE', 'PERR', 'DONE+PERR') OR END_TIME > ?)";
		String gsql="select JOB_ID,JOB_ARRAY_INDEX,CLUSTER_NAME,INSERT_SEQ from LSF_LIVE_JOB where workload_type='GROUP' and end_time <= ? and job_group not in ( select * from TEMP_LIVE_JOB_GROUP)";
		
		try {
			jobPS = dbConn.prepareStatement(tempTableSql);
			jobPS.setTimestamp(1, timestamp);
			jobPS.execute();
			
			// Reassigning jobPS leaves the first statement unclosed here; only the second is
			// closed in finally.
			jobPS = dbConn.prepareStatement(gsql);
			jobPS.setTimestamp(1, timestamp);
			rs = jobPS.executeQuery();
			Object[] colValues = null;
			// Column order in the array is the contract batchExecution relies on: 0 job id, 1
			// array index, 2 cluster name, 3 insert sequence, with the longs boxed as Long for its
			// casts.
			while (rs.next()) {
				colValues = new Object[4];
				colValues[0] = rs.getLong("JOB_ID");
				colValues[1] = rs.getLong("JOB_ARRAY_INDEX");
				colValues[2] = rs.getString("CLUSTER_NAME");
				colValues[3] = rs.getLong("INSERT_SEQ");
				seqs.add(colValues);
			}
		} catch(Exception e) {
			// Rethrowing Exception still satisfies the SQLException signature because the try
			// block throws no other checked exception.
			throw e;
		} finally {
			if (rs != null) {
  			   rs.close();
			}
			if (jobPS != null) {
				 jobPS.close();
			}
		}
		return seqs;
	}
	
	/**
	 * Expects SQL with exactly two timestamp parameters, both bound to the same cutoff, as
	 * array_sql needs; an empty result returns an empty list.
	 */
	public List<Object[]> queryQualifiedArrayRecords(Timestamp timestamp, String sql) throws SQLException {
		List<Object[]> seqs=new ArrayList<Object[]>();
		PreparedStatement jobPS = null;
		ResultSet rs = null;
		try {
			jobPS=this.dbConn.prepareStatement(sql);
			jobPS.setTimestamp(1,timestamp);
			jobPS.setTimestamp(2,timestamp);
			rs=jobPS.executeQuery();
			Object[] colValues = null;
			while(rs.next()){
				colValues=new Object[4];
				colValues[0]=rs.getLong("JOB_ID");
				colValues[1]=rs.getLong("JOB_ARRAY_INDEX");
				colValues[2]=rs.getString("CLUSTER_NAME");
				colValues[3]=rs.getLong("INSERT_SEQ");
				seqs.add(colValues);
			}
		} catch(Exception e) {
			throw e;
		} finally {
			if (rs != null) {
  			   rs.close();
			}
			if (jobPS != null) {
				 jobPS.close();
			}
		}
		return seqs;
}	
	
	/**
	 * Expects SQL with one timestamp parameter, as job_sql needs; rows come back in the same
	 * four-column layout as the array and group queries.
	 */
	public List<Object[]> queryQualifiedRecords(Timestamp timestamp, String sql) throws SQLException {
		List<Object[]> seqs=new ArrayList<Object[]>();
		PreparedStatement jobPS = null;
		ResultSet rs = null;
		try {
			jobPS=this.dbConn.prepareStatement(sql);
			jobPS.setTimestamp(1,timestamp);
			rs=jobPS.executeQuery();
			Object[] colValues = null;
			while(rs.next()){
				colValues=new Object[4];
				colValues[0]=rs.getLong("JOB_ID");
				colValues[1]=rs.getLong("JOB_ARRAY_INDEX");
				colValues[2]=rs.getString("CLUSTER_NAME");
				colValues[3]=rs.getLong("INSERT_SEQ");
				seqs.add(colValues);
			}
		} catch(Exception e) {
			throw e;
		} finally {
			if (rs != null) {
  			   rs.close();
			}
			if (jobPS != null) {
				 jobPS.close();
			}
		}
		return seqs;
    }
	
		
	/*
	 * Query the finished jobs ended before the given time and move and/or delete them. 
	 * 
	 */
	public void moveRecords(final  Timestamp timestamp, final String action) throws SQLException {
		try {
			// Must come first, since every later method uses dbConn.
			connectDB();
			System.out.println(getMessage("mcommonjobloader.cli.query.insert_seq"));
	
			// Always includes all three workload types; the action only affects what
			// batchExecution does with the rows.
			List<Object[]> all_insertSEQs = queryAllQualifiedRecordsFrom_LSF_LIVE_JOB(timestamp);
			System.out.println(getMessage("mcommonjobloader.cli.query.finished.records.found", all_insertSEQs.size()));
			batchExecution(all_insertSEQs, action);
		} catch (SQLException e) {
			// An SQLException is logged and not rethrown, so main sees no error for database
			// failures inside this path.
			logger.error(e);
		} finally {
			if (jobPS != null) {
				jobPS.close();
			}
			if (dbConn != null) {
				dbConn.close();
			}
		}
	}
	
	/*
	 * Batch execute the query. 
	 * 
	 */
	public void batchExecution(List<Object[]> insertSeqs, String action) throws SQLException {
		// set auto commit to false
		this.dbConn.setAutoCommit(false);
		PreparedStatement ps_delete_live_job = null;
		PreparedStatement ps_delete_live_job_host = null;
		PreparedStatement ps_insert_finish_job = null;
		PreparedStatement ps_insert_finish_job_host = null;
		// Exactly one of the three flags is true for the actions main accepts; any other string
		// leaves all false, so no statements are prepared and the loop does nothing.
		boolean exeAll = action.equals("a");
		boolean exeMove = action.equals("m");
		boolean exeDel = action.equals("d");
		try {
		   System.out.println(getMessage("mcommonjobloader.cli.start.move.delete"));
		   // Statements are prepared only for the steps the action needs; the others stay null and
		   // are skipped by every later check and by the closing code.
		   if (exeAll || exeDel) {
				/* Prepare statement for delete job record from LSF_LIVE_JOB */ 
				ps_delete_live_job=this.dbConn.prepareStatement(delete_LSF_LIVE_JOB);
				/* Prepare statement for delete job host record from LSF_LIVE_JOB_HOST_RES */ 
				ps_delete_live_job_host=this.dbConn.prepareStatement(delete_LSF_LIVE_JOB_HOST);
		   }
		   if (exeAll || exeMove) {
				/* Prepare statement for insert job record to LSF_FINISH_JOB*/
				ps_insert_finish_job=this.dbConn.prepareStatement(insert_LSF_FINISH_JOB);
				/* Prepare statement for insert job record to LSF_FINISH_JOB_HOST*/
				ps_insert_finish_job_host = this.dbConn.prepareStatement(insert_LSF_FINISH_JOB_HOST);
		   }
			int size=insertSeqs.size();
			// Start time in milliseconds, later converted to whole seconds for the timing message.
			long ms = new Date().getTime();

			//put the query into batch...
			this.dbConn.setAutoCommit(false);
			System.out.println(getMessage("mcommonjobloader.cli.move.delete.records",size));
			
			for (int i = 0; i < size; i++) {
				 Object[] row=insertSeqs.get(i);
				 boolean insertFailed = false;
				 // Both inserts are bound to the insert sequence only, because each
				 // INSERT...SELECT finds its source rows itself.
				 if (exeAll || exeMove) {
					 ps_insert_finish_job_host.setLong(1, (Long)row[3]);
				     ps_insert_finish_job_host.addBatch();
				     ps_insert_finish_job.setLong(1, (Long)row[3]);
				     ps_insert_finish_job.addBatch();
				 }
				 if (exeAll || exeDel) {
					 // The host delete needs the triple from positions 0 to 2, while the job
					 // delete uses the insert sequence at position 3.
					 ps_delete_live_job_host.setLong(1, (Long)row[0]);
                     ps_delete_live_job_host.setLong(2, (Long) row[1]);
                     ps_delete_live_job_host.setString(3, String.valueOf(row[2]));
                     ps_delete_live_job_host.addBatch();
                     ps_delete_live_job.setLong(1, (Long)row[3]);
                     ps_delete_live_job.addBatch();
				 }
                 // Flushes at index 1000, 2000 and so on, and at the last row; for 2500 rows that
                 // is 1001 rows at i=1000, 1000 at i=2000 and 499 at i=2499. A single row flushes
                 // at i=0 because it is also the last.
                 if (i == size - 1 || (i > 0 && i % UPDATE_LIMIT == 0)) { 
                	 if (exeAll || exeMove) {
                		 // Each statement commits on its own and a failed batch is logged and
                		 // cleared; with action a a failed insert also drops the matching deletes
                		 // of that batch, so those jobs stay in the live table.
                		 try {    
				             // The host insert joins LSF_LIVE_JOB to LSF_LIVE_JOB_HOST_RES, so it
				             // must run before either delete in the same flush removes those rows.
				             ps_insert_finish_job_host.executeBatch();
				             this.dbConn.commit();
				             ps_insert_finish_job_host.clearBatch();
                		 } catch (Exception e) {
                		 	 logger.warn(e.getMessage());
                		 	 System.out.println("LSF_FINISH_JOB_HOST: "+e.getMessage());
                		 	 insertFailed = true;
                         	 ps_insert_finish_job_host.clearBatch();
                		 }
					     try{
				             ps_insert_finish_job.executeBatch();
				             this.dbConn.commit();				             
				             ps_insert_finish_job.clearBatch();
					     } catch (Exception e) {
                	 		logger.warn(e.getMessage());
                	 		System.out.println("LSF_FINISH_JOB: "+e.getMessage());
                	 		ps_insert_finish_job.clearBatch();
                	 		insertFailed = true;
					     }
                	 }
                	 // insertFailed can only be set inside this flush, so it reflects just the
                	 // current batch of inserts.
                	 if (insertFailed && exeAll) {
                		 ps_delete_live_job_host.clearBatch();
                		 ps_delete_live_job.clearBatch();
                	 } else if (exeAll || exeDel) {
        				 try {    
  				             // Host rows are deleted before the job rows; each delete commits on
  				             // its own, and a failure is logged and that batch cleared without
  				             // stopping the run.
  				             ps_delete_live_job_host.executeBatch();
				             this.dbConn.commit();
                         	 ps_delete_live_job_host.clearBatch();
        				} catch (Exception e) {
			                logger.warn(e.getMessage());
			                System.out.println("LSF_LIVE_JOB_HOST: "+e.getMessage());
			                ps_delete_live_job_host.clearBatch();
        				}
					    try{
				             ps_delete_live_job.executeBatch();
				             this.dbConn.commit();				             
				             ps_delete_live_job.clearBatch();
					    } catch (Exception e) {
                	 		logger.warn(e.getMessage());
                	 		System.out.println("LSF_LIVE_JOB: "+e.getMessage());
                	 		ps_delete_live_job.clearBatch();
					    }
                	 }                	 
                 }
			} 
			System.out.println(getMessage("mcommonjobloader.cli.records.moved.deleted",size));
			
			//do clean up 
			System.out.println(getMessage("mcommonjobloader.cli.delete.invalid.records.submittime.null"));
			// The cleanup runs for every action, including m, even though m prepares no delete
			// statements.
			PreparedStatement ps = this.dbConn.prepareStatement(delete_LSF_LIVE_JOB_HOST_NULL_VALUE);
			try{
			  ps.execute();
			  this.dbConn.commit();
			} catch(Exception e){
				//ignore this
				logger.warn(e.getMessage());
				System.out.println(e.getMessage());
			}finally{
				if (null != ps)
			       ps.close();
			}
			System.out.println(getMessage("mcommonjobloader.cli.invalid.records.deleted"));
			
			//done
			ms = (new Date().getTime() - ms) / 1000;
			// The elapsed time is whole seconds, truncated by the integer division above; a run
			// under one second reports 0.
			System.out.println(getMessage("mcommonjobloader.cli.all.moved.deleted.time.consumed",ms));		
		} catch (SQLException e) {
			logger.error(e);
	    } finally{
			if(null != ps_delete_live_job)
			    ps_delete_live_job.close();
			if(null != ps_delete_live_job_host)
			    ps_delete_live_job_host.close();
			if(null != ps_insert_finish_job)
			    ps_insert_finish_job.close();
			if(null != ps_insert_finish_job_host)
			    ps_insert_finish_job_host.close();
			// Closing the connection here means a second call on this instance reuses a closed
			// connection, since connectDB does not reopen it.
			if (null != this.dbConn)
			    this.dbConn.close();
	    }
	}
	
	/**
	 * Get msg by ID
	 * 
	 * @param msgid
	 * @return msg content
	 */
	public static String getMessage(String msgid) {
		// Any failure, such as a missing bundle or key, falls through to returning the message id
		// itself, so callers always get a printable string.
		try {
			Locale locale = Locale.getDefault();
			if (locale == null) {
				locale = new Locale("en");
			}
			// The bundle is looked up on every call; the base name is fixed, and only the default
			// locale picks the variant.
			ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.mcommon_jobloader", locale);

			return MessageUtil.getMessage(bundle, msgid, new String[0]);
		} catch (Exception e) {
			return msgid;
		}
	}
	
	/**
	 * Get msg by ID
	 * 
	 * @param msgid
	 * @return msg content
	 */
	public static String getMessage(String msgid, Object... arguments) {
		// Same lookup as the single-argument form, but the arguments are passed on for placeholder
		// substitution in the message.
		try {
			Locale locale = Locale.getDefault();
			if (locale == null) {
				locale = new Locale("en");
			}
			ResourceBundle bundle = ResourceBundle.getBundle("com.platform.gui.pac.mcommon_jobloader", locale);

			return MessageUtil.getMessage(bundle, msgid, arguments);
		} catch (Exception e) {
			return msgid;
		}
	}
	/**
	 * 
	 * Main class of job move. 
	 * 
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Defaults of 24 hours and action a.
		int time2Move = 24;
		String action="a";
        if(args != null){
		   // More than two arguments prints the usage text and exits without touching the
		   // database.
		   if(args.length > 2){
			   System.out.println(getMessage("mcommonjobloader.cli.args.invalid"));
			   System.out.println(getMessage("mcommonjobloader.cli.usage")+" mCommonLoader.sh num m|d|a ");
			   System.out.println("       num = "+getMessage("mcommonjobloader.cli.hours"));
			   System.out.println("       m = "+getMessage("mcommonjobloader.cli.m.description"));
			   System.out.println("       d = "+getMessage("mcommonjobloader.cli.d.description"));
			   System.out.println("       a = "+getMessage("mcommonjobloader.cli.a.description"));
			   System.out.println("       true|false = "+getMessage("mcommonjobloader.cli.remove.finish.job.from"));
			   return;
		   }
		   try {
			    // With no arguments args[0] throws, and with one argument args[1] throws; both
			    // land in the catch below and print the usage text.
			    time2Move=Integer.parseInt(args[0]);
			    action = args[1];
			    // Only the exact lowercase strings a, m and d are accepted; anything else prints
			    // usage and returns before connecting.
			    if(!action.equals("a") && !action.equals("m") && !action.equals("d")){
					   System.out.println(getMessage("mcommonjobloader.cli.args.invalid"));
					   System.out.println(getMessage("mcommonjobloader.cli.usage")+" mCommonLoader.sh num m|d|a ");
					   System.out.println("       num = "+getMessage("mcommonjobloader.cli.hours"));
					   System.out.println("       m = "+getMessage("mcommonjobloader.cli.m.description"));
					   System.out.println("       d = "+getMessage("mcommonjobloader.cli.d.description"));
					   System.out.println("       a = "+getMessage("mcommonjobloader.cli.a.description"));
					   return;
			    }
		   } catch (Exception e) {
			   System.out.println(getMessage("mcommonjobloader.cli.args.invalid"));
			   System.out.println(getMessage("mcommonjobloader.cli.usage")+" mCommonLoader.sh num m|d|a ");
			   System.out.println("       num = "+getMessage("mcommonjobloader.cli.hours"));
			   System.out.println("       m = "+getMessage("mcommonjobloader.cli.m.description"));
			   System.out.println("       d = "+getMessage("mcommonjobloader.cli.d.description"));
			   System.out.println("       a = "+getMessage("mcommonjobloader.cli.a.description"));
			   return;
		   }
		   System.out.println(getMessage("mcommonjobloader.cli.start.move.record"));
		   Date date = new Date();
		   long currentTime = date.getTime();
		   // Hours are converted to milliseconds and subtracted from now; 24 hours gives 24 * 3600
		   // * 1000 = 86,400,000 ms, so only jobs that ended over a day ago qualify.
		   long moveJobsBefore = currentTime - time2Move * 3600 * 1000L;
		   Timestamp moveJobTime = new Timestamp(moveJobsBefore);
		   // A fresh loader per run, because batchExecution closes the connection it holds.
		   MCommonJobLoader loader= new MCommonJobLoader();
		   try {
			   // Move the jobs that finished more than time2Move hours ago
			   loader.moveRecords(moveJobTime , action);
		   } catch (Exception e) {
			   // Only errors that escape moveRecords reach here; SQL errors inside it are already
			   // logged there and not rethrown.
			   System.err.append(e.getMessage());
			   logger.error(e);
		   }
		}
	}

}
