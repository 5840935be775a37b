/*
 * Reads job, job group, job array and fair share data for the workload pages from the database
 * through a lazily created shared connection pool. List queries run through a WorkloadPagingUtil:
 * with database paging on, a count pass first narrows its table list to tables holding rows, then
 * the record query turns rows into Job objects and merges rows that share an array job id. Some
 * lookups query live and finished tables separately and add their totals. Fair share lookups group
 * records by queue and share account path, and the status count methods add into a caller's map,
 * logging failures.
 */
package com.platform.gui.pac.workload.db.impl;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.framework.db.util.DataSourceFactory;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.job.db.DBHelper;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.util.DateHelper;
import com.platform.gui.pac.workload.db.IWorkloadDao;
import com.platform.gui.pac.workload.model.FairShareInfo;
import com.platform.gui.pac.workload.model.JobGroupBean;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.pac.workload.util.AppContainerUtil;
import com.platform.gui.pac.workload.util.WorkloadPagingUtil;
import com.platform.gui.pac.workload.util.WorkloadUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Workload list DAO implement.
 * 
 */
public class WorkloadDaoImpl implements IWorkloadDao {

	private static Logger logger = Logger.getLogger(WorkloadDaoImpl.class);
	
	/**
	 * Per-user job group counts: live jobs plus finished jobs that ended at or after the bound
	 * time, each grouped by group and status. Bound in the order user, cluster, user, cluster, end
	 * time. Rows with an empty JOB_GROUP are left out.
	 */
	private static final String JOB_GROUP_QUERY_SQL_USER_1="(SELECT JOB_GROUP, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB " +
			"WHERE JOB_GROUP!='' AND USER_NAME=? AND CLUSTER_NAME=? group by JOB_GROUP, JOB_STATUS) " +
			"union all " +
			"(SELECT JOB_GROUP, JOB_STATUS, count(JOB_STATUS) num FROM LSF_FINISH_JOB " +
			"where JOB_GROUP!='' AND USER_NAME=? AND CLUSTER_NAME=? " +
			"AND END_TIME_GMT>=? group by JOB_GROUP, JOB_STATUS)";
	
	/**
	 * Per-user job group counts from the live table only, keeping rows that ended at or after the
	 * bound time or have no end time (zero or null); bound as user, cluster, end time.
	 */
	private static final String JOB_GROUP_QUERY_SQL_USER_2="SELECT JOB_GROUP, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB " +
			"WHERE JOB_GROUP!='' AND USER_NAME=? AND CLUSTER_NAME=? " +
			"AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) " +
			"group by JOB_GROUP, JOB_STATUS";
	
	/**
	 * Administrator form of the live-plus-finished group count, with no user filter; bound as
	 * cluster, cluster, end time.
	 */
	private static final String JOB_GROUP_QUERY_SQL_ADMIN_1="(SELECT JOB_GROUP, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB " +
			"WHERE JOB_GROUP!='' AND CLUSTER_NAME=? group by JOB_GROUP, JOB_STATUS) " +
			"union all " +
			"(SELECT JOB_GROUP, JOB_STATUS, count(JOB_STATUS) num FROM LSF_FINISH_JOB " +
			"where JOB_GROUP!='' AND CLUSTER_NAME=? " +
			"AND END_TIME_GMT>=? group by JOB_GROUP, JOB_STATUS)";
	
	/**
	 * Administrator form of the live-only group count; bound as cluster, end time.
	 */
	private static final String JOB_GROUP_QUERY_SQL_ADMIN_2="SELECT JOB_GROUP, JOB_STATUS, count(JOB_STATUS) num FROM LSF_LIVE_JOB " +
			"WHERE JOB_GROUP!='' AND CLUSTER_NAME=? " +
			"AND (END_TIME_GMT>=? or END_TIME_GMT=0 or END_TIME_GMT is null) " +
			"group by JOB_GROUP, JOB_STATUS";
	
	/**
	 * Status counts of single jobs, counting each JOB_ID once per status and leaving out flow jobs
	 * and array rows. The "@" is replaced by a table name before the statement is prepared, and
	 * the one parameter is the end time bound.
	 */
	private static final String WORKLOAD_STATUS_SUMMARY_JOB_QUERY = "select job_status,count(DISTINCT JOB_ID) NUM_OF_JOBS from @ where (END_TIME_GMT >= ? OR END_TIME_GMT IS NULL) AND WORKLOAD_TYPE !='FLOW_JOB' AND WORKLOAD_TYPE !='ARRAY' group by job_status";
	
	/**
	 * Rows per array job id and status string, from which one status per array is decided; "@" is
	 * replaced by an array view name and the one parameter is the end time bound.
	 */
	private static final String WORKLOAD_STATUS_SUMMARY_JOB_ARRAY = "select job_id,job_status_str,count(*) NUM_OF_JOB_ARRAYS from @ where END_TIME_GMT >= ? OR END_TIME_GMT IS NULL "
			+ "  group by job_id,job_status_str;";
	
	/**
	 * Status counts over every workload type with no distinct filter, for the summary; "@" is
	 * replaced by the live or finish job table.
	 */
	private static final String WORKLOAD_STATUS_SUMMARY_ALL_JOBS = "select job_status,count(JOB_ID) NUM_OF_JOBS from @ where (END_TIME_GMT >= ? OR END_TIME_GMT IS NULL) "
	                + " group by job_status";
	
	/**
	 * implement getCombinedWorkloadList: get workload list by cluster Combined View from DB.
	 * @param isPaging
	 * @param wlParam
	 * @return List<Job>
	 * @throws Exception
	 */
	@Override
	public List<Job> getCombinedWorkloadList(boolean isPaging, WorkloadListParam wlParam)
			throws Exception {
		logger.debug("Start in class WorkloadDaoImpl in method getCombinedWorkloadList with parameters: isPaging: " + isPaging + ", wlParam: "+ wlParam);
		
		
		WorkloadPagingUtil workloadPagingUtil = null;
		
		// filter job_group by group name
		String jGroupName = wlParam.getJobGroupName4View();
		// A group name chosen in the view replaces the job group filter on the shared parameter
		// object, so any later use of wlParam sees it too.
		if(StringUtils.isNotEmpty(jGroupName)){
			wlParam.setJobGroup(jGroupName);
		}
		
		workloadPagingUtil = new WorkloadPagingUtil(isPaging, wlParam, false);

		// The table list must be set before executeWorkloadQuery, which counts from it and may
		// narrow it.
		workloadPagingUtil.setQueryTableList(workloadPagingUtil.getQueryTables("_COMBINED_VIEW", "_VIEW"));
		
		// executeWorkloadQuery counts, reads and merges array rows, and leaves its total on
		// wlParam for the pager.
		List<Job> jobList = executeWorkloadQuery(workloadPagingUtil); 
		
		// Dynamic job attributes are only added for paged requests; a non-paged call returns the
		// database rows as they are.
		if(isPaging) {
			// get job dynamic info: always for the detail page, otherwise according to ENABLE_DYNAMIC_JOB_ATTRIBUTES
			String enableDynamicInfo = wlParam.getDynimacAttrFlag() == null ? GuiHelper.getInstance().getConfigValue("ENABLE_DYNAMIC_JOB_ATTRIBUTES") : "N";
			// Any value other than yes, no, y or n (case ignored), including a missing setting,
			// turns dynamic info off here.
			if(!"yes".equalsIgnoreCase(enableDynamicInfo) && !"no".equalsIgnoreCase(enableDynamicInfo) 
					&& !"y".equalsIgnoreCase(enableDynamicInfo) && !"n".equalsIgnoreCase(enableDynamicInfo)){
				logger.warn("The config ENABLE_DYNAMIC_JOB_ATTRIBUTES is invalid, and set default ENABLE_DYNAMIC_JOB_ATTRIBUTES is yes");
				enableDynamicInfo = "no";
			}
			
			// Example: a paged list request with the setting "Y" gets dynamic info; with "maybe"
			// it does not, unless it comes from the detail page.
			if( wlParam.isFromDetail() ||"yes".equalsIgnoreCase(enableDynamicInfo) || "y".equalsIgnoreCase(enableDynamicInfo)) {
				 WorkloadUtil.updateJobDynamicInfo(jobList, wlParam.getCurrentLoginUser(), wlParam.getLocale()); 
			 }        
			
			logger.debug("End in class WorkloadDaoImpl in method getCombinedWorkloadList with return: List<Job>: " + jobList);

		}
		return jobList;
	}

	/**
	 * implement getWorkloadDetailObj: get job from DB for detail page
	 */
	@Override
	public Job getWorkloadDetailObj(WorkloadListParam wlParam) throws Exception {
		List<Job> jobList = null;
		
		// Paging is off for a detail lookup, and the helper is flagged to build job detail SQL.
		WorkloadPagingUtil workloadPagingUtil = new WorkloadPagingUtil(false, wlParam, false);
		workloadPagingUtil.setJobDetailFlag(true);
		
		// A positive array index selects the "_VIEW" tables for both arguments; an index of zero
		// or below keeps the combined views used by the combined list.
		if(wlParam.getJobArrayIndex() > 0) {
			workloadPagingUtil.setQueryTableList(workloadPagingUtil.getQueryTables("_VIEW", "_VIEW"));
		}
		else {
			workloadPagingUtil.setQueryTableList(workloadPagingUtil.getQueryTables("_COMBINED_VIEW", "_VIEW"));
		}
		
		// Live and finished tables are queried one after the other, and their Job rows are
		// concatenated with the live rows first.
		jobList = queryLiveFinishSeperate(workloadPagingUtil, false);
		// Dynamic info is always fetched for the detail, whatever the configuration.
		WorkloadUtil.updateJobDynamicInfo(jobList, wlParam.getCurrentLoginUser(), wlParam.getLocale());

		// With several rows only the first is returned, which is a live row when there is one; no
		// match gives null.
		if(jobList != null && jobList.size() > 0) {
			return jobList.get(0);
		} else {
			return null;
		}
	}


	/**
	 * implement getGroupList: get group node list from DB for job page.
	 */
	@Override
	public List<JobGroupBean> getGroupList(boolean isPaging, WorkloadListParam wlParam, boolean isAdmin) throws Exception {
		logger.debug("Start in class WorkloadDaoImpl in method getGroupList with parameters: isPaging: " + isPaging + ", wlParam: "+ wlParam);
		
		WorkloadPagingUtil workloadPagingUtil = new WorkloadPagingUtil(isPaging, wlParam, false);
		
		workloadPagingUtil.setQueryTableList(workloadPagingUtil.getQueryTables("_VIEW", "_VIEW"));
		
		// Group counts come from queryGroups, which runs its own SQL on wlParam instead of the
		// paging helper's record query.
		List<JobGroupBean> groupList = queryGroups(wlParam,isAdmin);
		
		logger.debug("End in class WorkloadDaoImpl in method getGroupList with return: List<Job>: " + groupList);

		return groupList;
	}

	/**
	 * Counts jobs per job group and status for the current cluster and folds them into one
	 * JobGroupBean per group with pend, run, suspended, exited and done totals. Any failure,
	 * including a non-numeric end bound, is logged and the beans built so far are returned, so the
	 * caller may get an empty list.
	 */
	private List<JobGroupBean> queryGroups(WorkloadListParam wlParam, boolean isAdmin) {
		boolean queryFinish = wlParam.isQueryFinishTable();
		String timeRange = wlParam.getEndTime();
		// "past1hour" is matched ignoring case and "past24hour" exactly; for either, finished jobs
		// are left out even when wlParam asks for them.
		if("past1hour".equalsIgnoreCase(timeRange) || "past24hour".equals(timeRange)){
			queryFinish=false;
		}
		
		Map<String, JobGroupBean> map = new HashMap<String, JobGroupBean>();
		Connection conn=null;
		PreparedStatement pStmt=null;
		ResultSet rs=null;
		
		String sql=JOB_GROUP_QUERY_SQL_USER_1;
		// Four SQL forms: live plus finished or live only, each for an administrator (every user)
		// or the current user alone.
		if(queryFinish){
			if(isAdmin){
				sql = JOB_GROUP_QUERY_SQL_ADMIN_1;
			}else{
				sql = JOB_GROUP_QUERY_SQL_USER_1;
			}
		}else{
			if(isAdmin){
				sql = JOB_GROUP_QUERY_SQL_ADMIN_2;
			}else{
				sql = JOB_GROUP_QUERY_SQL_USER_2;
			}
		}
		
		try {
			// Long.valueOf throws NumberFormatException on an empty or non-numeric end bound; the
			// catch below turns that into an empty result.
			long endTime = Long.valueOf(wlParam.getEndFrom());
			String cluster = AppHelper.getClusterName();
			String user = wlParam.getCurrentLoginUser();
			
			conn= getDataSource().getConnection();
			pStmt=conn.prepareStatement(sql);
			// Parameter positions must match the chosen SQL: the union forms repeat user and
			// cluster for each half, and the end time always comes last.
			if(queryFinish){
				if(isAdmin){
					pStmt.setString(1, cluster);
					pStmt.setString(2, cluster);
					pStmt.setLong(3, endTime);
				}else{
					pStmt.setString(1, user);
					pStmt.setString(2, cluster);
					pStmt.setString(3, user);
					pStmt.setString(4, cluster);
					pStmt.setLong(5, endTime);
				}
			}else{
				if(isAdmin){
					pStmt.setString(1, cluster);
					pStmt.setLong(2, endTime);
				}else{
					pStmt.setString(1, user);
					pStmt.setString(2, cluster);
					pStmt.setLong(3, endTime);
				}
			}
			
			rs=pStmt.executeQuery();
			while (rs.next()) {
				long oldNum = 0;
				String jobGroup = rs.getString("JOB_GROUP");
				String status = rs.getString("JOB_STATUS");
				// The count is read as an int and widened to long for the bean's totals.
				long newNum = rs.getInt("num");
				
				// The union form can return the same group and status twice, once from each table,
				// so counts are added to any bean already in the map rather than replacing it.
				JobGroupBean bean = map.get(jobGroup);
				if(bean == null){
					bean = new JobGroupBean();
					bean.setJobGroup(jobGroup);
					bean.setClusterName(cluster);
				}
				// Example: rows (g1, PEND, 2), (g1, WAIT, 1) and (g1, DONE+PERR, 4) give g1 a pend
				// total of 3 and a done total of 4. A status not listed still creates the bean but
				// changes no total.
				switch(status){
				case "PEND":
				case "WAIT":
					oldNum = bean.getPend();
					bean.setPend(oldNum+newNum);
					break;
				case "RUN":
					oldNum = bean.getRun();
					bean.setRun(oldNum+newNum);
					break;
				case "SSUSP":
				case "USUSP":
				case "PSUSP":
					oldNum = bean.getSusp();
					bean.setSusp(oldNum+newNum);
					break;
				case "EXIT":
					oldNum = bean.getExited();
					bean.setExited(oldNum+newNum);
					break;
				case "DONE":
				case "DONE+PDONE":
				case "DONE+PERR":
					oldNum = bean.getDone();
					bean.setDone(oldNum+newNum);
					break;
					default:
						break;
				}
				map.put(jobGroup, bean);
			}
		} catch (Exception e) {			
			logger.error(e.getMessage());
		} finally{
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		
		// Result order follows HashMap iteration and is not sorted.
		List<JobGroupBean> result = new ArrayList<JobGroupBean>(map.size());
		result.addAll(map.values());
		return result;
	}


	/**
	 * implement getWorkloadElementList: get element list from DB.
	 */
	@Override
	public List<Job> getWorkloadElementList(boolean isPaging, WorkloadListParam wlParam)
			throws Exception {
		
		if(logger.isDebugEnabled())
			logger.debug("Start in class WorkloadDaoImpl in method getWorkloadElementList with parameters: wlParam" + wlParam);
		
		WorkloadPagingUtil workloadPagingUtil = new WorkloadPagingUtil(isPaging, wlParam, false);
		
		// Marking the helper as an element list makes executeWorkloadQuery skip the merging of
		// rows that share an array job id, so each array element stays a separate Job.
		workloadPagingUtil.setElementList(true);

		workloadPagingUtil.setQueryTableList(workloadPagingUtil.getQueryTables("_VIEW", "_VIEW"));
		
		// Live and finished tables run as two queries and their totals are summed on wlParam.
		List<Job> jobList = queryLiveFinishSeperate(workloadPagingUtil,isPaging);
		
        String enableDynamicInfo = GuiHelper.getInstance().getConfigValue("ENABLE_DYNAMIC_JOB_ATTRIBUTES");
        
        // Unlike the combined list, an unrecognised or missing setting here turns dynamic info on.
        if(!"yes".equalsIgnoreCase(enableDynamicInfo) && !"no".equalsIgnoreCase(enableDynamicInfo) 
                    && !"y".equalsIgnoreCase(enableDynamicInfo) && !"n".equalsIgnoreCase(enableDynamicInfo)){
                logger.warn("The config ENABLE_DYNAMIC_JOB_ATTRIBUTES is invalid, and set default ENABLE_DYNAMIC_JOB_ATTRIBUTES is yes");
                enableDynamicInfo = "yes";
        }
        if("yes".equalsIgnoreCase(enableDynamicInfo) || "y".equalsIgnoreCase(enableDynamicInfo)) {
        	 WorkloadUtil.updateJobDynamicInfo(jobList, wlParam.getCurrentLoginUser(), wlParam.getLocale());
        }
		
		logger.debug("End in class WorkloadDaoImpl in method getWorkloadElementList with return: List<Job>" + jobList);

		return jobList;
	}
	
	/**
	 * Same element query as getWorkloadElementList, but never paged and always with dynamic info
	 * added.
	 */
	@Override
	public List<Job> getWorkloadElementListDynamicInfo(WorkloadListParam wlParam) throws Exception {
		
		if(logger.isDebugEnabled())
                    logger.debug("Start in class WorkloadDaoImpl in method getWorkloadElementListDynamicInfo with parameters: wlParam" + wlParam);
		
		WorkloadPagingUtil workloadPagingUtil = new WorkloadPagingUtil(false, wlParam, false); 
		
		workloadPagingUtil.setElementList(true);

		workloadPagingUtil.setQueryTableList(workloadPagingUtil.getQueryTables("_VIEW", "_VIEW"));
		
		List<Job> jobList = queryLiveFinishSeperate(workloadPagingUtil,false);
		
		WorkloadUtil.updateJobDynamicInfo(jobList, wlParam.getCurrentLoginUser(), wlParam.getLocale()); 
		
		logger.debug("End in class WorkloadDaoImpl in method getWorkloadElementListDynamicInfo with return: List<Job>" + jobList);

		return jobList;
		
	}
    /**
     * Lists directory rows from the tables given by getWorkloadDirectoryQueryTables, without
     * dynamic info; rows with the same array id are merged as in the combined list.
     */
    @Override
    public List<Job> getWorkloadDirectoryList(boolean isPaging, WorkloadListParam wlParam) throws Exception {
        
        WorkloadPagingUtil workloadPagingUtil = new WorkloadPagingUtil(isPaging, wlParam, false);

        workloadPagingUtil.setQueryTableList(workloadPagingUtil.getWorkloadDirectoryQueryTables());
        
        List<Job> directoryList = executeWorkloadQuery(workloadPagingUtil);      
        
        return directoryList;
    }
	/**
	 * Queries the live and the finish tables separately and merges the results and totals.
	 */
	
	private List<Job> queryLiveFinishSeperate(WorkloadPagingUtil workloadPagingUtil,boolean isPaging) throws Exception {
		List<Job> jobList = null;
		// Live tables are queried first; the caller's table list is replaced here, and
		// executeWorkloadQuery may narrow it again during its count pass.
		workloadPagingUtil.setQueryTableList(workloadPagingUtil.getQueryLiveTableList());
        jobList = executeWorkloadQuery(workloadPagingUtil);
        
        // The live total is saved now because the finished query overwrites the total on the same
        // wlParam.
        int liveTotal = workloadPagingUtil.getWlParam().getTotalRecords();
        int finishTotal=0;
        /* seperate the list*/
    	List<String> tableList = workloadPagingUtil.getQueryFinishTableList();
    	if (tableList != null && !tableList.isEmpty()){
    		workloadPagingUtil.setQueryTableList(tableList);
    		// Bound parameters collected for the live query are cleared so the finished query
    		// starts its own list.
    		workloadPagingUtil.getRecordsSQLParams().clear();
    		// Finished rows are appended after live rows, so live jobs come first.
    		jobList.addAll(executeWorkloadQuery(workloadPagingUtil));
    		finishTotal=workloadPagingUtil.getWlParam().getTotalRecords();
    	}
    	// Example: 30 live and 120 finished matches give a total of 150 for the pager; with no
    	// finished tables the total is the live count alone.
    	workloadPagingUtil.getWlParam().setTotalRecords(liveTotal+finishTotal);
		return jobList;
	}
	
	/**
	 * 
	 * implement getWorkloadTotalNum: get job total number from DB.
	 * @throws Exception 
	 */
	@Override
	public int getWorkloadTotalNum(WorkloadPagingUtil workloadPagingUtil) throws Exception {
		if(logger.isDebugEnabled())
			logger.debug("Start in class WorkloadDaoImpl in method getWorkloadTotalNum with parameters: workloadPagingUtil: "+ new Object[] {workloadPagingUtil});
		
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		// The total is the sum of the first column of each count query that returns a non-zero
		// value; on any failure the error is logged and the sum reached so far is returned.
		int totalRecordNum = 0;
		String recordTable=null;
		
		try {
			List<String> countQuerySQLList = workloadPagingUtil.getCountQuerySQLList();
			
			// With no count queries the table list is left unchanged and zero is returned, which
			// makes executeWorkloadQuery skip the record query.
			if(countQuerySQLList != null && countQuerySQLList.size() > 0) {

				List<String> recordsTables = new ArrayList<String>();
				
				conn = getDataSource().getConnection();
				conn.setAutoCommit(false);

				for(int i = 0; i < countQuerySQLList.size(); i++) {

					String queryCountSQL = countQuerySQLList.get(i);

					pStmt = conn.prepareStatement(queryCountSQL);
					
					// The helper binds its parameters afresh on each count statement.
					workloadPagingUtil.setQueryParams(pStmt);
					
					rs = pStmt.executeQuery();
					// Only tables with a non-zero count are collected for the record query, and
					// each is added once.
					if (rs.next() && 0 != rs.getInt(1)) {
						recordTable = getHasRecordsTableList(queryCountSQL, workloadPagingUtil.getQueryTableList());

						if(!recordsTables.contains(recordTable))
							recordsTables.add(recordTable);
						
						totalRecordNum = totalRecordNum + rs.getInt(1);
						
					}
					
					if(rs != null)
						rs.close();
					
				}
				// When the helper asks for it, one extra count query for shared sessions runs,
				// with no parameters bound here, and its table is kept the same way.
				boolean needcheckDCV = workloadPagingUtil.isRequiredDCVQuery();
				if(needcheckDCV) {
					String DCVSQL = workloadPagingUtil.generateShareSessionQuery();
					pStmt = conn.prepareStatement(DCVSQL);
					rs = pStmt.executeQuery();
					if (rs.next() && 0 != rs.getInt(1)) {
						recordTable = getHasRecordsTableList(DCVSQL,workloadPagingUtil.getQueryTableList());
						
						if(!recordsTables.contains(recordTable))
							recordsTables.add(recordTable);
						totalRecordNum = totalRecordNum + rs.getInt(1);
					}
				}

				// The helper's table list is replaced by the tables that had rows, so the
				// following record query reads only those; if every count was zero the list
				// becomes empty.
				workloadPagingUtil.setQueryTableList(recordsTables);
				
			}
		} catch (Exception e) {
			logger.error(e.toString(), e);
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}

		if(logger.isDebugEnabled())
			logger.debug("End in class WorkloadDaoImpl in method getWorkloadTotalNum with return: int: " + totalRecordNum);

		return totalRecordNum;
	}
	
	/**
	 * Finds which table in the query list a count SQL was built for. Grouped array and group
	 * queries are first mapped to a view name, then the first list entry equal to that name
	 * (ignoring case) or appearing anywhere in the SQL text is returned; null when none matches.
	 */
	private String getHasRecordsTableList(String selectSql, List<String> queryTableList ){

		String talbeTmp=null;
		// Example: a count over LSF_FINISH_ARRAY_VIEW containing "GROUP BY" maps to
		// LSF_FINISH_ARRAY_COMBINED_VIEW, so that list entry is picked even though its name is not
		// in the SQL text.
		if(	selectSql.indexOf("LSF_LIVE_ARRAY_VIEW")!=-1 && selectSql.indexOf("GROUP BY")!=-1){
			talbeTmp="LSF_LIVE_ARRAY_COMBINED_VIEW";
		}else if( selectSql.indexOf("LSF_FINISH_ARRAY_VIEW")!=-1 && selectSql.indexOf("GROUP BY")!=-1 ){
			talbeTmp="LSF_FINISH_ARRAY_COMBINED_VIEW";
		}
		else if(selectSql.indexOf("LSF_LIVE_GROUP_VIEW")!=-1 && selectSql.indexOf("GROUP BY GROUP_NAME")!=-1 ){
			talbeTmp="LSF_LIVE_GROUP_COMBINED_VIEW";
		}else if(selectSql.indexOf("LSF_FINISH_GROUP_VIEW")!=-1 && selectSql.indexOf("GROUP BY GROUP_NAME")!=-1  ){
			talbeTmp="LSF_FINISH_GROUP_COMBINED_VIEW";
		}
		else if(selectSql.indexOf("LSF_LIVE_GROUP_VIEW")!=-1 && selectSql.indexOf("GROUP BY JOB_ID")!=-1 ){
			talbeTmp="LSF_LIVE_GROUP_ARRAY_VIEW";
		}else if(selectSql.indexOf("LSF_FINISH_GROUP_VIEW")!=-1 && selectSql.indexOf("GROUP BY JOB_ID")!=-1){
			talbeTmp="LSF_FINISH_GROUP_ARRAY_VIEW";
		}
		
		// The substring test makes list order matter: an entry whose name is contained in the SQL
		// is returned before later entries are checked.
		for(String table:queryTableList ){
			if(table.equalsIgnoreCase(talbeTmp) ||  -1 != selectSql.indexOf(table)){
				return table;
			}
		}
		return null;
	}
	
	/**
	 * execute the workload query and return the result with the List format
	 * @param workloadPagingUtil
	 * @return
	 * @throws Exception 
	 */
	private List<Job> executeWorkloadQuery(WorkloadPagingUtil workloadPagingUtil) throws Exception {
		logger.debug("Start in class WorkloadDaoImpl in method executeWorkloadQuery with parameters: workloadPagingUtil" + workloadPagingUtil);
		
		// Init the application container for the current user.
		AppContainerUtil.initAppContainer(workloadPagingUtil.getWlParam().getCurrentLoginUser());
		
		int totalNum = 0;
		
		// With database paging the count pass runs first and its total goes to wlParam for the
		// pager; it also narrows the table list used by the record query.
		if(workloadPagingUtil.isDbPagingFlag()) {

			totalNum = getWorkloadTotalNum(workloadPagingUtil);

			workloadPagingUtil.getWlParam().setTotalRecords(totalNum);

		}else {
			// Without database paging the total is set to 1 only so that the record query below
			// runs.
			totalNum = 1;
		}
		
		List<Job> jobList = new ArrayList<Job>();

		// A zero count means no rows match, so no record query is sent and an empty list is
		// returned.
		if(totalNum > 0) {

			Connection conn = null;
			PreparedStatement pStmt = null;
			ResultSet rs = null;
			Job job = null;

			try {
				conn = getDataSource().getConnection();
				conn.setAutoCommit(false);

				// Parameters left from an earlier query are cleared before the helper binds the
				// record query's parameters.
				workloadPagingUtil.getRecordsSQLParams().clear();
				pStmt = conn.prepareStatement(workloadPagingUtil.getRecordSQLList());
				workloadPagingUtil.setRecordsQueryParams(pStmt);

				rs = pStmt.executeQuery();
				while (rs.next()) {
					job = new Job(rs);
					jobList.add(job);
				}
			} catch (Exception e) {
				// Unlike the count pass, a failure here is rethrown once the finally block has
				// released the connection.
				logger.error(e.toString(), e);
				throw e;
			} finally {
				DBHelper.freeDBResource(conn, pStmt, rs);
			}
		}
		
		logger.debug("End in class WorkloadDaoImpl in method executeWorkloadQuery with return: List<Job>: " + jobList);
		
		// Element lists return one Job per row; other lists go through the array merge.
		if( workloadPagingUtil.isElementList() ){
			return jobList;
		}
		
		return processDuplicatedArrayJobs(jobList);
	}

	/**
	 * Merges every later ARRAY row having the same id as an earlier ARRAY row into that earlier
	 * row and removes it, changing the given list in place; empty and single-row lists are
	 * returned at once.
	 */
	private List<Job> processDuplicatedArrayJobs( List<Job> list) {
		if(list.isEmpty()||list.size() == 1){
			return list;
		}
		// For each row i, j walks from the end down to i+1, so removing row j leaves the indices
		// still to be visited unchanged.
		for(int i=0;i<list.size()-1;i++){
			Job jobi = list.get(i);
			for(int j=list.size()-1;j>i;j--){
				Job jobj = list.get(j);
				// Both rows must be of ARRAY type; plain jobs with equal ids are left alone.
				if(jobj.getId() == jobi.getId() &&  
						jobi.getJobType().equals(WorkloadType.ARRAY.toString())&& jobj.getJobType().equals(WorkloadType.ARRAY.toString())){
					// State counts are added. Example: two rows for array 100 with run 2, done 5
					// and run 3, done 1 become one row with run 5 and done 6.
					jobi.setDone(jobi.getDone()+jobj.getDone());
					jobi.setSusp(jobi.getSusp()+jobj.getSusp());
					jobi.setRun(jobi.getRun()+jobj.getRun());
					jobi.setExited(jobi.getExited()+jobj.getExited());
					jobi.setPend(jobi.getPend()+jobj.getPend());
					
					// Start time is the earlier and end time the later of the two; memory,
					// duration, limits, suspended time and the removable flag take the larger
					// value.
					jobi.setStartTime(DateHelper.min(jobi.getStartTime(), jobj.getStartTime()));
					jobi.setEndTime(DateHelper.max(jobi.getEndTime(), jobj.getEndTime()));
					jobi.setMem(Math.max(jobi.getMem(), jobj.getMem()));
					jobi.setDuration(Math.max(jobi.getDuration(), jobj.getDuration()));
					// Run times are summed; Math.addExact throws ArithmeticException if the sum
					// overflows, which ends the whole query with that exception.
					jobi.setRunTime(Math.addExact(jobi.getRunTime(), jobj.getRunTime()));
					jobi.setRunLimit(Math.max(jobi.getRunLimit(), jobj.getRunLimit()));
					jobi.setPendLimit(Math.max(jobi.getPendLimit(), jobj.getPendLimit()));
					jobi.setSuspendedTime(DateHelper.max(jobi.getSuspendedTime(), jobj.getSuspendedTime()));
					// The lowest array index is kept as text; Integer.parseInt throws
					// NumberFormatException if either value is not a plain integer.
					jobi.setMinIndex(""+Math.min(Integer.parseInt(jobi.getMinIndex()), Integer.parseInt(jobj.getMinIndex())));
					
					jobi.setPathRemovable(Math.max(jobi.getPathRemovable(), jobj.getPathRemovable()));
					
					
					
					// Removing j here is why the inner loop counts down.
					list.remove(j);
				}
			}
		}
		return list;
	}
	
	/**
	 * implement executeGroupQuery: execute the group query and return the result with the List format
	 * @param workloadPagingUtil
	 * @return List<Job>
	 */
	private List<Job> executeGroupQuery(WorkloadPagingUtil workloadPagingUtil) throws Exception {
		// Reads rows from the helper's group record SQL into Job objects, with no count pass and
		// no array merge; failures are logged and rethrown.
		logger.debug("Start in class WorkloadDaoImpl in method executeGroupQuery with parameters: workloadPagingUtil" + workloadPagingUtil);
		List<Job> groupList = new ArrayList<Job>();

		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		Job group = null;

		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);

			workloadPagingUtil.getRecordsSQLParams().clear();
			pStmt = conn.prepareStatement(workloadPagingUtil.getRecordSQLListForGroup());
			workloadPagingUtil.setRecordsQueryParams(pStmt);

			rs = pStmt.executeQuery();
			while (rs.next()) {
				group = new Job(rs);
				groupList.add(group);
			}
			
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		
		logger.debug("End in class WorkloadDaoImpl in method executeGroupQuery with return: List<Job>: " + groupList);

		return groupList;
	}

	/*
	 | Shared DataSource backed by a database connection pool,
     | created lazily on first use.
     */
	private static BasicDataSource dataSource;

	/**
	 * The pool is created on the first call and shared by every instance through the static field.
	 * If creation fails the error is logged and null is returned, so the caller's getConnection
	 * throws NullPointerException inside its own try block, and the next call tries again.
	 */
	private BasicDataSource getDataSource(){
		if (null == dataSource) {

			try {
				dataSource = DataSourceFactory.getDefaultDataSource();
			} catch(Exception e){
				logger.error(e);
			}
		}
		return dataSource;
	}
	
	/**
	 * implement getCustomWorkloadList: get job list with other condition from DB.
	 * @throws Exception 
	 */
	@Override
	public List<Job> getCustomWorkloadList(WorkloadListParam wlParam, String otherConditions, List<String> tableList) throws Exception 
	{
		logger.debug("Start in class WorkloadDaoImpl in method getCustomWorkloadList with parameters: wlParam: " + wlParam + ", otherConditions: " + otherConditions 
				+ ", tableList: " + tableList);
		
		// Extra SQL conditions and the table list come from the caller rather than from the view
		// settings.
		WorkloadPagingUtil workloadPagingUtil = new WorkloadPagingUtil(false, wlParam, false);
		
		// Other conditions
		if(otherConditions != null)
			workloadPagingUtil.setOtherQueryConditions(otherConditions);

		// Table list
		if(tableList != null && tableList.size() > 0) {
			workloadPagingUtil.setQueryTableList(tableList);
		}
		else {
			// Returns null, not an empty list, when no tables are given.
			return null;
		}
		
		// Records go through the same count, read and array merge as the combined list, and
		// dynamic info is then always added.
		List<Job> jobList = executeWorkloadQuery(workloadPagingUtil);

		// get job dynamic info
		WorkloadUtil.updateJobDynamicInfo(jobList, wlParam.getCurrentLoginUser(), wlParam.getLocale());
		
		logger.debug("End in class WorkloadDaoImpl in method getCustomWorkloadList with return: List<Job>: " + jobList);
		
		return jobList;
	}
	
	/**
	 * Looks up one flow job by id in the live and finished flow views of a cluster.
	 */
	@Override
	public Job getFlowWorkloadDetailObj(String jobId, String clusterName) throws Exception {
		List<Job> jobList = new ArrayList<Job>();
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		Job job = null;
		// The union needs every parameter twice, once for each view, in the order type, cluster,
		// id.
		String sql="select * from LSF_LIVE_JOBFLOW_VIEW where WORKLOAD_TYPE=? and CLUSTER_NAME = ? and JOB_ID = ?"
				+ " union all select * from LSF_FINISH_JOBFLOW_VIEW where WORKLOAD_TYPE=? and CLUSTER_NAME = ? and JOB_ID = ?";
		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			pStmt = conn.prepareStatement(sql);
			pStmt.setString(1, "FLOW_JOB");
			pStmt.setString(2, clusterName);
			// Integer.valueOf throws NumberFormatException on a non-numeric id; the catch below
			// logs and rethrows it.
			pStmt.setInt(3, Integer.valueOf(jobId));
			
			pStmt.setString(4, "FLOW_JOB");
			pStmt.setString(5, clusterName);
			pStmt.setInt(6, Integer.valueOf(jobId));
			
			rs = pStmt.executeQuery();
			// Only the first row is read; null is returned when there is none.
			if (rs.next()) {
				job = new Job(rs);
				jobList.add(job);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		if(jobList.size()>0){
			return jobList.get(0);
		}else{
			return null;
		}
		
	}

	/**
	 * Fills in the slot count of each listed job from the sum of slots per job id in the live host
	 * resource table, changing the Job objects in place and returning the same list.
	 */
	@Override
	public List<Job> getSlotsJobList(List<Job> joblist) throws Exception {
		if( null == joblist ||joblist.size() == 0 ) return joblist;
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		StringBuffer queryStringBufer = new StringBuffer();
		List<Integer> ids = new ArrayList<Integer>();
		// Jobs with id 0 get no placeholder and keep their slot count; if every id is 0 the list
		// comes back untouched.
		for(Job j:joblist){
			if(j.getId()!=0){
				queryStringBufer.append("?,");
				ids.add(j.getId());
			}
		}
		if(ids.size()==0){
			return joblist;
		}
		String queryString=queryStringBufer.toString();
		// The trailing comma is cut off. Example: ids 5 and 7 give "?,?", so the SQL reads job_id
		// in (?,?).
		queryString=queryString.substring(0, queryString.length()-1);
		String sql="select job_id,sum(num_slots) as num_slots from LSF_LIVE_JOB_HOST_RES where job_id in ("+ queryString +") group by job_id";
		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			pStmt = conn.prepareStatement(sql);
			// Parameter i+1 binds ids.get(i), so the placeholder list and the id list share length
			// and order.
			for(int i=0;i<ids.size();i++){
			pStmt.setInt(i+1, ids.get(i));
		    }
			rs = pStmt.executeQuery();
		    // Sums are keyed by the id as a string and looked up the same way below; jobs with no
		    // row keep their slot count.
		    Map<String, Integer> slots = new HashMap<String, Integer>();
			while (rs.next()) {
				slots.put(String.valueOf(rs.getInt("job_id")), rs.getInt("num_slots"));
			}
			if(!slots.isEmpty()){
				for(Job j:joblist){
					if(j.getId()!=0 && null!=slots.get(String.valueOf(j.getId()))){
						j.setSlotsNum(slots.get(String.valueOf(j.getId())));
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		return joblist;
	}

	@Override
	public List<Job> getSlotsJobDetail(List<Job> joblist) throws Exception {
		// Only a list of exactly one job is filled in; null, empty or longer lists are returned as
		// they are.
		if( null == joblist ||joblist.size() == 0 ||joblist.size() > 1) return joblist;
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		String sql="select num_slots from LSF_LIVE_JOB_HOST_RES where job_id=? and job_array_index=?";
		
		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			pStmt = conn.prepareStatement(sql);
			
			pStmt.setInt(1, joblist.get(0).getId());
			// The array index of the job id narrows the lookup to one element's host rows.
			pStmt.setInt(2, joblist.get(0).getJobId().jobArrayIndex);
		
			rs = pStmt.executeQuery();
			
			// If several rows match, the last one read sets the slot count; no row leaves it
			// unchanged.
			while (rs.next()) {
				joblist.get(0).setSlotsNum(rs.getInt("num_slots"));
			}
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		return joblist;
	}
	/**
	 * Reports whether fair share policy rows from the last 24 hours exist for the user, the
	 * 'others' entry or any LSF group the user belongs to. A null user gives false without a
	 * query.
	 */
	@Override
	public Boolean hasFairShare(String cluster, String user) throws Exception{
		if(null == user){
			return false;
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;

		String sql="SELECT COUNT(*) AS NUM FROM LSF_FAIR_SHARE_POLICY " + 
				"WHERE ( " +
				"CLUSTER_NAME = ? " +
				"AND USER_NAME = ? " + 
				"OR USER_NAME = 'others' " +
				"OR USER_NAME IN (" +
				"SELECT GROUP_NAME FROM PMC_GROUP " +
				"WHERE GROUP_ID IN (" +
				"SELECT GROUP_ID FROM PMC_GROUP_USER " +
				"WHERE USER_ID =  (" +
				"SELECT USER_ID FROM PMC_USER " +
				"WHERE USER_NAME = ?)" +
				")" +
				"  AND GROUP_TYPE = 'LSF'" +
				")" +
				")" +
				"  AND TIME_STAMP_GMT >= ? ";
		
        try {
			int num = 0;
        	conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			pStmt = conn.prepareStatement(sql);
			pStmt.setString(1, cluster);
			pStmt.setString(2, user);
			pStmt.setString(3, user);
			// The current time is passed as the end, so the bound is now minus 24 hours, that is
			// 86,400,000 ms earlier.
			pStmt.setLong(4, getStartTimeGmt(Calendar.getInstance().getTimeInMillis(), 24));
			rs = pStmt.executeQuery();

			while (rs.next()) {
				num = rs.getInt("NUM");
			}
			
			// Any positive count gives true.
			return num == 0 ? false : true;
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		
	}

	/**
	 * True when the one-hour fair share lookup for the user and queue returns any queue entry; a
	 * null user makes that lookup return null and so gives false.
	 */
	@Override
	public Boolean hasFairShare(String cluster, String user, String queue) throws Exception {
		Boolean r = false;
		Map<String, Map<String, List<FairShareInfo>>> fairShares = getFairShares(cluster, user, queue, 1);
		if(fairShares != null && fairShares.size() > 0){
			r = true;
		}
		return r;
	}

	@Override
	public List<FairShareInfo> getFairShares(String cluster, String user, String queue, String acctPath, Integer offSetHour)
			throws Exception {
		List<FairShareInfo> r = new ArrayList<>();
		Map<String, Map<String, List<FairShareInfo>>> fairShares = getFairShares(cluster, user, queue, offSetHour);
		// Without a queue an empty list is returned even though the lookup ran.
		if(queue != null && !queue.equals("")){
			// If the queue has no entries, an empty list is returned. An empty queue returns an
			// empty list, and an unknown acctPath returns null.
			Map<String, List<FairShareInfo>> fairShareMap = fairShares.get(queue);
			if(fairShareMap == null){
				return r;
			}
			if(acctPath != null && !acctPath.equals("")){
				// With an account path the list stored in the map is returned itself, so the
				// caller shares that list object.
				r = fairShareMap.get(acctPath);
			}else{
				// Without an account path, the lists of every account path under the queue are
				// concatenated in HashMap key order.
				Set<String> shareAcctKeys = fairShareMap.keySet();
				Iterator<String> shareAcctIter = shareAcctKeys.iterator();
				while(shareAcctIter.hasNext()){
					String shareAcct = shareAcctIter.next();
					r.addAll(fairShareMap.get(shareAcct));
				}
			}
		}
		return r;
	}
	
	/**
	 * Collects fair share records for a user in three queries on one connection: the user's own
	 * rows and the 'others' rows, the distinct account paths of those rows, then rows of the
	 * user's LSF groups whose path plus "/" plus the user is not one of those paths. Both kinds of
	 * records go into one map keyed by queue and then account path.
	 */
	@Override
	public Map<String, Map<String, List<FairShareInfo>>> getFairShares(String cluster, String user, String queue, Integer offSetHour) throws Exception{
		Map<String, Map<String, List<FairShareInfo>>> result = new HashMap<String, Map<String, List<FairShareInfo>>>();
		String QUEUE_CAUSE = " AND QUEUE_NAME = ? ";
		String orderByCause = " ORDER BY TIME_STAMP ASC";
		String TIME_STAMP_GMT_CAUSE = "AND TIME_STAMP_GMT >= ? AND TIME_STAMP_GMT < ? ";
		String QUERY_USER_GROUP_SQL = "SELECT GROUP_NAME FROM PMC_GROUP WHERE GROUP_ID IN (SELECT GROUP_ID FROM PMC_GROUP_USER WHERE USER_ID = ( "
				+ "SELECT USER_ID FROM PMC_USER WHERE USER_NAME = ? ) ) AND GROUP_TYPE = 'LSF' ";
		String SELECT_ALL_CAUSE = "SELECT * ";
		String SELECT_AGG_CAUSE = "SELECT STR_TO_DATE(DATE_FORMAT(TIME_STAMP, '%Y-%m-%d %H'),'%Y-%m-%d %H') AS TIME_STAMP, CLUSTER_NAME, QUEUE_NAME, USER_NAME, PARENT_NAME, SHARE_ACCT_PATH, AVG(QUEUE_PRIORITY) AS QUEUE_PRIORITY, AVG(ALLOCATED_SLOTS) AS ALLOCATED_SLOTS,  AVG(USER_PRIORITY) AS USER_PRIORITY, AVG(STARTED_JOBS) AS STARTED_JOBS,AVG(SHARE) AS SHARE, MAX(HIST_CPU_TIME) AS HIST_CPU_TIME, SUM(RUN_TIME) AS RUN_TIME, AVG(SHARE_ADJUSTMENT) AS SHARE_ADJUSTMENT, AVG(RUN_JOB_FACOTR) AS RUN_JOB_FACOTR, AVG(SHARE_IN_PERCENTAGE) AS SHARE_IN_PERCENTAGE, AVG(SHARE_USAGE) AS SHARE_USAGE, AVG(SLOT_USAGE) AS SLOT_USAGE ";
		String GROUP_BY_CAUSE = "GROUP BY STR_TO_DATE(DATE_FORMAT(TIME_STAMP, '%Y-%m-%d %H'),'%Y-%m-%d %H'), CLUSTER_NAME, QUEUE_NAME, USER_NAME, PARENT_NAME, SHARE_ACCT_PATH ";
		String SELECT_DISTINCT_CAUSE = "SELECT DISTINCT SHARE_ACCT_PATH ";
		String QUERY_USER_FAIR_SHARE_BODY =   "FROM LSF_FAIR_SHARE_POLICY WHERE CLUSTER_NAME = ? AND TIME_STAMP_GMT >= ? AND TIME_STAMP_GMT < ? ";
		String USER_NAME_CAUSE = "AND ( USER_NAME = ? OR USER_NAME = 'others' ) ";
		String QUERY_USERGROUP_FAIR_SHARE_BODY =   "FROM LSF_FAIR_SHARE_POLICY WHERE CLUSTER_NAME = ? AND TIME_STAMP_GMT >= ? AND TIME_STAMP_GMT < ? AND USER_NAME IN ( "
				+ "SELECT GROUP_NAME FROM PMC_GROUP WHERE GROUP_ID IN (SELECT GROUP_ID FROM PMC_GROUP_USER WHERE USER_ID = ( "
				+ "SELECT USER_ID FROM PMC_USER WHERE USER_NAME = ? ) ) AND GROUP_TYPE = 'LSF' ) ";
		String ACCT_PATH_NOTIN_CAUSE = "AND CONCAT(CONCAT(SHARE_ACCT_PATH,'/'),?) NOT IN (@@) ";

		// A null user gives null rather than an empty map.
		if(null == user) return null;
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;

		// Query with user name
		String queryUserOnlySql = (offSetHour==1?SELECT_ALL_CAUSE : SELECT_AGG_CAUSE) + QUERY_USER_FAIR_SHARE_BODY + USER_NAME_CAUSE;
		// The distinct path query uses the same filters as the user query but never the hourly
		// grouping.
		String queryDistnctAcctPathSql = SELECT_DISTINCT_CAUSE + QUERY_USER_FAIR_SHARE_BODY + USER_NAME_CAUSE;
		// Query with user group name
		String queryUserGroupOnlySql = (offSetHour==1?SELECT_ALL_CAUSE :SELECT_AGG_CAUSE) + QUERY_USERGROUP_FAIR_SHARE_BODY;


		// The queue filter is appended before any GROUP BY so it stays part of the WHERE clause.
		if(queue != null && !queue.equals("")){
			queryUserOnlySql += QUEUE_CAUSE;
			queryDistnctAcctPathSql += QUEUE_CAUSE;
			queryUserGroupOnlySql += QUEUE_CAUSE;
		}

		// With an offset of 1 the raw rows are read; otherwise rows are averaged per hour, which
		// needs the GROUP BY after every WHERE condition.
		if(offSetHour != 1){
			queryUserOnlySql += GROUP_BY_CAUSE;
		}

		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			pStmt = conn.prepareStatement(queryUserOnlySql);
			pStmt.setString(1, cluster);
			// For offset 1 the window ends now; otherwise now is rounded up to the next whole
			// hour, and the start is offset hours earlier. Example: offset 24 at 10:20 UTC gives
			// the window from 11:00 UTC a day earlier to 11:00 UTC.
			Long endTimeUTC = getEndTimeGmt(Calendar.getInstance().getTimeInMillis(), offSetHour);
			pStmt.setLong(2, getStartTimeGmt(endTimeUTC, offSetHour));
			pStmt.setLong(3, endTimeUTC);
			pStmt.setString(4, user);
			if(queue != null && !queue.equals("")){
				pStmt.setString(5, queue);
			}
			rs = pStmt.executeQuery();
			processFairShareRecords(result, rs);
			rs.close();
			pStmt.close();

			// Paths come from the user's or 'others' rows within the same window and queue.
			List<String> distinctAcctPath = new ArrayList<>();
			pStmt = conn.prepareStatement(queryDistnctAcctPathSql);
			pStmt.setString(1, cluster);
			pStmt.setLong(2, getStartTimeGmt(endTimeUTC, offSetHour));
			pStmt.setLong(3, endTimeUTC);
			pStmt.setString(4, user);
			if(queue != null && !queue.equals("")){
				pStmt.setString(5, queue);
			}
			rs= pStmt.executeQuery();
			while(rs.next()){
				distinctAcctPath.add(rs.getString(1));
			}
			rs.close();
			pStmt.close();

			// exclude the group records whose account path already belongs to the user
			if(distinctAcctPath.size() > 0){
				// One "?" per path. Example: two paths give "?,?", so the CONCAT result is
				// compared with both.
				String acctPathList = null;
				for(int i = 0; i < distinctAcctPath.size(); i++){
					if(null == acctPathList){
						acctPathList = "?";
					}else{
						acctPathList += ",?";
					}
				}
				// The clause text is a local variable, so replacing its marker here does not carry
				// over to later calls.
				ACCT_PATH_NOTIN_CAUSE = ACCT_PATH_NOTIN_CAUSE.replace("@@", acctPathList);
				queryUserGroupOnlySql += ACCT_PATH_NOTIN_CAUSE;
			}

			// the grouping has to follow all WHERE conditions
			if(offSetHour != 1){
				queryUserGroupOnlySql += GROUP_BY_CAUSE;
			}

			pStmt = conn.prepareStatement(queryUserGroupOnlySql);
			
			pStmt.setString(1, cluster);
			pStmt.setLong(2, getStartTimeGmt(endTimeUTC, offSetHour));
			pStmt.setLong(3, endTimeUTC);
			pStmt.setString(4, user);

			// Placeholders after the first four follow the order the clauses were added: the queue
			// if given, then the user for CONCAT, then each path.
			int nextIdx = 5;
			if(queue != null && !queue.equals("")){
				pStmt.setString(nextIdx, queue);
				nextIdx ++;
			}

			if(distinctAcctPath.size() > 0){
				// The user goes into CONCAT, so a group row is excluded when its path followed by
				// "/" and the user name equals one of the user's own paths; for user u1, a group
				// path root/g is dropped if u1 has root/g/u1.
				pStmt.setString(nextIdx ++, user);

				for(String s : distinctAcctPath){
					pStmt.setString(nextIdx ++, s);
				}
			}

			rs = pStmt.executeQuery();
			processFairShareRecords(result, rs);
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}


		return result;
	}

	/**
	 * Reads fair share records of one share account path in a cluster for every queue and user,
	 * over the same window rules as getFairShares, grouped by queue and path. A null path gives
	 * null.
	 */
	@Override
	public Map<String, Map<String, List<FairShareInfo>>> getFairShareDetailByAcctPath(String clusterName,
			String shareAcctPath, int offSetHour) throws Exception {
		Map<String, Map<String, List<FairShareInfo>>> result = new HashMap<String, Map<String, List<FairShareInfo>>>();
		String SHARE_ACCT_PATH_CAUSE = " AND SHARE_ACCT_PATH = ? ";
		String TIME_STAMP_GMT_CAUSE = "AND TIME_STAMP_GMT >= ? AND TIME_STAMP_GMT < ? ";
		String SELECT_ALL_CAUSE = "SELECT * ";
		String QUERY_USER_FAIR_SHARE_BODY =   "FROM LSF_FAIR_SHARE_POLICY WHERE CLUSTER_NAME = ? AND TIME_STAMP_GMT >= ? AND TIME_STAMP_GMT < ? ";
		String SELECT_AGG_CAUSE = "SELECT STR_TO_DATE(DATE_FORMAT(TIME_STAMP, '%Y-%m-%d %H'),'%Y-%m-%d %H') AS TIME_STAMP, CLUSTER_NAME, QUEUE_NAME, USER_NAME, PARENT_NAME, SHARE_ACCT_PATH, AVG(QUEUE_PRIORITY) AS QUEUE_PRIORITY, AVG(ALLOCATED_SLOTS) AS ALLOCATED_SLOTS,  AVG(USER_PRIORITY) AS USER_PRIORITY, AVG(STARTED_JOBS) AS STARTED_JOBS, AVG(SHARE) AS SHARE, MAX(HIST_CPU_TIME) AS HIST_CPU_TIME, SUM(RUN_TIME) AS RUN_TIME, AVG(SHARE_ADJUSTMENT) AS SHARE_ADJUSTMENT, AVG(RUN_JOB_FACOTR) AS RUN_JOB_FACOTR, AVG(SHARE_IN_PERCENTAGE) AS SHARE_IN_PERCENTAGE, AVG(SHARE_USAGE) AS SHARE_USAGE, AVG(SLOT_USAGE) AS SLOT_USAGE ";
		String GROUP_BY_CAUSE = "GROUP BY STR_TO_DATE(DATE_FORMAT(TIME_STAMP, '%Y-%m-%d %H'),'%Y-%m-%d %H'), CLUSTER_NAME, QUEUE_NAME, USER_NAME, PARENT_NAME, SHARE_ACCT_PATH ";

		if(shareAcctPath == null) return null;
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		// The path filter sits before the GROUP BY; offset 1 reads raw rows and other offsets
		// hourly averages.
		String sql = (offSetHour==1?SELECT_ALL_CAUSE:SELECT_AGG_CAUSE) + QUERY_USER_FAIR_SHARE_BODY + SHARE_ACCT_PATH_CAUSE + (offSetHour==1? "":GROUP_BY_CAUSE);

		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			pStmt = conn.prepareStatement(sql);
			pStmt.setString(1, clusterName);
			Long endTimeUTC = getEndTimeGmt(Calendar.getInstance().getTimeInMillis(), offSetHour);
			pStmt.setLong(2, getStartTimeGmt(endTimeUTC, offSetHour));
			pStmt.setLong(3, endTimeUTC);
			pStmt.setString(4, shareAcctPath);
			rs = pStmt.executeQuery();
			processFairShareRecords(result, rs);
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, rs);
		}

		return result;
	}
	
	/**
	 * Adds each row as a FairShareInfo under its queue name and then its share account path,
	 * creating the inner map and list the first time each appears; rows keep result-set order
	 * inside each list. Calls for several queries fill one map, so user and group records for a
	 * path end up in the same list.
	 */
	private void processFairShareRecords(Map<String, Map<String, List<FairShareInfo>>> result, ResultSet rs) throws SQLException, Exception{
		while (rs.next()) {
			FairShareInfo fs = new FairShareInfo(rs);
			if(result.get(fs.getQueueName()) == null){
				Map<String, List<FairShareInfo>> subMap = new HashMap<>();
				List<FairShareInfo> list = new ArrayList<>();
				list.add(fs);
				subMap.put(fs.getShareAcctPath(), list);
				result.put(fs.getQueueName(), subMap);
			}else{
				Map<String, List<FairShareInfo>> subMap = result.get(fs.getQueueName());
				if(subMap.get(fs.getShareAcctPath()) == null){
					List<FairShareInfo> list = new ArrayList<>();
					list.add(fs);
					subMap.put(fs.getShareAcctPath(), list);
				}else{
					subMap.get(fs.getShareAcctPath()).add(fs);
				}
			}
		}
	}
	
	/**
	 * Returns the current time unchanged for a one-hour window; otherwise the smallest whole
	 * multiple of one hour since the epoch that is at least the current time.
	 */
	private long getEndTimeGmt(Long currentTime, int offSetHour){
		if(offSetHour==1){
			return currentTime;
		}
		int hourInMills= 1*60*60*1000;
		Long endTimeInMills=0L;
		// Example: 5,400,000 ms (1.5 hours) steps to 3,600,000 then 7,200,000 and stops; a time
		// already on an hour boundary is returned as is. The loop runs once per hour since the
		// epoch.
		do{
			endTimeInMills =endTimeInMills+hourInMills;
		}while(endTimeInMills<currentTime);
		return endTimeInMills;
	}
	
	/**
	 * Subtracts offSetHour hours in milliseconds. Example: offset 24 takes 86,400,000 ms off the
	 * end time.
	 */
	private long getStartTimeGmt(Long endTime, int offSetHour){
		return endTime-offSetHour*60*60*1000;
	}
	/**
	 * This function queries the FINISH and LIVE job/job_array tables to calculate the number of jobs that exist in different states
	 * The FINISH tables are queried only if the End from field in the status bar does not have past 1 hour/past 24 hours
	 */
	@Override
	public Map<String, Integer> retrieveWorkloadStatesCount(Map<String, Integer> workloadStatesCount, WorkloadListParam wlParam) {
		// "past1hour" ignoring case or an exact "past24hour" skips both finished-table queries
		// below.
		String timeRange =wlParam.getEndTime();
		boolean queryFinish = true;
		if("past1hour".equalsIgnoreCase(timeRange) || "past24hour".equals(timeRange)){
			queryFinish=false;
		}
        Connection conn = null;
        PreparedStatement pStmtForJobsFromLiveTable=null;
        ResultSet liveTableJobsRS=null;
        PreparedStatement pStmtForJobsFromFinishTable=null;
        ResultSet finishTableJobsRS=null;
        PreparedStatement pStmtForJobArraysFromLiveTable=null;
        ResultSet liveTableJobArraysRS=null;
        PreparedStatement pStmtForJobArraysFromFinishTable=null;
        ResultSet finishTableJobArraysRS=null;
        try {
        	conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			// The "@" placeholder is replaced in a copy, so the template constant stays unchanged.
			String sqlQuery = new String(WORKLOAD_STATUS_SUMMARY_JOB_QUERY);
			sqlQuery=sqlQuery.replace("@", "LSF_LIVE_JOB");
			pStmtForJobsFromLiveTable = conn.prepareStatement(sqlQuery);
			try{
			// A missing or non-numeric end bound is logged and replaced by 0, so every row ending
			// at 0 or later, or with no end time, is counted.
			pStmtForJobsFromLiveTable.setLong(1, Long.parseLong(wlParam.getEndFrom()));
			}catch(Exception e){
				logger.error("Error in converting the end from to integer: "+wlParam.getEndFrom() , e);
				pStmtForJobsFromLiveTable.setLong(1, 0L);
			}
			liveTableJobsRS = pStmtForJobsFromLiveTable.executeQuery();
			try{
				// A counting failure for one result set is logged and skipped, so the other sets
				// still add their counts.
				workloadStatesCount = retrieveJobsAndJobGroupsStatesCount(workloadStatesCount, liveTableJobsRS);
			}catch(Exception e){
				logger.error("Error in retrieving jobs and job groups count from LIVE table. Ignoring counting LIVE jobs and job groups "+ e.getMessage(), e);
			}
			// Arrays are counted from the array view with one status per array id, decided by
			// retrieveJobsArrayStatesCount.
			sqlQuery = new String(WORKLOAD_STATUS_SUMMARY_JOB_ARRAY);
			sqlQuery=sqlQuery.replace("@", "LSF_LIVE_ARRAY_VIEW");
            pStmtForJobArraysFromLiveTable = conn.prepareStatement(sqlQuery);
            try{
			pStmtForJobArraysFromLiveTable.setLong(1, Long.parseLong(wlParam.getEndFrom()));
            }catch(Exception e){
				logger.error("Error in converting the end from to integer: "+wlParam.getEndFrom() , e);
				pStmtForJobArraysFromLiveTable.setLong(1, 0L);
			}
			liveTableJobArraysRS = pStmtForJobArraysFromLiveTable.executeQuery();
			try{
				workloadStatesCount = retrieveJobsArrayStatesCount(workloadStatesCount, liveTableJobArraysRS);
			}catch(Exception e){
				logger.error("Error in retrieving job arrays count from LIVE table. Ignoring counting LIVE job arrays "+ e.getMessage(), e);
			}
	// Finished jobs and arrays add into the same map, so a status found in both tables gets the
	// sum.
	if(queryFinish){
			sqlQuery = new String(WORKLOAD_STATUS_SUMMARY_JOB_QUERY);
			sqlQuery=sqlQuery.replace("@", "LSF_FINISH_JOB");
            pStmtForJobsFromFinishTable = conn.prepareStatement(sqlQuery);
            try{
			pStmtForJobsFromFinishTable.setLong(1, Long.parseLong(wlParam.getEndFrom()));
            }catch(Exception e){
				logger.error("Error in converting the end from to integer: "+wlParam.getEndFrom() , e);
				pStmtForJobsFromFinishTable.setLong(1, 0L);
			}
			finishTableJobsRS = pStmtForJobsFromFinishTable.executeQuery();
			try{
				workloadStatesCount = retrieveJobsAndJobGroupsStatesCount(workloadStatesCount, finishTableJobsRS);
			}catch(Exception e){
				logger.error("Error in retrieving jobs and job groups count from FINISH table. Ignoring counting FINISH jobs and job groups "+ e.getMessage(), e);
			}
			sqlQuery = new String(WORKLOAD_STATUS_SUMMARY_JOB_ARRAY);
			sqlQuery=sqlQuery.replace("@", "LSF_FINISH_ARRAY_VIEW");
            pStmtForJobArraysFromFinishTable = conn.prepareStatement(sqlQuery);
            try{
            	pStmtForJobArraysFromFinishTable.setLong(1, Long.parseLong(wlParam.getEndFrom()));
                }catch(Exception e){
    				logger.error("Error in converting the end from to integer: "+wlParam.getEndFrom() , e);
    				pStmtForJobArraysFromFinishTable.setLong(1, 0L);
    			}
			finishTableJobArraysRS = pStmtForJobArraysFromFinishTable.executeQuery();
			try{
				workloadStatesCount = retrieveJobsArrayStatesCount(workloadStatesCount, finishTableJobArraysRS);
			}catch(Exception e){
				logger.error("Error in retrieving job arrays count from FINISH table. Ignoring counting jobs and job groups "+ e.getMessage(), e);
			}
	}
        } catch (Exception e) {
        	logger.error("Error in getting workload states count: "+e.toString(), e);
        } finally {
        	// Only the first call gets the connection; the others pass null for it and release
        	// their own statements and result sets.
        	DBHelper.freeDBResource(conn, pStmtForJobsFromLiveTable, liveTableJobsRS);
        	DBHelper.freeDBResource(null, pStmtForJobsFromFinishTable, finishTableJobsRS);
        	DBHelper.freeDBResource(null, pStmtForJobArraysFromLiveTable, liveTableJobArraysRS);
        	DBHelper.freeDBResource(null, pStmtForJobArraysFromFinishTable, finishTableJobArraysRS);
        }
        
		return workloadStatesCount;
	}


	/**
	 * This function retrieves the job array job details for a particular job array and sets the
	 * count of jobs for a state to the respective state ex: done etc.
	 * Get job id, job status from the resultset
	 * Each job id can have multiple statuses with a sub count of jobs, consolidate all of them.
	 * @param workloadStatesCount
	 * @param jobArrayRS
	 * @return
	 * @throws SQLException
	 */
	private Map<String, Integer> retrieveJobsArrayStatesCount(
			Map<String, Integer> workloadStatesCount, ResultSet jobArrayRS) throws SQLException{
	
		// Gives each array job id one status and adds one per array to it, by a fixed priority:
		// EXIT, then any suspended form counted as SUSP, then RUN, PEND, DONE, then any status
		// containing "DONE+" counted as DONE; ids with none of these count as PEND. A null result
		// set leaves the map alone.
		if(jobArrayRS != null){
			Map<String, Set<String>> jobArrayStatusMap = new HashMap<String, Set<String>>();
			Set<String> tempJobList = null;
			Set<String> globalJobList = new HashSet<String>();
			String jobStatus = null, jobId = null;
			// Builds a set of ids per status string and a set of every id seen.
			while (jobArrayRS.next()) {
				jobId= jobArrayRS.getString("job_id");
				jobStatus=jobArrayRS.getString("job_status_str");
				globalJobList.add(jobId);
				if (jobArrayStatusMap.get(jobStatus) == null) {
					tempJobList = new HashSet<String>();
					jobArrayStatusMap.put(jobStatus, tempJobList);
				} else {
					tempJobList = jobArrayStatusMap.get(jobStatus);
				}
				tempJobList.add(jobId);
			}
				// Ids already counted are removed from each later status set, so an array with
				// both EXIT and DONE rows counts once, as EXIT.
				Set<String> alreadyDecidedJobIdsStatus = new HashSet<String>();
				Set<String> jobIdsList = jobArrayStatusMap.get("EXIT");
				if(CollectionUtils.isNotEmpty(jobIdsList)){
					appendCountToWorkloadCountByStatusMap("EXIT",
							jobIdsList.size(), workloadStatesCount);
					alreadyDecidedJobIdsStatus.addAll(jobIdsList);
				}
				jobArrayStatusMap.remove("EXIT");
				// SUSP, USUSP, PSUSP and SSUSP all add to the one "SUSP" key.
				jobIdsList = jobArrayStatusMap.get("SUSP");
				if(CollectionUtils.isNotEmpty(jobIdsList)){
					jobIdsList.removeAll(alreadyDecidedJobIdsStatus);
					appendCountToWorkloadCountByStatusMap("SUSP",
							jobIdsList.size(), workloadStatesCount);
					alreadyDecidedJobIdsStatus.addAll(jobIdsList);
				}
				jobArrayStatusMap.remove("SUSP");
				jobIdsList = jobArrayStatusMap.get("USUSP");
				if(CollectionUtils.isNotEmpty(jobIdsList)){
					jobIdsList.removeAll(alreadyDecidedJobIdsStatus);
					appendCountToWorkloadCountByStatusMap("SUSP",
							jobIdsList.size(), workloadStatesCount);
					alreadyDecidedJobIdsStatus.addAll(jobIdsList);
				}
				jobArrayStatusMap.remove("USUSP");
				jobIdsList = jobArrayStatusMap.get("PSUSP");
				if(CollectionUtils.isNotEmpty(jobIdsList)){
					jobIdsList.removeAll(alreadyDecidedJobIdsStatus);
					appendCountToWorkloadCountByStatusMap("SUSP",
							jobIdsList.size(), workloadStatesCount);
					alreadyDecidedJobIdsStatus.addAll(jobIdsList);
				}
				jobArrayStatusMap.remove("PSUSP");
				jobIdsList = jobArrayStatusMap.get("SSUSP");
				if(CollectionUtils.isNotEmpty(jobIdsList)){
					jobIdsList.removeAll(alreadyDecidedJobIdsStatus);
					appendCountToWorkloadCountByStatusMap("SUSP",
							jobIdsList.size(), workloadStatesCount);
					alreadyDecidedJobIdsStatus.addAll(jobIdsList);
				}
				jobArrayStatusMap.remove("SSUSP");
				jobIdsList = jobArrayStatusMap.get("RUN");
				if(CollectionUtils.isNotEmpty(jobIdsList)){
					jobIdsList.removeAll(alreadyDecidedJobIdsStatus);
					appendCountToWorkloadCountByStatusMap("RUN",
							jobIdsList.size(), workloadStatesCount);
					alreadyDecidedJobIdsStatus.addAll(jobIdsList);
				}
				jobArrayStatusMap.remove("RUN");
				jobIdsList = jobArrayStatusMap.get("PEND");
				if(CollectionUtils.isNotEmpty(jobIdsList)){
					jobIdsList.removeAll(alreadyDecidedJobIdsStatus);
					appendCountToWorkloadCountByStatusMap("PEND",
							jobIdsList.size(), workloadStatesCount);
					alreadyDecidedJobIdsStatus.addAll(jobIdsList);
				}
				jobArrayStatusMap.remove("PEND");
				// A status key can be stored with a count of zero when it was absent, since the
				// append runs whenever the set was non-empty before the decided ids were removed.
				jobIdsList = jobArrayStatusMap.get("DONE");
				if(CollectionUtils.isNotEmpty(jobIdsList)){
					jobIdsList.removeAll(alreadyDecidedJobIdsStatus);
					appendCountToWorkloadCountByStatusMap("DONE",
							jobIdsList.size(), workloadStatesCount);
					alreadyDecidedJobIdsStatus.addAll(jobIdsList);
				}
				jobArrayStatusMap.remove("DONE");
				
                // This will set the count of job array MIXED jobs
				Iterator<String> statusIter = jobArrayStatusMap.keySet().iterator();
				// Only the known statuses were removed from the map, so the remaining keys are
				// other status strings; those containing "DONE+" add to DONE.
				while(statusIter.hasNext()){
					String jobArrayStatus = statusIter.next();
					jobIdsList = jobArrayStatusMap.get(jobArrayStatus);
					if(jobArrayStatus.indexOf("DONE+") !=-1){
						jobIdsList.removeAll(alreadyDecidedJobIdsStatus);
						if(CollectionUtils.isNotEmpty(jobIdsList)){
							appendCountToWorkloadCountByStatusMap("DONE",
									jobIdsList.size(), workloadStatesCount);
							alreadyDecidedJobIdsStatus.addAll(jobIdsList);
							statusIter.remove();
						}
						
					}
				}
				// Now set all other job jobs to pend
				int undecidedJobsStatus = globalJobList.size() - alreadyDecidedJobIdsStatus.size();
				// Example: arrays 10 (EXIT, DONE), 11 (RUN, DONE), 12 (DONE+PDONE) and 13 with a
				// status not listed give EXIT 1, RUN 1, DONE 1 and PEND 1, since four ids minus
				// three decided leaves one.
				if(undecidedJobsStatus > 0){
					appendCountToWorkloadCountByStatusMap("PEND",
							undecidedJobsStatus, workloadStatesCount);
				}
			
		}
		return workloadStatesCount;
	}

	/**
	 * This function consolidates the count of jobs of every status
	 * @param workloadStatesCount
	 * @param jobRS
	 * @return
	 * @throws SQLException
	 */
	private Map<String, Integer> retrieveJobsAndJobGroupsStatesCount(
			Map<String, Integer> workloadStatesCount, ResultSet jobRS) throws SQLException {

		// Adds each row's job count into the map under the status name exactly as the database
		// returns it; a null result set leaves the map alone.
		if(jobRS != null){
			String tempStatus = null, numOfJobs=null;
			int jobsCount=0;
			while (jobRS.next()) {
				tempStatus = jobRS.getString("job_status");
				numOfJobs = jobRS.getString("NUM_OF_JOBS");
				// The count column is read as text and parsed; a non-numeric value throws
				// NumberFormatException, which the callers log before going on.
				jobsCount = Integer.parseInt(numOfJobs);
				appendCountToWorkloadCountByStatusMap(tempStatus, jobsCount,
						workloadStatesCount);
			}
		}
		return workloadStatesCount;
	}

/**
 * Adds count to the stored value for status, or stores count when the status is new. Example:
 * {RUN=3} plus RUN 2 gives {RUN=5}; a zero count still creates the key.
 */
private void appendCountToWorkloadCountByStatusMap(String status,
		int count, Map<String, Integer> workloadStatesCount) {
	if (workloadStatesCount.get(status) != null) {
		int currentJobsCount = workloadStatesCount.get(status).intValue();
		currentJobsCount += count;
		workloadStatesCount.put(status, currentJobsCount);
	} else {
		workloadStatesCount.put(status, count);
	}
}

/**
 * Adds per-status counts over every workload type from the live job table and, unless the range is
 * the past hour or 24 hours, the finish table into the caller's map. Unlike
 * retrieveWorkloadStatesCount there are no separate array queries and job ids are not made
 * distinct.
 */
@Override
public Map<String, Integer> retrieveWorkloadStatesSummary(Map<String, Integer> workloadStatesCount,
		WorkloadListParam wlParam) {
	String timeRange =wlParam.getEndTime();
	boolean queryFinish = true;
	if("past1hour".equalsIgnoreCase(timeRange) || "past24hour".equals(timeRange)){
		queryFinish=false;
	}
     Connection conn = null;
     PreparedStatement pStmtForJobsFromLiveTable=null;
     ResultSet liveTableJobsRS=null;
     PreparedStatement pStmtForJobsFromFinishTable=null;
     ResultSet finishTableJobsRS=null;
     
     try {
     	conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			String sqlQuery = new String(WORKLOAD_STATUS_SUMMARY_ALL_JOBS);
			sqlQuery=sqlQuery.replace("@", "LSF_LIVE_JOB");
			pStmtForJobsFromLiveTable = conn.prepareStatement(sqlQuery);
			try{
			// A bad end bound falls back to 0, which matches every row with any end time or none.
			pStmtForJobsFromLiveTable.setLong(1, Long.parseLong(wlParam.getEndFrom()));
			}catch(Exception e){
				logger.error("Error in converting the end from to integer: "+wlParam.getEndFrom() , e);
				pStmtForJobsFromLiveTable.setLong(1, 0L);
			}

			liveTableJobsRS = pStmtForJobsFromLiveTable.executeQuery();
			try{
				workloadStatesCount = retrieveJobsAndJobGroupsStatesCount(workloadStatesCount, liveTableJobsRS);
			}catch(Exception e){
				logger.error("Error in retrieving jobs and job groups count from LIVE table. Ignoring counting LIVE jobs and job groups "+ e.getMessage(), e);
			}

	if(queryFinish){
			sqlQuery = new String(WORKLOAD_STATUS_SUMMARY_ALL_JOBS);
			sqlQuery=sqlQuery.replace("@", "LSF_FINISH_JOB");
     pStmtForJobsFromFinishTable = conn.prepareStatement(sqlQuery);
     try{
			pStmtForJobsFromFinishTable.setLong(1, Long.parseLong(wlParam.getEndFrom()));
     }catch(Exception e){
		logger.error("Error in converting the end from to integer: "+wlParam.getEndFrom() , e);
		pStmtForJobsFromFinishTable.setLong(1, 0L);
	}

			finishTableJobsRS = pStmtForJobsFromFinishTable.executeQuery();
			try{
				workloadStatesCount = retrieveJobsAndJobGroupsStatesCount(workloadStatesCount, finishTableJobsRS);
			}catch(Exception e){
				logger.error("Error in retrieving jobs and job groups count from FINISH table. Ignoring counting FINISH jobs and job groups "+ e.getMessage(), e);
			}

	}
     } catch (Exception e) {
     	logger.error("Error in getting workload states count: "+e.toString(), e);
     } finally {
     	// The connection is released together with the live statement; the finish statement is
     	// released with null passed for the connection.
     	DBHelper.freeDBResource(conn, pStmtForJobsFromLiveTable, liveTableJobsRS);
     	DBHelper.freeDBResource(null, pStmtForJobsFromFinishTable, finishTableJobsRS);
     }
     
		return workloadStatesCount;
}
}
