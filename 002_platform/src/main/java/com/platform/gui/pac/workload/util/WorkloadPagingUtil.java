/*
 * Builds the SQL text and the bind values that list and count workload rows (jobs, arrays, groups
 * and flows) for one WorkloadListParam, in dialects for MySQL/MariaDB, PostgreSQL and Oracle. The
 * constructor turns the requested statuses into status lists, and the filters, access rules and
 * cluster into one WHERE tail, commonQueryConditions, whose ? placeholders are matched in order by
 * sqlParams. The views to read come from setQueryTableList, for example the list getQueryTables
 * returns; getRecordsQuerySQLList and getCountQuerySQLList then build one query per view, and for
 * plain views one per status. getRecordSQLList joins the record queries with union all, sorts them
 * and cuts out the requested page. On MySQL/MariaDB with database paging, each plain view is first
 * narrowed to a list of INSERT_SEQ values read from the database here, and setQueryParams and
 * setRecordsQueryParams bind the collected values to a prepared statement of the built text.
 */
package com.platform.gui.pac.workload.util;

import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.db.util.DataSourceFactory;
import com.platform.gui.pac.application.util.ActionHelper;
import com.platform.gui.pac.job.db.DBHelper;
import com.platform.gui.pac.pacwebservice.WebServiceUtil;
import com.platform.gui.pac.search.job.JobListSearchHandler;
import com.platform.gui.pac.util.AppHelper;
import com.platform.gui.pac.workload.model.SQLParams;
import com.platform.gui.pac.workload.model.WorkloadListParam;
import com.platform.gui.pac.workload.model.WorkloadStatus;
import com.platform.gui.pac.workload.model.WorkloadType;
import com.platform.gui.ppm.common.model.FlowUserRole;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Instance fields such as startIndex, pageElementNum, sortByColumn and the parameter lists change
 * while SQL is built, so results depend on the order of calls; the static dbName and dataSource
 * are shared by all instances.
 */
public class WorkloadPagingUtil {
	private static Logger logger = Logger.getLogger(WorkloadPagingUtil.class);
	/**
	 * When true, getRecordSQLList adds the database's own paging (LIMIT, ROWNUM window or OFFSET)
	 * so only one page comes back; when false the whole sorted result is returned.
	 */
	private boolean dbPagingFlag;
	
	/**
	 * Builds the extra WHERE clause for a valid search criteria, in the dialect named by dbName.
	 */
	private JobListSearchHandler jobListSearchHandler = new JobListSearchHandler();
	
	/**
	 * Request whose filters, paging values, access rules and flags drive every query built here.
	 */
	private WorkloadListParam wlParam;
	/**
	 * Bind values for the access-rule text that handleViewPermissionOfUserApp returns, in the
	 * order of its placeholders; cleared and refilled on every call of that method, then copied
	 * into sqlParams.
	 */
	private List<SQLParams> userAppSQLParams;
	/**
	 * Bind values for the ? placeholders of commonQueryConditions, in text order; setQueryParams
	 * binds them from position 1, so any change to that text must keep this list in step.
	 */
	private List<SQLParams> sqlParams;
	/**
	 * Bind values for the union query of getRecordSQLList: getUionQuerySql appends one copy of
	 * sqlParams for each branch that carries placeholders. Nothing here clears it, so it matches
	 * the SQL of only one getRecordSQLList call per instance.
	 */
	private List<SQLParams> recordsSQLParams;
	/**
	 * JOB_STATUS_STR values to match, built from the requested statuses; it stays null when no
	 * status was requested, and each reader here checks for null before use.
	 */
	private List<String> jobStatusStrValues;
	/**
	 * Predicates on the aggregated counters PEND, RUN, SUSP, EXITED and DONE of array and group
	 * rows, later joined with or; null under the same rule as jobStatusStrValues.
	 */
	private List<String> arrayStatusQueryConditions;
	/**
	 * Holds only the EXIT, KILLED and DONE predicates and replaces arrayStatusQueryConditions for
	 * FINISH views when it is not empty. It is created together with arrayStatusQueryConditions,
	 * so it is not null whenever that list is not null, unless a setter changes it.
	 */
	private List<String> finishArrayStatusList;
	/**
	 * WHERE tail shared by the record, count and INSERT_SEQ queries; the constructor builds it
	 * once, and only setOtherQueryConditions and setCommonQueryConditions change it afterwards.
	 */
	private String commonQueryConditions;
	/**
	 * Views the query builders loop over; it starts empty and changes only through
	 * setQueryTableList.
	 */
	private List<String> queryTableList;
	/**
	 * This list and queryFinishTableList are filled by getQueryTables and never cleared, so
	 * calling that method twice adds the same names again.
	 */
	private List<String> queryLiveTableList;
	private List<String> queryFinishTableList;
	/**
	 * Database kind from WebServiceUtil, compared case-insensitively with mysql, mariadb, oracle
	 * and postgresql; being static, it is fetched once and shared by every instance.
	 */
	private static String dbName;
	/**
	 * When false, array queries over group views keep each row's JOB_STATUS_STR in place of NULL
	 * (see generateArrayQuerySQL).
	 */
	private boolean isCombinedList;
	/**
	 * Marks a list of job-array elements; with a SUBMIT_TIME sort it makes getJobInsertSEQList add
	 * INSERT_SEQ as a tie breaker.
	 */
	private boolean elementList;
	/**
	 * Selects the _DETAIL job views in getQueryTables and turns off the shared-job query at the
	 * end of getRecordsQuerySQLList.
	 */
	private boolean jobDetailFlag;

	
	/**
	 * Column list for ORDER BY, taken from the fixed set in getSortByColumn; getJobInsertSEQList
	 * may widen it to two columns.
	 */
	private String sortByColumn;
	private String orderBy; 
	/**
	 * Offset and row count of the MySQL/MariaDB LIMIT in getRecordSQLList; getUionQuerySql sets
	 * both, so they hold the page's values only after it has run.
	 */
	private int startIndex;
    private int pageElementNum;
    /**
     * Extra WHERE text already appended to commonQueryConditions by setOtherQueryConditions.
     */
    private String otherQueryConditions;
    private List<String> querySQLList;
    
    /**
     * Pool for the INSERT_SEQ lookups, fetched lazily by getDataSource and shared by all
     * instances.
     */
    private static BasicDataSource dataSource; 

	/**
	 * Leaves every field unset: wlParam, the lists and commonQueryConditions stay null until the
	 * setters fill them, and dbName is set only if a constructor with parameters has run before.
	 */
	public WorkloadPagingUtil(){
		
	}
	
	/**
	 * The order of steps matters: dbName must be known before handleCommonQueryConditions, because
	 * escapeSqlLiteral and the search clause depend on it, and sqlParams must exist before that
	 * method adds to it.
	 */
	public WorkloadPagingUtil(boolean dbPagingFlag, WorkloadListParam wlParam, boolean isCombined) throws Exception {
		this.dbPagingFlag = dbPagingFlag;
		this.wlParam = wlParam;
		this.queryTableList = new ArrayList<String> ();
		this.queryLiveTableList = new ArrayList<String> ();
		this.queryFinishTableList = new ArrayList<String> ();
		this.sqlParams = new ArrayList<SQLParams>();
		this.recordsSQLParams = new ArrayList<SQLParams>();
    	// Only the first instance asks WebServiceUtil; later instances reuse the static value.
    	if(null == dbName) {
    		dbName = WebServiceUtil.getDBName();
    	}
    	
    	this.isCombinedList = isCombined; 
		// Maps the request's sort key to a fixed column name, so no text from the request reaches
		// ORDER BY.
		sortByColumn = getSortByColumn();
 		orderBy = this.wlParam.getOrderBy();
		// the sort direction is put into the SQL text, so only asc/desc are accepted
		if(orderBy == null || (!orderBy.equalsIgnoreCase("asc") && !orderBy.equalsIgnoreCase("desc"))){
			orderBy = "desc";
		}

		// Fills jobStatusStrValues and the two array predicate lists; they stay null when the
		// request names no status.
		handleStatusConditions();
		
		// Builds commonQueryConditions and sqlParams. A job ID, array index or time that is not
		// numeric makes a parse method throw NumberFormatException, which leaves the constructor.
		handleCommonQueryConditions();
	}
	
	/**
	 * Builds the full record query for the current page from the union of per-view queries that
	 * getUionQuerySql returns, sorted by orderByColumns and, when dbPagingFlag is set, paged in
	 * the current database's way. It sets startIndex and pageElementNum and appends to
	 * recordsSQLParams, which setRecordsQueryParams binds to the statement prepared from the
	 * returned text.
	 */
	public String getRecordSQLList() throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("Start in class WorkloadPagingUtil in method getRecordSQLList with parameters: " + new Object[]{});
		}
		String querySql = getUionQuerySql();
		// A union, or a branch that already carries its own ORDER BY and LIMIT, is wrapped as
		// derived table d, so the ORDER BY and paging added below apply to the whole result and
		// not only to its last branch.
		if(querySql.contains(" union all ") || querySql.contains("limit")) {
			querySql = "select * from ( " + querySql + ") d";
		}
		
		// paging select by SQL
		if (dbPagingFlag) {
			// Oracle and PostgreSQL page from this value; MySQL/MariaDB uses the startIndex and
			// pageElementNum fields instead, which getUionQuerySql may have reset for reversed
			// reading.
			int startIndexValue = WebServiceUtil.getTableListPageStart(wlParam.getStartIndex(), wlParam.getTotalRecords(), wlParam.getPageSize());
			if(dbName.equalsIgnoreCase( "mysql" ) || dbName.equalsIgnoreCase( "mariadb" )){
				// Example: one view, page size 10, start 20: the branch reads "order by ... limit
				// 30", the wrapper makes it "limit 20, 10" over those 30 rows. After a reversed
				// read (100 rows, start 90) startIndex is 0, giving "limit 0, 10" over the 10 rows
				// already chosen.
				querySql = querySql +" order by "+ orderByColumns(orderBy)  + " limit " + startIndex  + ", " + pageElementNum;
			} 
			else if (dbName.equalsIgnoreCase("oracle")) {
				// The length comes from WebServiceUtil, so the last page can be shorter than the
				// page size.
				int pageLength = WebServiceUtil.getTableListPageLength(startIndexValue, wlParam.getTotalRecords(), wlParam.getPageSize());
				
				// ROWNUM is 1-based, so the upper bound is the start plus the page length and the
				// lower bound is the start plus one. Example: start 20, length 10 gives ROWNUM up
				// to 30 and RN from 21.
				int currentPageMaxIndex = startIndexValue + pageLength;
				int startMinIndex = startIndexValue + 1;
				
				// The rows are sorted inside, before ROWNUM numbers them, so the window holds the
				// rows of the page.
				querySql = "select * from ( select c.*, ROWNUM RN from (" + querySql + " order by "+ orderByColumns(orderBy) + ")  c where ROWNUM <=" + currentPageMaxIndex + ") where RN >=" + startMinIndex;
				// Filtering on RN in the outer select gives no row order, so the page is sorted
				// again.
				querySql = querySql +" order by "+ orderByColumns(orderBy);
			} 
			else if (dbName.equalsIgnoreCase("postgresql")) {
				// PostgreSQL pages with LIMIT page size and OFFSET start, over the union wrapped
				// above when there is more than one view.
				querySql = querySql +" order by "+ orderByColumns(orderBy)  + " limit " + wlParam.getPageSize() + " offset " +startIndexValue;
				
			} 
		}
		else {
			// Without database paging the whole sorted result is returned and the page must be cut
			// out by the code that reads it.
			querySql = querySql +" order by "+ orderByColumns(orderBy);
		}
		logger.debug("End in class WorkloadPagingUtil in method getRecordSQLList with return: String: " + querySql);
		return querySql;
	}
	
	/**
	 * Groups the rows of the current page by job group. It calls getRecordSQLList, so the same
	 * once-per-instance rule holds, and with database paging the counts cover only the rows of
	 * that page.
	 */
	public String getRecordSQLListForGroup() throws Exception {
		if(logger.isDebugEnabled()){
			logger.debug("Start in class WorkloadPagingUtil in method getRecordSQLListForGroup with parameters: " + new Object[]{});
		}
		String querySql = getRecordSQLList();
		// Rows with an empty GROUP_NAME are left out; the SUM(CASE ...) columns count members per
		// status, so a group with two RUN rows and one PEND row gets RUN 2 and PEND 1.
		// GROUP_CONCAT with SUBSTRING_INDEX keeps the first distinct value of a text column; these
		// are MySQL/MariaDB functions and no other dialect is built here.
		querySql = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0 AS JOB_ID,0 AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT USER_NAME, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS USER_NAME, MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL AS QUEUE_NAME,0 AS JOBPRIORITY,NULL AS FROM_HOST,NULL AS COMMAND,0 AS MEM,0 AS SWAP,0 AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL AS PEND_REASONS,NULL AS CWD,NULL AS APPLICATION,0 AS NUM_PROCESSORS,Min(SUBMIT_TIME) AS SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,NULL AS END_TIME,NULL AS END_TIME_GMT,NULL AS START_TIME,NULL AS START_TIME_GMT,NULL AS JOB_STATUS_STR,-1 AS DURATION,NULL AS PATH,-99 AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,NULL AS APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,GROUP_NAME,0 AS NUM_SLOTS,'no' AS NOTIFICATION,NULL AS DESCRIPTION,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT WORKLOAD_TYPE, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS WORKLOAD_TYPE, 0 AS RUNTIME,RUNLIMIT as RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,0 AS PATH_REMOVABLE,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT SHARE_USER_LIST, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS SHARE_USER_LIST, NULL AS RES_REQ,SUSPEND_TIME AS SUSPEND_TIME,PREV_JOB_STATUS AS PREV_JOB_STATUS,PENDLIMIT AS PENDLIMIT,0 AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM  ( " + querySql + ") e where GROUP_NAME != ''  GROUP BY GROUP_NAME, CLUSTER_NAME ";
		logger.debug("End in class WorkloadPagingUtil in method getRecordSQLListForGroup with return: String: " + querySql);
		return querySql;
	}
	
	/**
	 * Joins the per-view queries from getRecordsQuerySQLList with union all and sets the paging
	 * fields that getRecordSQLList reads. On MySQL/MariaDB with paging, each view is limited in
	 * the database, reading from the far end when the page lies in the second half of the result.
	 */
	private String getUionQuerySql()throws Exception {
		logger.debug("Start in class WorkloadPagingUtil in method getUionQuerySql with parameters: ");
		StringBuffer sqlBuf = new StringBuffer();
	
		// Offset of the first row of the requested page, as WebServiceUtil computes it from start,
		// total and page size.
		startIndex = WebServiceUtil.getTableListPageStart(wlParam.getStartIndex(), wlParam.getTotalRecords(), wlParam.getPageSize());
		// Each view must return its top start plus page size rows, because a row of the merged
		// page lies within that many rows of its own view. Example: start 20, page size 10 gives
		// limit 30 per view.
		int limitValue = startIndex + wlParam.getPageSize();
		String order = orderBy;
		boolean isDesc = false;
		// Past the middle of the result, the order is flipped so each view reads only total minus
		// start rows. Example: 100 rows, page size 10, start 90: 90 is more than 50, so the limit
		// becomes 10 instead of 100 and the rows are read from the other end.
		if(startIndex > wlParam.getTotalRecords()/2){
			isDesc = true;
			if(order.equals("desc")){
				order = "asc";
			}
			else{
				order = "desc";
			}
			// When start lies beyond the total, total minus start would be negative, so the start
			// itself is used as the limit.
			if(startIndex > wlParam.getTotalRecords())
				limitValue = startIndex;
			else
				limitValue = wlParam.getTotalRecords()-startIndex;
			
			// Reversed reading begins at the far end, so the final LIMIT of getRecordSQLList
			// starts at 0.
			startIndex = 0;
		}
		
		// The page holds at most the page size. Example: 95 rows, start 90: the limit is 5, so
		// pageElementNum becomes 5 for the short last page.
		if(limitValue >= wlParam.getPageSize()){
			pageElementNum = wlParam.getPageSize();
		}
		else{
			pageElementNum = limitValue;
		}
		int i = 0;
		// On MySQL/MariaDB with paging this runs INSERT_SEQ queries in the database and recomputes
		// startIndex from the same inputs, so the field ends with the value set above.
		List<String> recordsQuerysqlList = getRecordsQuerySQLList();
		int size = recordsQuerysqlList.size();
		// Each branch is parenthesized when there are several, so its own ORDER BY and LIMIT stay
		// inside it.
		for(String sql:recordsQuerysqlList){
			if( i > 0)
				sqlBuf.append(" union all "); 	
			//enclose each sql 
			if(size > 1)
				sqlBuf.append(" ( ");
			
			if((dbName.equalsIgnoreCase( "mysql" ) || dbName.equalsIgnoreCase( "mariadb" )) && dbPagingFlag){
				// A branch built from an INSERT_SEQ list is already limited and has no
				// placeholders, so it gets neither a limit nor parameters; other branches, such as
				// the array and group aggregates, carry commonQueryConditions.
				if(sql.indexOf("INSERT_SEQ in ") == -1){
					sqlBuf.append(sql +" order by "+ orderByColumns(order)  + " limit " + limitValue);
					// Each branch repeats commonQueryConditions, so its placeholders need their
					// own copy of sqlParams in the order the branches appear.
					recordsSQLParams.addAll(sqlParams);
				}else{
					sqlBuf.append(sql);
				}
			}else{
				// A branch whose text has both = and ? is taken to carry commonQueryConditions; an
				// INSERT_SEQ branch has no ? and adds nothing.
				if(sql.contains("=") && sql.contains("?")){
					recordsSQLParams.addAll(sqlParams);
				}
				sqlBuf.append(sql);
			}
			if(size > 1)
				sqlBuf.append(" ) ");
			
			i++;
		}
		
		String sql_str = "";
		// The reversed rows are picked again in reversed order. Example: 95 rows, page size 10,
		// start 60: each branch reads 35 rows, and "limit 25, 10" keeps reversed positions 25 to
		// 34, which are the original rows 60 to 69; getRecordSQLList then sorts them back into the
		// requested direction.
		if((dbName.equalsIgnoreCase( "mysql" ) || dbName.equalsIgnoreCase( "mariadb" )) && isDesc){
			StringBuffer sql_all = new StringBuffer("");
			sql_all.append(" select * from (");
			sql_all.append(sqlBuf.toString());
			sql_all.append(" ) c");
			sql_all.append(" order by "+ orderByColumns(order)  + " limit ");
			if(limitValue > wlParam.getPageSize()){
				int value = limitValue - wlParam.getPageSize();
				sql_all.append(value + ", " + wlParam.getPageSize());
			}else{
				sql_all.append(" " + limitValue);
			}
			sql_str = sql_all.toString();
		}else{
			sql_str = sqlBuf.toString();
		}
		logger.debug("End in class WorkloadPagingUtil in method getUionQuerySql with return: String: " + sql_str);
		return sql_str;
	}
	
	/**
	 * @return comma separated insert SEQs of the jobs shared with the current login user
	 */
	public String  getJobInsertSEQListForDCV(String tableName) throws Exception {
		// Reads the INSERT_SEQ values of live jobs whose SHARE_USER_LIST contains the current
		// login user and that pass commonShareSessionCondition, limited the same way as the other
		// views, and returns them joined with commas for an IN list. It repeats the reversed-order
		// rule of getUionQuerySql and leaves startIndex with the same value.
		startIndex = WebServiceUtil.getTableListPageStart(wlParam.getStartIndex(), wlParam.getTotalRecords(), wlParam.getPageSize());
		int limitValue = startIndex + wlParam.getPageSize();
		
		String order = orderBy;
		if(startIndex > wlParam.getTotalRecords()/2){
			if(order.equals("desc")){
				order = "asc";
			}
			else{
				order = "desc";
			}
			if(startIndex > wlParam.getTotalRecords())
				limitValue = startIndex;
			else
				limitValue = wlParam.getTotalRecords()-startIndex;
			
			startIndex = 0;
		}
		StringBuffer sql = new StringBuffer();
		sql.append(" select INSERT_SEQ from " + tableName + " where ");
		// escapeSqlLiteral only doubles quotes, and backslashes on MySQL/MariaDB; a % or _ in the
		// user name still acts as a LIKE wildcard.
		sql.append("SHARE_USER_LIST like'%" + escapeSqlLiteral(wlParam.getCurrentLoginUser()) + "%'");
		// Adds the cluster, status and job filters as literals, so this query has no placeholders.
		sql.append(commonShareSessionCondition());
		String genearteSql = "";
		// Oracle uses the same ROWNUM window as getRecordSQLList, computed from the start before
		// any reversal.
		if (dbName.equalsIgnoreCase("oracle")) {
			int startIndexValue = WebServiceUtil.getTableListPageStart(wlParam.getStartIndex(), wlParam.getTotalRecords(), wlParam.getPageSize());
			int pageLength = WebServiceUtil.getTableListPageLength(startIndexValue, wlParam.getTotalRecords(), wlParam.getPageSize());
			int currentPageMaxIndex = startIndexValue + pageLength;
			int startMinIndex = startIndexValue + 1;
			sql.append(" order by "+ orderByColumns(order));
			genearteSql = "select * from ( select c.*, ROWNUM RN from (" + sql.toString() + ")  c where ROWNUM <=" + currentPageMaxIndex + ") where RN >=" + startMinIndex;
		}
		else{
			// Other databases keep only the top rows that the page can need, as in
			// getUionQuerySql.
			sql.append(" order by "+ orderByColumns(order)  + "  limit " + limitValue);
			genearteSql = sql.toString();
		}
		
		// Runs the text without binding parameters, since none of its parts contains a
		// placeholder.
		return executeSQLGetInsertSEQForDCV(genearteSql);
	}
	
	/**
	 * @return comma separated insert SEQs
	 */
	public String  getJobInsertSEQList(String tableName) throws Exception {
		// Returns the INSERT_SEQ values of the top rows of one view, joined with commas;
		// getRecordsQuerySQLList, on MySQL/MariaDB with paging, calls it for each plain view and
		// turns the result into an IN list. It applies the same reversed-order rule as
		// getUionQuerySql, and, through its use of LIMIT, builds MySQL/MariaDB syntax only.
		if(logger.isDebugEnabled()){
			logger.debug("Start in class WorkloadPagingUtil in method getJobInsertSEQList with parameters: tableName" + tableName);
		}
		startIndex = WebServiceUtil.getTableListPageStart(wlParam.getStartIndex(), wlParam.getTotalRecords(), wlParam.getPageSize());
		int limitValue = startIndex + wlParam.getPageSize();
		
		String order = orderBy;
		if(startIndex > wlParam.getTotalRecords()/2){
			if(order.equals("desc")){
				order = "asc";
			}
			else{
				order = "desc";
			}
			if(startIndex > wlParam.getTotalRecords())
				limitValue = startIndex;
			else
				limitValue = wlParam.getTotalRecords()-startIndex;
			
			startIndex = 0;
		}
		
		StringBuffer sql = new StringBuffer();
		// The view name goes into the text as is; it comes from queryTableList.
		sql.append(" select INSERT_SEQ from " + tableName + " where ");
		boolean hasConditions = false;
		// Statuses are written as literals in a single IN list here, unlike the
		// one-query-per-status form used for the other databases.
		if(jobStatusStrValues != null && jobStatusStrValues.size()>0){
			hasConditions = true;
			int i=0;
			sql.append(" JOB_STATUS_STR in  ( ");
			for(String status:jobStatusStrValues){
				if( i >  0){
					sql.append(",");
				}
				// DONE stands for three stored values. Example: statuses RUN and DONE give
				// "JOB_STATUS_STR in ( 'RUN','DONE','DONE+PDONE','DONE+PERR' )".
				if(status.equalsIgnoreCase("DONE")){
					sql.append("'" + status + "',");
					sql.append( "'DONE+PDONE',");
					sql.append( "'DONE+PERR'");
				}
				else{
					sql.append("'" + status + "'");
				}
				i++;
			}
			sql.append(" ) ");
		}
		// The group and job name filters are substring matches, joined with and only when
		// something precedes them.
		if(wlParam.getJobGroup() != null){
			if(hasConditions)
				sql.append(" and ");
			
			hasConditions = true;
			sql.append(" GROUP_NAME like '%"+escapeSqlLiteral(wlParam.getJobGroup())+"%'");
		}
		if(wlParam.getJobName() != null){
			if(hasConditions)
				sql.append(" and ");
			hasConditions = true;
			sql.append(" JOB_NAME like '%"+escapeSqlLiteral(wlParam.getJobName())+"%'");
		}
		// When no status, group or name part was written, commonQueryConditions follows where
		// directly, so it must not be empty.
		if(hasConditions){
			sql.append(" and ");
		}
		sql.append(commonQueryConditions);
		// A job-array index sort on SUBMIT_TIME adds INSERT_SEQ as a tie breaker, so pages stay
		// stable. This changes the field for all later queries, and orderByColumns gives both
		// columns the sort direction.
		if (isElementList() && "SUBMIT_TIME".equals(sortByColumn)) {
			sortByColumn = "SUBMIT_TIME, INSERT_SEQ";
		}
		// The limit is the top start plus page size rows of this view, or total minus start rows
		// when reading reversed.
		sql.append(" order by " + orderByColumns(order) + "  limit " + limitValue);
		if (logger.isDebugEnabled()) {
			logger.debug("End in class WorkloadPagingUtil in method getJobInsertSEQList with return: String: " + sql);
		}
		// Only commonQueryConditions carries placeholders, so binding sqlParams from position 1
		// matches this text.
		return executeSQLGetInsertSEQ(sql.toString());
	}
	
	/**
	 * Runs a query without parameters and returns its INSERT_SEQ column joined with commas. Errors
	 * are logged and rethrown, and the connection, statement and result set are released in
	 * finally on every path.
	 */
	private String executeSQLGetInsertSEQForDCV(String querySql) throws Exception {
		
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		List<String> insertSEQList = new ArrayList<String>();
		try{
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);	
			pStmt = conn.prepareStatement(SafeCodeHelper.encodeSQL(querySql));
			rs = pStmt.executeQuery();
			while(rs.next()){
				insertSEQList.add(rs.getString("INSERT_SEQ"));
			}
		}
		catch(Exception e){
			logger.error(e.toString());
			throw e;
		}
		finally{
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		// With no rows the list is empty; getRecordsQuerySQLList treats a null or blank result as
		// no rows and skips the view.
		return ActionHelper.convertListToString(insertSEQList, ",");
	}
	
	/**
	 * Same as executeSQLGetInsertSEQForDCV, but first binds sqlParams, so the text must hold
	 * exactly the placeholders of commonQueryConditions.
	 */
	private String executeSQLGetInsertSEQ(String querySql) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class WorkloadPagingUtil in method executeSQLGetInsertSEQ with parameters: querySql: " + querySql);
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		List<String> insertSEQList = new ArrayList<String>();
		try{
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);	
			pStmt = conn.prepareStatement(SafeCodeHelper.encodeSQL(querySql));
			setQueryParams(pStmt);
			rs = pStmt.executeQuery();
			while(rs.next()){
				insertSEQList.add(rs.getString("INSERT_SEQ"));
			}
		}
		catch(Exception e){
			logger.error(e.toString());
			throw e;
		}
		finally{
			DBHelper.freeDBResource(conn, pStmt, rs);
		}
		return ActionHelper.convertListToString(insertSEQList, ",");
	}
	
	/**
	 * Returns the view names to query for the request's workload type, with arrayType and
	 * grouptype as name suffixes, and adds the same names to queryLiveTableList or
	 * queryFinishTableList. The returned list is local; the builders read the field
	 * queryTableList, so the result only takes effect through setQueryTableList.
	 */
	public List<String> getQueryTables(String arrayType, String grouptype) {
		if(logger.isDebugEnabled()){
			logger.debug("Start in class WorkloadPagingUtil in method getQueryTables with parameters: arrayType: " + arrayType + ", grouptype"  + grouptype);
		}
		List<String> queryTableList = new ArrayList<String>();
		String endTime = this.wlParam.getEndTime();
		List<WorkloadStatus> workloadStatusList = wlParam.getWorkloadStatusList();
		boolean statusFlag = false;		
		// An empty status list means all statuses, so finished jobs may be in the result; any
		// other list needs DONE or EXIT for it.
		if (workloadStatusList.size() == 0 || workloadStatusList.contains(WorkloadStatus.DONE) || workloadStatusList.contains(WorkloadStatus.EXIT)) {
			statusFlag = true;
		}
		// Finish views are read only when the request allows it, the statuses can be finished, and
		// the end-time filter is not one of the two short ranges. Example: a RUNNING-only request,
		// or endTime "past24hour", leaves them out.
		boolean finishTableFlag = wlParam.isQueryFinishTable();
		if(finishTableFlag) {
			finishTableFlag = statusFlag && !"past1hour".equals(endTime) && !"past24hour".equals(endTime);
		}

		// With jobDetailFlag set, job and job-flow views use their _DETAIL form; array and group
		// views do not.
		String detailStr = jobDetailFlag ? "_DETAIL" : "";
		
		// No workload type means every kind is listed: job, array and group views, job-flow views
		// when isFromDetail holds, and FLOW_INSTANCES_VIEW when isJfdInstalled holds.
		if (null == wlParam.getWorkloadType()) {
			
			// live table
			String lsfliveStr = "LSF_LIVE_" ;
			queryTableList.add(lsfliveStr + WorkloadType.JOB.toString() + detailStr + "_VIEW");
			queryLiveTableList.add(lsfliveStr + WorkloadType.JOB.toString() + detailStr + "_VIEW");
			if(this.wlParam.isFromDetail()){
				queryTableList.add(lsfliveStr + "JOBFLOW" + detailStr  + "_VIEW");
				queryLiveTableList.add(lsfliveStr + "JOBFLOW" + detailStr  + "_VIEW");
			}
			
			// arrayType completes the array view name; the names built here must equal the literal
			// names that getRecordsQuerySQLList and getCountQuerySQLList compare with, such as
			// LSF_LIVE_ARRAY_COMBINED_VIEW, for the aggregate branches there to be taken.
			queryTableList.add(lsfliveStr + WorkloadType.ARRAY.toString() + arrayType);
			queryLiveTableList.add(lsfliveStr + WorkloadType.ARRAY.toString() + arrayType);
			queryTableList.add("LSF_LIVE_" + WorkloadType.GROUP.toString() + "_VIEW");
			queryLiveTableList.add(lsfliveStr + WorkloadType.GROUP.toString() + "_VIEW");
			
			// finish table routine
			if (finishTableFlag) {
				String lsfFinishStr = "LSF_FINISH_";
				queryTableList.add(lsfFinishStr + WorkloadType.JOB.toString() + detailStr + "_VIEW");
				queryFinishTableList.add(lsfFinishStr + WorkloadType.JOB.toString() + detailStr + "_VIEW");
				if(this.wlParam.isFromDetail()){
					queryTableList.add(lsfFinishStr + "JOBFLOW" + detailStr + "_VIEW");
					queryFinishTableList.add(lsfFinishStr + "JOBFLOW" + detailStr + "_VIEW");
				}
				
				queryTableList.add(lsfFinishStr + WorkloadType.ARRAY.toString() + arrayType);
				queryFinishTableList.add(lsfFinishStr + WorkloadType.ARRAY.toString() + arrayType);
				queryTableList.add(lsfFinishStr + WorkloadType.GROUP.toString() + "_VIEW");
				queryFinishTableList.add(lsfFinishStr + WorkloadType.GROUP.toString() + "_VIEW");
			}
			
			// FLOW_INSTANCES_VIEW is added to the live list only, so it has no finish counterpart.
			if(wlParam.isJfdInstalled()){
				queryTableList.add("FLOW_INSTANCES_VIEW");
				queryLiveTableList.add("FLOW_INSTANCES_VIEW");
			}
		}

		// handle the job query
		else if (this.wlParam.getWorkloadType() == WorkloadType.JOB ){
			// live table routine
			queryTableList.add("LSF_LIVE_" + WorkloadType.JOB.toString() + detailStr + "_VIEW");
			// A JOB request also lists the group views, so jobs can be shown by group.
			queryTableList.add("LSF_LIVE_" + WorkloadType.GROUP.toString() + "_VIEW");
			queryLiveTableList.add("LSF_LIVE_" + WorkloadType.GROUP.toString() + "_VIEW");
			queryLiveTableList.add("LSF_LIVE_" + WorkloadType.JOB.toString() + detailStr + "_VIEW");
			// finish table routine
			if (finishTableFlag) {
				queryTableList.add("LSF_FINISH_" + WorkloadType.JOB.toString() + detailStr + "_VIEW");
				queryFinishTableList.add("LSF_FINISH_" + WorkloadType.JOB.toString() + detailStr + "_VIEW");
				queryTableList.add("LSF_FINISH_" + WorkloadType.GROUP.toString() + "_VIEW");
				queryFinishTableList.add("LSF_FINISH_" + WorkloadType.GROUP.toString() + "_VIEW");
			}
		}		
		// handle the array query
		else if (this.wlParam.getWorkloadType() == WorkloadType.ARRAY) {
			// live table routine
			queryTableList.add("LSF_LIVE_" + WorkloadType.ARRAY.toString() + arrayType);
			queryLiveTableList.add("LSF_LIVE_" + WorkloadType.ARRAY.toString() + arrayType);
			// finish table routine
			if (finishTableFlag) {
				queryTableList.add("LSF_FINISH_" + WorkloadType.ARRAY.toString() + arrayType);
				queryFinishTableList.add("LSF_FINISH_" + WorkloadType.ARRAY.toString() + arrayType);
			}
		}
		// handle the group query
		else if (this.wlParam.getWorkloadType() == WorkloadType.GROUP) {
			// live table routine
			queryTableList.add("LSF_LIVE_" + WorkloadType.ARRAY.toString() + arrayType);
			queryLiveTableList.add("LSF_LIVE_" + WorkloadType.ARRAY.toString() + arrayType);
			// A GROUP request lists the array views with arrayType and the group views with
			// grouptype as suffix.
			queryTableList.add("LSF_LIVE_" + WorkloadType.GROUP.toString() + grouptype);
			queryLiveTableList.add("LSF_LIVE_" + WorkloadType.GROUP.toString() + grouptype);
			// finish table routine
			if (finishTableFlag) {
				queryTableList.add("LSF_FINISH_" + WorkloadType.ARRAY.toString() + arrayType);
				queryFinishTableList.add("LSF_FINISH_" + WorkloadType.ARRAY.toString() + arrayType);
				queryTableList.add("LSF_FINISH_" + WorkloadType.GROUP.toString() + grouptype);
				queryFinishTableList.add("LSF_FINISH_" + WorkloadType.GROUP.toString() + grouptype);
			}
		}
		
		// handle the flow query, only the flow instances view is used
		else if (wlParam.isJfdInstalled() && this.wlParam.getWorkloadType() == WorkloadType.FLOW) {
			// A FLOW request reads only FLOW_INSTANCES_VIEW, which goes into neither the live nor
			// the finish list.
			queryTableList.add("FLOW_INSTANCES_VIEW");
		}
		
		// handle the flow job query
		else if (wlParam.isJfdInstalled() && this.wlParam.getWorkloadType() == WorkloadType.FLOW_JOB ) {
			// A FLOW_JOB request reads the job-flow views and also FLOW_INSTANCES_VIEW.
			queryLiveTableList.add("LSF_LIVE_JOBFLOW_VIEW");
			queryTableList.add("LSF_LIVE_JOBFLOW_VIEW");
			// finish table routine
			if (finishTableFlag) {
				queryFinishTableList.add("LSF_FINISH_JOBFLOW_VIEW");
				queryTableList.add("LSF_FINISH_JOBFLOW_VIEW");
			}
			queryTableList.add("FLOW_INSTANCES_VIEW");
			queryFinishTableList.add("FLOW_INSTANCES_VIEW");
		}
		
		if(logger.isDebugEnabled()){
			logger.debug("End in class WorkloadPagingUtil in method getQueryTables with return: List<String>: " + queryTableList);
		}
		// For a workload type that no branch handles, including FLOW and FLOW_JOB when
		// isJfdInstalled is false, the list is empty and no query is built from it.
		return queryTableList;
	}
	
	/**
	 * Returns the fixed job, group-array and array-combined views, with finish counterparts under
	 * the same rule as getQueryTables. Unlike that method it ignores the workload type, the detail
	 * flag and flow settings, and leaves queryLiveTableList and queryFinishTableList alone.
	 */
	public List<String> getWorkloadDirectoryQueryTables() {
		List<String> queryTableList = new ArrayList<String>();
		String endTime = this.wlParam.getEndTime();
		List<WorkloadStatus> workloadStatusList = wlParam.getWorkloadStatusList();
		boolean statusFlag = false;		
		if (workloadStatusList.size() == 0 || workloadStatusList.contains(WorkloadStatus.DONE) || workloadStatusList.contains(WorkloadStatus.EXIT)) {
			statusFlag = true;
		}
		boolean finishTableFlag = wlParam.isQueryFinishTable();
		if(finishTableFlag) {
			finishTableFlag = statusFlag && !"past1hour".equals(endTime) && !"past24hour".equals(endTime);
		}
			
		// live table
		queryTableList.add("LSF_LIVE_" + WorkloadType.JOB.toString() + "_VIEW");
		queryTableList.add("LSF_LIVE_" + WorkloadType.GROUP.toString() + "_" + WorkloadType.ARRAY.toString() + "_VIEW");
		queryTableList.add("LSF_LIVE_" + WorkloadType.ARRAY.toString() + "_COMBINED_VIEW");
		
		// finish table routine
		if (finishTableFlag) {
			queryTableList.add("LSF_FINISH_" + WorkloadType.JOB.toString() + "_VIEW");
			queryTableList.add("LSF_FINISH_" + WorkloadType.GROUP.toString() + "_" + WorkloadType.ARRAY.toString() + "_VIEW");
			queryTableList.add("LSF_FINISH_" + WorkloadType.ARRAY.toString() + "_COMBINED_VIEW");
			
		}
		return queryTableList;
	}
	
	/**
	 * Builds one record query per view in queryTableList, plus one per status for plain views on
	 * databases other than MySQL/MariaDB with paging, and, when isRequiredDCVQuery holds, one for
	 * jobs shared with the login user. Each query except the INSERT_SEQ ones ends with
	 * commonQueryConditions, whose values come from sqlParams.
	 */
	public List<String> getRecordsQuerySQLList() throws Exception {
		if(logger.isDebugEnabled()){
			logger.debug("Start in class WorkloadPagingUtil in method getRecordsQuerySQLList with no parameters. The query table list: " + queryTableList);
		}
		List<String> recordQuerySQLList = new ArrayList<String>();
		StringBuffer sql = null;
		
		for (String tableName : queryTableList) {
			logger.debug("Checking the table: " + tableName);
			// get the arrays 
			if (tableName.equals("LSF_LIVE_ARRAY_COMBINED_VIEW")) {
				// Combined and group-array names are not read directly: each becomes an aggregate
				// query over a base view, ARRAY views collapsing elements per array and GROUP
				// views collapsing members per group.
				recordQuerySQLList.add(generateArrayQuerySQL("*", "LSF_LIVE_ARRAY_VIEW"));
				continue;
			}
			else if (tableName.equals("LSF_FINISH_ARRAY_COMBINED_VIEW")) {
				recordQuerySQLList.add(generateArrayQuerySQL("*", "LSF_FINISH_ARRAY_VIEW"));
				continue;
			}
			// get the groups
			else if (tableName.equals("LSF_LIVE_GROUP_COMBINED_VIEW")) {
				recordQuerySQLList.add(generateGroupQuerySQL("*", "LSF_LIVE_GROUP_VIEW"));
				continue;
			}
			else if (tableName.equals("LSF_FINISH_GROUP_COMBINED_VIEW")) {
				recordQuerySQLList.add(generateGroupQuerySQL("*", "LSF_FINISH_GROUP_VIEW"));
				continue;
			}
			
			// handle the groups view
			else if (tableName.equals("LSF_LIVE_GROUP_ARRAY_VIEW")) {
				recordQuerySQLList.add(generateArrayQuerySQL("*", "LSF_LIVE_GROUP_VIEW"));
				continue;
			}
			else if (tableName.equals("LSF_FINISH_GROUP_ARRAY_VIEW")) {
				recordQuerySQLList.add(generateArrayQuerySQL("*", "LSF_FINISH_GROUP_VIEW"));
				continue;
			}
			
			// On MySQL/MariaDB with paging, each plain view is first reduced to the INSERT_SEQ
			// values of its top rows with a database query, and the record query selects only
			// those rows.
			if((dbName.equalsIgnoreCase( "mysql" ) || dbName.equalsIgnoreCase( "mariadb" )) && dbPagingFlag){
				String insertSEQ = getJobInsertSEQList(tableName);
				// A view with no matching rows adds no query, so the union has fewer branches.
				if (insertSEQ == null || insertSEQ.trim().equals("")) {
					continue;
				}
				sql = new StringBuffer();
				sql.append(" select * from " + tableName + " where ");
				sql.append("INSERT_SEQ in  ( " + insertSEQ + " ) ");
				recordQuerySQLList.add(sql.toString());
			}
			//postgresql and oracle
			//build queries dynamically by using jobStatusStrValues
			else{
				// Otherwise one query per status value is built and later joined with union all.
				// Example: RUNNING gives two queries, one for RUN and one for RUNNING.
				if(jobStatusStrValues != null && jobStatusStrValues.size()>0){
					for(String status: jobStatusStrValues){
						sql = new StringBuffer();
						sql.append(" select * from " + tableName + " where ");
						// DONE expands to three stored values; the match is case-sensitive here,
						// unlike getJobInsertSEQList.
						if(status.equals("DONE")){
							sql.append(" JOB_STATUS_STR in  ('DONE', 'DONE+PDONE', 'DONE+PERR') ");
						}
						else{
							sql.append(" JOB_STATUS_STR =  '" + status + "'");
						}
						if(wlParam.getJobGroup() != null){
							sql.append(" and ");
							sql.append(" GROUP_NAME like '%"+escapeSqlLiteral(wlParam.getJobGroup())+"%'");
						}
						if(wlParam.getJobName() != null){
							sql.append(" and ");
							sql.append(" JOB_NAME like '%"+escapeSqlLiteral(wlParam.getJobName())+"%'");
						}
						// The status condition always comes first, so the common tail is always
						// joined with and.
						sql.append(" and ");
						sql.append(commonQueryConditions);
						recordQuerySQLList.add(sql.toString());
					}
				}else{
					// With no status filter the view gets one query, and commonQueryConditions
					// follows where directly when no group or name filter was written.
					sql = new StringBuffer();
					sql.append(" select * from " + tableName + " where ");
					boolean hasConditions = false;
					if(wlParam.getJobGroup() != null){
						hasConditions = true;
						sql.append(" GROUP_NAME like '%"+escapeSqlLiteral(wlParam.getJobGroup())+"%'");
					}
					if(wlParam.getJobName() != null){
						if(hasConditions)
							sql.append(" and ");
						hasConditions = true;
						sql.append(" JOB_NAME like '%"+escapeSqlLiteral(wlParam.getJobName())+"%'");
					}
					if(hasConditions){
						sql.append(" and ");
					}
					sql.append(commonQueryConditions);
					recordQuerySQLList.add(sql.toString());
				}
				continue;
			}
		}
		// The shared-job query is skipped for detail lists; its INSERT_SEQ list is read now with a
		// database query, and an empty list adds nothing.
		if(!this.jobDetailFlag){
			boolean needcheckDCV = isRequiredDCVQuery();
			if(needcheckDCV){
				String  insertSEQ = getJobInsertSEQListForDCV("LSF_LIVE_JOB_VIEW");
				if (insertSEQ != null &&  !insertSEQ.trim().equals("")) {
					sql = new StringBuffer();
					sql.append(" select * from LSF_LIVE_JOB_VIEW where ");
					sql.append("INSERT_SEQ in  ( " + insertSEQ + " ) ");
					recordQuerySQLList.add(sql.toString());
				}
		
			}
		}
		
		logger.debug("End in class WorkloadPagingUtil in method getRecordsQuerySQLList with return: List<String>: " + recordQuerySQLList);
		return recordQuerySQLList;
	}
	/**
	 * Builds group-level queries for the group and array combined views only; other names in
	 * queryTableList add nothing. The group query carries two placeholders of its own (see
	 * generateGroupListQuerySQL), and the array query ends with commonQueryConditions.
	 */
	public List<String> getRecordsQuerySQLListForGroup() throws Exception {
		if(logger.isDebugEnabled()){
			logger.debug("Start in class WorkloadPagingUtil in method getRecordsQuerySQLListForGroup with no parameters. The query table list: " + queryTableList);
		}
		List<String> recordQuerySQLList = new ArrayList<String>();
		
		for (String tableName : queryTableList) {
			logger.debug("Checking the table: " + tableName);
			
			if (tableName.equals("LSF_LIVE_GROUP_COMBINED_VIEW")) {
				recordQuerySQLList.add(generateGroupListQuerySQL("*", "LSF_LIVE_GROUP_VIEW"));
			}
			
			if (tableName.equals("LSF_FINISH_GROUP_COMBINED_VIEW")) {
				recordQuerySQLList.add(generateGroupListQuerySQL("*", "LSF_FINISH_GROUP_VIEW"));
			}
			
			// get the arrays
			if (tableName.equals("LSF_LIVE_ARRAY_COMBINED_VIEW")) {
				// The array aggregate is narrowed to rows with a group name and grouped by
				// GROUP_NAME, giving one row per group.
				recordQuerySQLList.add(generateArrayQuerySQL("*", "LSF_LIVE_ARRAY_VIEW") + " AND GROUP_NAME != '' GROUP BY GROUP_NAME ");
			}
			
			if (tableName.equals("LSF_FINISH_ARRAY_COMBINED_VIEW")) {
				recordQuerySQLList.add(generateArrayQuerySQL("*", "LSF_FINISH_ARRAY_VIEW") + " AND GROUP_NAME != '' GROUP BY GROUP_NAME ");
			}
			
		}
		
		logger.debug("End in class WorkloadPagingUtil in method getRecordsQuerySQLListForGroup with return: List<String>: " + recordQuerySQLList);
		return recordQuerySQLList;
	}
	
	/**
	 * Builds count(*) queries that mirror the record queries of getRecordsQuerySQLList without
	 * paging or INSERT_SEQ lookups; each query returns one count for its view and status, and the
	 * total is their sum.
	 */
	public List<String> getCountQuerySQLList() {
		if(logger.isDebugEnabled()){
			logger.debug("Start in class WorkloadPagingUtil in method getCountQuerySQLList with parameters: " + new Object[]{});
		}
		List<String> countQuerySQLList = new ArrayList<String>();
		StringBuffer sql = null;
		
		for (String tableName : queryTableList) {

			// get the arrays
			if (tableName.equals("LSF_LIVE_ARRAY_COMBINED_VIEW")) {
				// The aggregate is wrapped, so count(*) counts arrays or groups after grouping,
				// not their member rows.
				countQuerySQLList.add(generateArrayQuerySQL(" count(*) ", "LSF_LIVE_ARRAY_VIEW"));
			}
			else if (tableName.equals("LSF_FINISH_ARRAY_COMBINED_VIEW")) {
				countQuerySQLList.add(generateArrayQuerySQL(" count(*) ", "LSF_FINISH_ARRAY_VIEW"));
			}
			
			// get the groups
			else if (tableName.equals("LSF_LIVE_GROUP_COMBINED_VIEW")) {
				countQuerySQLList.add(generateGroupQuerySQL(" count(*) ", "LSF_LIVE_GROUP_VIEW"));
			}
			else if (tableName.equals("LSF_FINISH_GROUP_COMBINED_VIEW")) {
				countQuerySQLList.add(generateGroupQuerySQL(" count(*) ", "LSF_FINISH_GROUP_VIEW"));
			}

			// handle the groups
			else if (tableName.equals("LSF_LIVE_GROUP_ARRAY_VIEW")) {
				countQuerySQLList.add(generateArrayQuerySQL(" count(*) ", "LSF_LIVE_GROUP_VIEW"));
			}
			else if (tableName.equals("LSF_FINISH_GROUP_ARRAY_VIEW")) {
				countQuerySQLList.add(generateArrayQuerySQL(" count(*) ", "LSF_FINISH_GROUP_VIEW"));
			}
			
			else{
				// One count query per status value, as in getRecordsQuerySQLList.
				if(jobStatusStrValues != null && jobStatusStrValues.size()>0){
					for(String status: jobStatusStrValues){
						// finish tables only hold DONE and EXIT jobs
						if(tableName.indexOf("FINISH") != -1){
							// An empty body lets DONE and EXIT through; every other status is
							// skipped for FINISH views.
							if(status.equals("DONE") || status.equals("EXIT")){
								
							}
							else{
								continue;
							}
						}
						
						sql = new StringBuffer();
						sql.append(" select count(*) from " + tableName + " where ");
						if(status.equals("DONE")){
							sql.append(" JOB_STATUS_STR in  ('DONE', 'DONE+PDONE', 'DONE+PERR') ");
						}
						else{
							sql.append(" JOB_STATUS_STR =  '" + status + "'");
						}
						if(wlParam.getJobGroup() != null){
							sql.append(" and ");
							sql.append(" GROUP_NAME like '%"+escapeSqlLiteral(wlParam.getJobGroup())+"%'");
						}
						if(wlParam.getJobName() != null){
							sql.append(" and ");
							sql.append(" JOB_NAME like '%"+escapeSqlLiteral(wlParam.getJobName())+"%'");
						}
						sql.append(" and ");
						sql.append(commonQueryConditions);
						countQuerySQLList.add(sql.toString());
					}
				}else{ 
					sql = new StringBuffer();
					sql.append(" select count(*) from " + tableName + " where ");
					boolean hasConditions = false;
					if(wlParam.getJobGroup() != null){
						hasConditions = true;
						sql.append(" GROUP_NAME like '%"+escapeSqlLiteral(wlParam.getJobGroup())+"%'");
					}
					if(wlParam.getJobName() != null){
						if(hasConditions)
							sql.append(" and ");
						hasConditions = true;
						sql.append(" JOB_NAME like '%"+escapeSqlLiteral(wlParam.getJobName())+"%'");
					}
					if(hasConditions){
						sql.append(" and ");
					}
					sql.append(commonQueryConditions);
					countQuerySQLList.add(sql.toString());
				}
			}
			
			
		}
		if(logger.isDebugEnabled()){
			logger.debug("End in class WorkloadPagingUtil in method getCountQuerySQLList with return: List<String>: " + countQuerySQLList);
		}
		return countQuerySQLList;
	}
	
	/**
	 * Counts live jobs whose SHARE_USER_LIST contains the current login user and that pass
	 * commonShareSessionCondition; the text has no placeholders.
	 */
	public String generateShareSessionQuery() {
		StringBuffer sql = new StringBuffer(); 
		sql.append(" select count(*) from LSF_LIVE_JOB_VIEW where ");
	
		sql.append("SHARE_USER_LIST like'%" + escapeSqlLiteral(wlParam.getCurrentLoginUser()) + "%'");
		sql.append(commonShareSessionCondition());
		
		return sql.toString();
	}
	
	/**
	 * Builds the and-joined filters for shared-job queries as literals: cluster, live statuses,
	 * then either a job ID or a job name search, or else queue, application and creation time.
	 */
	private String commonShareSessionCondition() {
		StringBuffer sql = new StringBuffer();
		
		String clusterName = null;
		try {
			// When the cluster name cannot be read, the error is logged and the cluster condition
			// is left out.
			clusterName = AppHelper.getClusterName();
		} catch (Exception e) {
			logger.error("can not get cluster name:" + e.getMessage());
		}
		if(null != clusterName){
			sql.append(" and ");
			sql.append("CLUSTER_NAME = '" + clusterName  + "'");
		}
		
		// add status condition, only support the DCV for RUN/PEND/SUSP
		if(jobStatusStrValues != null && jobStatusStrValues.size()>0){
			// Finished statuses are dropped, since only live jobs are shared. Example: RUN,
			// RUNNING, EXIT and UNKWN keep 'RUN', 'RUNNING' and 'UNKWN'; when every requested
			// status is DONE or EXIT, no status condition is written at all.
			List<String> validStatus = new ArrayList<String>();
			for(int i  = 0; i < jobStatusStrValues.size(); i++) {
				String status = jobStatusStrValues.get(i);
				if(!status.equalsIgnoreCase("DONE") && !status.equalsIgnoreCase("EXIT")) {
					validStatus.add("'" + status + "'");
				}
			}
			if(validStatus.size() > 0) {
				sql.append(" and ");
				sql.append(" JOB_STATUS_STR in  ( ");
				// List.toString gives "['RUN', 'PEND']"; cutting the first and last character
				// leaves "'RUN', 'PEND'" for the IN list.
				String statusStr = validStatus.toString().substring(1, validStatus.toString().length()-1);
				sql.append(statusStr);
				sql.append(" ) ");
			} 
		} 
		else{ // default to the running, pending and suspended statuses
			sql.append(" and ");
			sql.append(" JOB_STATUS_STR in  ( ");  
			sql.append("'RUN',");
			sql.append( "'PEND',");
			sql.append( "'PSUSP',");
			sql.append( "'USUSP',");
			sql.append( "'SSUSP'");
			sql.append(" ) ");
		}
		
		// a job ID or job name search ends the conditions
		if(null != wlParam.getJobId()) {
			// A single job ID is parsed with Integer.parseInt, so a value that is not numeric
			// throws NumberFormatException.
			if(wlParam.getJobId().split(",").length == 1) {
				sql.append(" and ");
				sql.append("JOB_ID=" + Integer.parseInt(wlParam.getJobId()));
				
				return sql.toString();
			}else {
				sql.append(" and ");
				// Several IDs are written as literal numbers. Example: "3, 7" gives " JOB_ID IN
				// (3,7) ".
				String sqlParamValue = createInClause(" JOB_ID IN (*) ", this.getWlParam().getJobId(), false);
				sql.append(sqlParamValue);
				
				return sql.toString();
			}
		}
		else if(null != wlParam.getJobName()) {
			
			// A job name search is a substring match and ends the conditions, so queue,
			// application and creation time are not applied.
			sql.append(" and ");
			sql.append(" JOB_NAME like '%" + escapeSqlLiteral(wlParam.getJobName()) + "%'");
			
			return sql.toString();
		}
		if(null != wlParam.getQueue()) {
			sql.append(" and ");
			sql.append("QUEUE_NAME = '" + escapeSqlLiteral(wlParam.getQueue()) + "'");
		}
		if(null != wlParam.getAppType()) {
			sql.append(" and ");
			// The application name must start with appType; there is no leading wildcard.
			sql.append(" APPLICATION_NAME like '" + escapeSqlLiteral(wlParam.getAppType()) + "%'");
		}
		
		if(wlParam.getCreateFrom() != null){
			sql.append(" and ");
			// The creation time is parsed as a long and written as a literal.
			sql.append("CREATE_TIME_GMT >=" + Long.parseLong(wlParam.getCreateFrom()));
		}
		
		return sql.toString();
	}
	
	/**
	 * Builds a query that collapses job-array elements into one row per array, grouped by JOB_ID,
	 * SUBMIT_TIME and CLUSTER_NAME, with per-status counts (PEND, RUN, SUSP, EXITED, DONE) from
	 * SUM(CASE ...). starType chooses the outer select list, such as * or count(*), and the outer
	 * WHERE filters on those counts and on commonQueryConditions.
	 */
	private String generateArrayQuerySQL(String starType, String viewName) {
		logger.debug("Start in class WorkloadPagingUtil in method generateArrayQuerySQL with parameters: starType: " + starType + ", viewName"  + viewName);
		StringBuffer arraysql = new StringBuffer();
		String array_by_group = new String(" GROUP BY JOB_ID, SUBMIT_TIME, CLUSTER_NAME ");
		// The default select is for MySQL/MariaDB: GROUP_CONCAT with SUBSTRING_INDEX keeps the
		// first distinct value of each text column within an array, and the view name is appended
		// after FROM.
		String array_select = new String("SELECT MIN(INSERT_SEQ) AS INSERT_SEQ, JOB_ID,0 AS JOB_ARRAY_INDEX,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT JOB_NAME, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS JOB_NAME, CLUSTER_NAME,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT USER_NAME, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS USER_NAME, MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT QUEUE_NAME, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS QUEUE_NAME, 0 AS JOBPRIORITY,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT FROM_HOST, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS FROM_HOST, SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT COMMAND, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS COMMAND, SUM(MEM) AS MEM,0 AS SWAP,NULL AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL AS PEND_REASONS,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT CWD, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS CWD, NULL AS APPLICATION,NULL AS NUM_PROCESSORS,SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,MAX(END_TIME) AS END_TIME,MAX(END_TIME_GMT) AS END_TIME_GMT,MIN(START_TIME) AS START_TIME,0 AS START_TIME_GMT,NULL AS JOB_STATUS_STR,MAX(DURATION) AS DURATION,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT PATH, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS PATH, NULL AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT APPLICATION_NAME, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS APPLICATION_NAME, NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT GROUP_NAME, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS GROUP_NAME, 0 AS NUM_SLOTS,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT NOTIFICATION, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS NOTIFICATION, SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT DESCRIPTION, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS DESCRIPTION, SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT WORKLOAD_TYPE, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS WORKLOAD_TYPE, SUM(RUNTIME) AS RUNTIME,MAX(RUNLIMIT) as RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,MAX(PATH_REMOVABLE) AS PATH_REMOVABLE, SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT SHARE_USER_LIST, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS SHARE_USER_LIST, SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT RES_REQ, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS RES_REQ, MAX(SUSPEND_TIME) AS SUSPEND_TIME,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT PREV_JOB_STATUS, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS PREV_JOB_STATUS, MAX(PENDLIMIT) AS PENDLIMIT,MIN(JOB_ARRAY_INDEX) AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM ");//the view name is appended directly after FROM
		
		// PostgreSQL requires each selected column that is not aggregated to be in GROUP BY, so
		// this variant lists those columns and gives NULL columns explicit types.
		if(dbName.equalsIgnoreCase( "postgresql" )){
			array_by_group = " GROUP BY JOB_ID,SUBMIT_TIME, CLUSTER_NAME, JOB_NAME, GROUP_NAME, USER_NAME, QUEUE_NAME, FROM_HOST, COMMAND, DURATION, PATH, APPLICATION_NAME, NOTIFICATION, WORKLOAD_TYPE, PATH_REMOVABLE, SHARE_USER_LIST, RES_REQ ";
			array_select = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ, JOB_ID,0::NUMERIC AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,QUEUE_NAME,0::NUMERIC AS JOBPRIORITY,FROM_HOST,COMMAND,SUM(MEM) AS MEM,0::NUMERIC AS SWAP,NULL::NUMERIC AS NTHREADS,NULL::VARCHAR(30) AS PGIDSTR,NULL::VARCHAR(30) AS PIDSTR,NULL::VARCHAR(512) AS IN_FILES,NULL::VARCHAR(512) AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL::VARCHAR(512) AS PEND_REASONS,MAX(CWD) AS CWD,NULL::VARCHAR(128) AS APPLICATION,NULL::SMALLINT AS NUM_PROCESSORS,SUBMIT_TIME,NULL::VARCHAR(512) AS ASKHOSTSTR,NULL::VARCHAR(64) AS EXT_STATUS,MAX(END_TIME) AS END_TIME,MAX(END_TIME_GMT) AS END_TIME_GMT,MIN(START_TIME) AS START_TIME,0::NUMERIC(13) AS START_TIME_GMT,NULL::VARCHAR(30) AS JOB_STATUS_STR,DURATION,PATH,NULL::NUMERIC(15) AS GRAPHIC_SESSION_ID,NULL::VARCHAR(128) AS GRAPHIC_HOST,APPLICATION_NAME,NULL::VARCHAR(512) AS EXEC_HOSTS,NULL::VARCHAR(512) AS FROM_HOST_CLUSTER,NULL::VARCHAR(512) AS EXEC_CWD,NULL::VARCHAR(256) AS PATH_ALIAS,GROUP_NAME,0::SMALLINT AS NUM_SLOTS,NOTIFICATION,MAX(DESCRIPTION) AS DESCRIPTION,WORKLOAD_TYPE,SUM(RUNTIME) AS RUNTIME,0::BIGINT AS RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL::TEXT AS JOB_NAME_FULL,NULL::VARCHAR(30) AS EXIT_STATUS,PATH_REMOVABLE,SHARE_USER_LIST,RES_REQ,NULL::TIMESTAMP AS SUSPEND_TIME,NULL::VARCHAR(30) AS PREV_JOB_STATUS,0::SMALLINT AS PENDLIMIT,MIN(JOB_ARRAY_INDEX) AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM ";
		} 
		else if(dbName.equalsIgnoreCase( "oracle" )){
			// Oracle needs the same GROUP BY rule, so its variant selects grouped columns directly
			// and aggregates the rest with MAX or MIN.
			array_by_group = " GROUP BY JOB_ID,SUBMIT_TIME, CLUSTER_NAME, JOB_NAME, GROUP_NAME, QUEUE_NAME, FROM_HOST, COMMAND, DURATION, PATH, APPLICATION_NAME, NOTIFICATION, DESCRIPTION, WORKLOAD_TYPE, PATH_REMOVABLE, SHARE_USER_LIST, RES_REQ ";
			array_select = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ, JOB_ID,0 AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,MAX(USER_NAME) AS USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,QUEUE_NAME,0 AS JOBPRIORITY,FROM_HOST,COMMAND,SUM(MEM) AS MEM,0 AS SWAP,NULL AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL AS PEND_REASONS,MAX(CWD) AS CWD,NULL AS APPLICATION,NULL AS NUM_PROCESSORS,SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,MAX(END_TIME) AS END_TIME,MAX(END_TIME_GMT) AS END_TIME_GMT,MIN(START_TIME) AS START_TIME,0 AS START_TIME_GMT,MAX(JOB_STATUS_STR) AS JOB_STATUS_STR,DURATION,PATH,NULL AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,GROUP_NAME,0 AS NUM_SLOTS,NOTIFICATION,DESCRIPTION,WORKLOAD_TYPE,SUM(RUNTIME) AS RUNTIME,0 AS RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,PATH_REMOVABLE, SHARE_USER_LIST,RES_REQ,NULL AS SUSPEND_TIME,NULL AS PREV_JOB_STATUS,0 AS PENDLIMIT,MIN(JOB_ARRAY_INDEX) AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM ";
			
		}
		
		// For group views in a list that is not combined, each row keeps its own status. The text
		// to replace occurs only in the default select; the PostgreSQL and Oracle selects have no
		// match and stay unchanged.
		if (!isCombinedList && ("LSF_LIVE_GROUP_VIEW".equals(viewName) || "LSF_FINISH_GROUP_VIEW".equals(viewName))) {
	    	array_select = array_select.replaceFirst("NULL AS JOB_STATUS_STR", "JOB_STATUS_STR");
		}
		
		String arrayCombinedSelect = array_select + viewName;
		// The user filter is applied to member rows before grouping, so the counts include only
		// that user's elements.
		if(wlParam.getUser() != null && !wlParam.getUser().equalsIgnoreCase("all")){
			arrayCombinedSelect = arrayCombinedSelect + " where  USER_NAME = '" + escapeSqlLiteral(wlParam.getUser()) + "'";
		}
		arrayCombinedSelect = arrayCombinedSelect + array_by_group;
		// The grouped result is wrapped as e, so the status predicates can test the computed
		// counts.
		arraysql.append(" select " +starType +" from  ( "+  arrayCombinedSelect +" )  e  where ");
		boolean hasConditions = false;
		if(arrayStatusQueryConditions != null && arrayStatusQueryConditions.size()>0){
			List<String> statusList = null;
			// FINISH views use finishArrayStatusList when it has entries. Example: RUNNING and
			// PENDING, not from a client, give "( RUN > 0 or PEND > 0 )" for both live and finish
			// views, because finishArrayStatusList stays empty for them.
			if(viewName.indexOf("FINISH") != -1 && finishArrayStatusList.size() > 0){
				statusList = finishArrayStatusList;
			}
			else{
				statusList = arrayStatusQueryConditions;
			}
			int j = 0;
			hasConditions = true;
			arraysql.append(" ( ");
			for(String arraystatus: statusList){
				if(j > 0){
					arraysql.append(" or ");
				}
				arraysql.append(arraystatus);
				j++;
			}
			arraysql.append(" ) ");
		}
		// The group and job name filters test the grouped row's first distinct values.
		if(wlParam.getJobGroup() != null){
			if(hasConditions)
				arraysql.append(" and ");
			hasConditions = true;
			arraysql.append(" GROUP_NAME like '%"+escapeSqlLiteral(wlParam.getJobGroup())+"%'");
		}
		if(wlParam.getJobName() != null){
			if(hasConditions)
				arraysql.append(" and ");
			hasConditions = true;
			arraysql.append(" JOB_NAME like '%"+escapeSqlLiteral(wlParam.getJobName())+"%'");
		}
		
		if(hasConditions){
			arraysql.append(" and ");
		}
		// commonQueryConditions is applied to the grouped rows, so its placeholders are bound from
		// sqlParams as for the plain views.
		arraysql.append(commonQueryConditions);
		logger.debug("End in class WorkloadPagingUtil in method generateArrayQuerySQL with return: String: " + arraysql);
		return arraysql.toString();
	}
	
	/**
	 * Builds a query that collapses rows into one per job group and cluster, with per-status
	 * counts, over the named group view; the outer WHERE works as in generateArrayQuerySQL, with
	 * the wrapped result named a.
	 */
	private String generateGroupQuerySQL(String starType, String viewName){
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class WorkloadPagingUtil in method generateGroupQuerySQL with parameters: starType, viewName" + new Object[]{starType, viewName});
		}
		StringBuffer arraysql = new StringBuffer();
		String group_by_group = " GROUP BY GROUP_NAME, CLUSTER_NAME ";
		String group_select = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0 AS JOB_ID,0 AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT USER_NAME, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS USER_NAME, MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL AS QUEUE_NAME,0 AS JOBPRIORITY,NULL AS FROM_HOST,NULL AS COMMAND,0 AS MEM,0 AS SWAP,0 AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL AS PEND_REASONS,NULL AS CWD,NULL AS APPLICATION,0 AS NUM_PROCESSORS,Min(SUBMIT_TIME) AS SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,NULL AS END_TIME,NULL AS END_TIME_GMT,NULL AS START_TIME,NULL AS START_TIME_GMT,NULL AS JOB_STATUS_STR,-1 AS DURATION,NULL AS PATH,-99 AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,NULL AS APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,GROUP_NAME,0 AS NUM_SLOTS,'no' AS NOTIFICATION,NULL AS DESCRIPTION,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT WORKLOAD_TYPE, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS WORKLOAD_TYPE, 0 AS RUNTIME,RUNLIMIT as RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,0 AS PATH_REMOVABLE,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT SHARE_USER_LIST, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS SHARE_USER_LIST, NULL AS RES_REQ,SUSPEND_TIME AS SUSPEND_TIME,PREV_JOB_STATUS AS PREV_JOB_STATUS,PENDLIMIT AS PENDLIMIT,0 AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM ";//the view name is appended directly after FROM
		
		// PostgreSQL also groups by USER_NAME, WORKLOAD_TYPE and SHARE_USER_LIST, since these are
		// selected without an aggregate.
		if(dbName.equalsIgnoreCase( "postgresql" )){
			group_by_group = " GROUP BY GROUP_NAME, CLUSTER_NAME,USER_NAME, WORKLOAD_TYPE,SHARE_USER_LIST ";
			group_select = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0::NUMERIC AS JOB_ID,0::NUMERIC AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL::VARCHAR(128) AS QUEUE_NAME,0::NUMERIC AS JOBPRIORITY,NULL::VARCHAR(512) AS FROM_HOST,NULL::VARCHAR(512) AS COMMAND,0::NUMERIC AS MEM,0::NUMERIC AS SWAP,0::NUMERIC AS NTHREADS,NULL::VARCHAR(30) AS PGIDSTR,NULL::VARCHAR(30) AS PIDSTR,NULL::VARCHAR(512) AS IN_FILES,NULL::VARCHAR(512) AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL::VARCHAR(512) AS PEND_REASONS,NULL::VARCHAR(512) AS CWD,NULL::VARCHAR(128) AS APPLICATION,0::SMALLINT AS NUM_PROCESSORS,MIN(SUBMIT_TIME)::TIMESTAMP AS SUBMIT_TIME,NULL::VARCHAR(512) AS ASKHOSTSTR,NULL::VARCHAR(64) AS EXT_STATUS,NULL::TIMESTAMP AS END_TIME,NULL::NUMERIC(13) AS END_TIME_GMT,NULL::TIMESTAMP AS START_TIME,NULL::NUMERIC(13) AS START_TIME_GMT,NULL::VARCHAR(30) AS JOB_STATUS_STR,-1::NUMERIC AS DURATION,NULL::VARCHAR(1024) AS PATH,-99::NUMERIC(15) AS GRAPHIC_SESSION_ID,NULL::VARCHAR(128) AS GRAPHIC_HOST,NULL::VARCHAR(256) AS APPLICATION_NAME,NULL::VARCHAR(512) AS EXEC_HOSTS,NULL::VARCHAR(512) AS FROM_HOST_CLUSTER,NULL::VARCHAR(512) AS EXEC_CWD,NULL::VARCHAR(256) AS PATH_ALIAS,GROUP_NAME,0::SMALLINT AS NUM_SLOTS,'no'::VARCHAR(5) AS NOTIFICATION,NULL::VARCHAR(1024) AS DESCRIPTION,WORKLOAD_TYPE,0::BIGINT AS RUNTIME,0::BIGINT AS RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL::TEXT AS JOB_NAME_FULL,NULL::VARCHAR(30) AS EXIT_STATUS,0::SMALLINT AS PATH_REMOVABLE,SHARE_USER_LIST,NULL::VARCHAR(1024) AS RES_REQ,NULL::TIMESTAMP AS SUSPEND_TIME,NULL::VARCHAR(30) AS PREV_JOB_STATUS,0::SMALLINT AS PENDLIMIT,0::NUMERIC AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM ";
		} 
		else if(dbName.equalsIgnoreCase( "oracle" )){
			// Oracle groups by WORKLOAD_TYPE and SHARE_USER_LIST and takes MAX of USER_NAME and
			// JOB_STATUS_STR.
			group_by_group = " GROUP BY GROUP_NAME, CLUSTER_NAME, WORKLOAD_TYPE, SHARE_USER_LIST ";
			group_select = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0 AS JOB_ID,0 AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,MAX(USER_NAME) AS USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL AS QUEUE_NAME,0 AS JOBPRIORITY,NULL AS FROM_HOST,NULL AS COMMAND,0 AS MEM,0 AS SWAP,0 AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL AS PEND_REASONS,NULL AS CWD,NULL AS APPLICATION,0 AS NUM_PROCESSORS,Min(SUBMIT_TIME) AS SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,NULL AS END_TIME,NULL AS END_TIME_GMT,NULL AS START_TIME,NULL AS START_TIME_GMT,MAX(JOB_STATUS_STR) AS JOB_STATUS_STR,-1 AS DURATION,NULL AS PATH,-99 AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,NULL AS APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,GROUP_NAME,0 AS NUM_SLOTS,'no' AS NOTIFICATION,NULL AS DESCRIPTION,WORKLOAD_TYPE,0 AS RUNTIME,0 AS RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,0 AS PATH_REMOVABLE,SHARE_USER_LIST,NULL AS RES_REQ,NULL AS SUSPEND_TIME,NULL AS PREV_JOB_STATUS,0 AS PENDLIMIT,0 AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM ";
		}
		
		logger.error("view = " + viewName + ", sql = " + group_select);
		
		// The view name is appended after FROM; a user filter other than all narrows the member
		// rows before grouping.
		String arrayCombinedSelect = group_select + viewName;
		if(wlParam.getUser() != null && !wlParam.getUser().equalsIgnoreCase("all")){
			arrayCombinedSelect = arrayCombinedSelect + " where  USER_NAME = '" + escapeSqlLiteral(wlParam.getUser()) + "'";
		}
		arrayCombinedSelect = arrayCombinedSelect + group_by_group;
		arraysql.append(" select " +starType +" from  ( "+  arrayCombinedSelect +" )  a  where ");
		boolean hasConditions = false;
		// The status predicates and the group and name filters are built as in
		// generateArrayQuerySQL.
		if(arrayStatusQueryConditions != null && arrayStatusQueryConditions.size()>0){
			List<String> statusList = null;
			if(viewName.indexOf("FINISH") != -1 && finishArrayStatusList.size() > 0){
				statusList = finishArrayStatusList;
			}
			else{
				statusList = arrayStatusQueryConditions;
			}
			int j = 0;
			hasConditions = true;
			arraysql.append(" ( ");
			for(String arraystatus: statusList){
				if(j > 0){
					arraysql.append(" or ");
				}
				arraysql.append(arraystatus);
				j++;
			}
			arraysql.append(" ) ");
		}
		if(wlParam.getJobGroup() != null){
			if(hasConditions)
				arraysql.append(" and ");
			hasConditions = true;
			arraysql.append(" GROUP_NAME like '%"+escapeSqlLiteral(wlParam.getJobGroup())+"%'");
		}
		if(wlParam.getJobName() != null){
			if(hasConditions)
				arraysql.append(" and ");
			hasConditions = true;
			arraysql.append(" JOB_NAME like '%"+escapeSqlLiteral(wlParam.getJobName())+"%'");
		}
		
		if(hasConditions){ 
			arraysql.append(" and ");
		}
		arraysql.append(commonQueryConditions);
		if(logger.isDebugEnabled()){
			logger.debug("End in class WorkloadPagingUtil in method generateGroupQuerySQL with return: String: " + arraysql);
		}
		return arraysql.toString();
	}
	
	/**
	 * Builds the per-group aggregate over the rows of one group view that pass the end-time and
	 * cluster filters, without the status, name or common conditions of the other builders. Its
	 * two placeholders, END_TIME_GMT first and CLUSTER_NAME second, are not added to sqlParams
	 * here, so the code that runs it must bind them.
	 */
	private String generateGroupListQuerySQL(String starType, String viewName){
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class WorkloadPagingUtil in method generateGroupListQuerySQL with parameters: starType, viewName" + new Object[]{starType, viewName});
		}
		StringBuffer arraysql = new StringBuffer();
		String group_by_group = " GROUP BY GROUP_NAME, CLUSTER_NAME ";
		String group_list_by_group_select = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0 AS JOB_ID,0 AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT USER_NAME, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS USER_NAME, MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL AS QUEUE_NAME,0 AS JOBPRIORITY,NULL AS FROM_HOST,NULL AS COMMAND,0 AS MEM,0 AS SWAP,0 AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL AS PEND_REASONS,NULL AS CWD,NULL AS APPLICATION,0 AS NUM_PROCESSORS,Min(SUBMIT_TIME) AS SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,NULL AS END_TIME,NULL AS END_TIME_GMT,NULL AS START_TIME,NULL AS START_TIME_GMT,NULL AS JOB_STATUS_STR,-1 AS DURATION,NULL AS PATH,-99 AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,NULL AS APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,GROUP_NAME,0 AS NUM_SLOTS,'no' AS NOTIFICATION,NULL AS DESCRIPTION,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT WORKLOAD_TYPE, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS WORKLOAD_TYPE, 0 AS RUNTIME,RUNLIMIT as RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,0 AS PATH_REMOVABLE,SUBSTRING_INDEX(GROUP_CONCAT(DISTINCT SHARE_USER_LIST, '@^_@^_@^_@'),'@^_@^_@^_@',1) AS SHARE_USER_LIST, NULL AS RES_REQ,SUSPEND_TIME AS SUSPEND_TIME,PREV_JOB_STATUS AS PREV_JOB_STATUS,PENDLIMIT AS PENDLIMIT,0 AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM ";//the sub query is appended directly after FROM
		// The inner query is a plain select of the view, filtered below and then grouped by the
		// outer select.
		String group_list_select = "SELECT * FROM ";
		
		if(dbName.equalsIgnoreCase( "postgresql" )){
			group_by_group = " GROUP BY GROUP_NAME, CLUSTER_NAME,USER_NAME, WORKLOAD_TYPE,SHARE_USER_LIST ";
			group_list_by_group_select = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0::NUMERIC AS JOB_ID,0::NUMERIC AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL::VARCHAR(128) AS QUEUE_NAME,0::NUMERIC AS JOBPRIORITY,NULL::VARCHAR(512) AS FROM_HOST,NULL::VARCHAR(512) AS COMMAND,0::NUMERIC AS MEM,0::NUMERIC AS SWAP,0::NUMERIC AS NTHREADS,NULL::VARCHAR(30) AS PGIDSTR,NULL::VARCHAR(30) AS PIDSTR,NULL::VARCHAR(512) AS IN_FILES,NULL::VARCHAR(512) AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL::VARCHAR(512) AS PEND_REASONS,NULL::VARCHAR(512) AS CWD,NULL::VARCHAR(128) AS APPLICATION,0::SMALLINT AS NUM_PROCESSORS,MIN(SUBMIT_TIME)::TIMESTAMP AS SUBMIT_TIME,NULL::VARCHAR(512) AS ASKHOSTSTR,NULL::VARCHAR(64) AS EXT_STATUS,NULL::TIMESTAMP AS END_TIME,NULL::NUMERIC(13) AS END_TIME_GMT,NULL::TIMESTAMP AS START_TIME,NULL::NUMERIC(13) AS START_TIME_GMT,NULL::VARCHAR(30) AS JOB_STATUS_STR,-1::NUMERIC AS DURATION,NULL::VARCHAR(1024) AS PATH,-99::NUMERIC(15) AS GRAPHIC_SESSION_ID,NULL::VARCHAR(128) AS GRAPHIC_HOST,NULL::VARCHAR(256) AS APPLICATION_NAME,NULL::VARCHAR(512) AS EXEC_HOSTS,NULL::VARCHAR(512) AS FROM_HOST_CLUSTER,NULL::VARCHAR(512) AS EXEC_CWD,NULL::VARCHAR(256) AS PATH_ALIAS,GROUP_NAME,0::SMALLINT AS NUM_SLOTS,'no'::VARCHAR(5) AS NOTIFICATION,NULL::VARCHAR(1024) AS DESCRIPTION,WORKLOAD_TYPE,0::BIGINT AS RUNTIME,0::BIGINT AS RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL::TEXT AS JOB_NAME_FULL,NULL::VARCHAR(30) AS EXIT_STATUS,0::SMALLINT AS PATH_REMOVABLE,SHARE_USER_LIST,NULL::VARCHAR(1024) AS RES_REQ,NULL::TIMESTAMP AS SUSPEND_TIME,NULL::VARCHAR(30) AS PREV_JOB_STATUS,0::SMALLINT AS PENDLIMIT,0::NUMERIC AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM ";
		} 
		else if(dbName.equalsIgnoreCase( "oracle" )){ 
			group_by_group = " GROUP BY GROUP_NAME, CLUSTER_NAME, WORKLOAD_TYPE, SHARE_USER_LIST ";
			group_list_by_group_select = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0 AS JOB_ID,0 AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,MAX(USER_NAME) AS USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL AS QUEUE_NAME,0 AS JOBPRIORITY,NULL AS FROM_HOST,NULL AS COMMAND,0 AS MEM,0 AS SWAP,0 AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,MAX(PROJECT_NAME) AS PROJECT_NAME,NULL AS PEND_REASONS,NULL AS CWD,NULL AS APPLICATION,0 AS NUM_PROCESSORS,Min(SUBMIT_TIME) AS SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,NULL AS END_TIME,NULL AS END_TIME_GMT,NULL AS START_TIME,NULL AS START_TIME_GMT,MAX(JOB_STATUS_STR) AS JOB_STATUS_STR,-1 AS DURATION,NULL AS PATH,-99 AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,NULL AS APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,GROUP_NAME,0 AS NUM_SLOTS,'no' AS NOTIFICATION,NULL AS DESCRIPTION,WORKLOAD_TYPE,0 AS RUNTIME,0 AS RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,0 AS PATH_REMOVABLE,SHARE_USER_LIST,NULL AS RES_REQ,NULL AS SUSPEND_TIME,NULL AS PREV_JOB_STATUS,0 AS PENDLIMIT,0 AS MIN_INDEX,NULL AS FLOW_CURRENT_VERSION_STATE FROM ";
		}
		
		String arrayCombinedSelect = group_list_select + viewName;
		if(wlParam.getUser() != null && !wlParam.getUser().equalsIgnoreCase("all")){
			arrayCombinedSelect = arrayCombinedSelect + " where  USER_NAME = '" + escapeSqlLiteral(wlParam.getUser()) + "'";
			// Rows whose END_TIME_GMT is 0 or NULL pass whatever value is bound to the first
			// placeholder.
			arrayCombinedSelect = arrayCombinedSelect + " and  (END_TIME_GMT >= ? or END_TIME_GMT = 0 or END_TIME_GMT is null)  and  CLUSTER_NAME = ? ";
		}
		else{ 
			arrayCombinedSelect = arrayCombinedSelect + " where  (END_TIME_GMT >= ? or END_TIME_GMT = 0 or END_TIME_GMT is null)  and  CLUSTER_NAME = ? ";
		}
		// The filtered rows form derived table a, and the group select with its GROUP BY wraps it.
		arraysql.append(group_list_by_group_select + " ( " + arrayCombinedSelect +" )  a " + group_by_group);
		
		if(logger.isDebugEnabled()){
			logger.debug("End in class WorkloadPagingUtil in method generateGroupListQuerySQL with return: String: " + arraysql);
		}
		return arraysql.toString();
	}
	/**
	 * Builds commonQueryConditions and sqlParams, adding each ? and its SQLParams in the same
	 * order. One of three branches runs: a job ID search, a job name search, or the general
	 * filters; the cluster condition, the excluded queues and any search criteria are added after
	 * the branch.
	 */
	private void handleCommonQueryConditions()throws Exception {
		StringBuffer sbQueryConditions = new StringBuffer();
		boolean hasConditions = false;
		// A job ID search ignores the end time, user, queue and project filters of the general
		// branch.
		if(wlParam.getJobId() != null){
			hasConditions = true;
			// Example: jobId "12" gives " JOB_ID = ? " with one int parameter 12.
			if(wlParam.getJobId().split(",").length == 1) {
				sbQueryConditions.append(" JOB_ID = ? ");
				sqlParams.add(new SQLParams(" JOB_ID = ? ", Integer.parseInt(wlParam.getJobId()), "int"));
			}
			else{
				// Example: jobId "12,15" gives " JOB_ID IN (?,?) " and a single array_int
				// SQLParams holding "12,15", which setQueryParams expands into positions 1 and 2.
				String sqlParamValue = createInClause(" JOB_ID IN (*) ", this.getWlParam().getJobId(), true);
				sqlParams.add(new SQLParams(sqlParamValue, wlParam.getJobId(),"array_int"));
				sbQueryConditions.append(sqlParamValue);
			}
			// An index of "0" means no array index filter.
			if(wlParam.getIndexId() != null && !"0".equals(wlParam.getIndexId())){
				sbQueryConditions.append(" and ");
				sbQueryConditions.append(" JOB_ARRAY_INDEX = ? ");
				sqlParams.add(new SQLParams(" JOB_ARRAY_INDEX = ? ", Integer.parseInt(wlParam.getIndexId()), "int"));
			}
			// With access rules present, the user and application conditions are added and their
			// values follow the job ID values in sqlParams.
			if (this.wlParam.getWsJobsACL() != null) { 
				// need to re-check the user and application view permission
				String userAndApp = handleViewPermissionOfUserApp(wlParam.getUser(), wlParam.getAppType());
				if(!userAndApp.trim().equals("")){
					sbQueryConditions.append(" and ");
				}
				sbQueryConditions.append(userAndApp);
				sqlParams.addAll(userAppSQLParams);
			}
		}
		else if(wlParam.getJobName() != null){
			//for job name search
			if (this.wlParam.getWsJobsACL() != null) { 
				// need to re-check the user and application view permission
				String userAndApp = handleViewPermissionOfUserApp(wlParam.getUser(), wlParam.getAppType());
				// hasConditions is set only when the access rules produced text, so a later
				// condition knows whether it needs " and ".
				if(!userAndApp.trim().equals("")){
					
					hasConditions = true;
				}
				
				// The rules are built again for the appended text; that call clears and refills
				// userAppSQLParams, so the values added next match this text.
				sbQueryConditions.append(handleViewPermissionOfUserApp(wlParam.getUser(), wlParam.getAppType()));
				sqlParams.addAll(userAppSQLParams);
			}
			
			// end time filter for the jobs of a job group
			String jGroupName = this.wlParam.getJobGroupName4View();
			// For a job name search inside a job group with an end-time filter, the end-time
			// condition is added with one long parameter.
			if(!StringUtils.isEmpty(jGroupName) && this.wlParam.getEndFrom() !=null){
				if(hasConditions)
					sbQueryConditions.append(" and ");
				hasConditions = true;
				sbQueryConditions.append(" (END_TIME_GMT >= ? or END_TIME_GMT = 0 or END_TIME_GMT is null) ") ;
				sqlParams.add(new SQLParams(" END_TIME_GMT >= ? ",Long.parseLong(wlParam.getEndFrom()),"long"));
			}
			
		}
		else{
			// handle the end time
			if(wlParam.getEndFrom() != null){
				// One parameter serves the whole or-clause; rows whose END_TIME_GMT is 0 or NULL
				// pass whatever the bound value is.
				hasConditions = true;
				sbQueryConditions.append(" (END_TIME_GMT >= ? or END_TIME_GMT = 0 or END_TIME_GMT is null) ") ;
				sqlParams.add(new SQLParams(" END_TIME_GMT >= ? ",Long.parseLong(wlParam.getEndFrom()),"long"));
			}
			
			// With access rules, the user and application filters come from
			// handleViewPermissionOfUserApp; without them, the plain user and application filters
			// below are used.
			if(this.wlParam.getWsJobsACL() != null) {
				String userAndApp = handleViewPermissionOfUserApp(wlParam.getUser(), wlParam.getAppType());
				if(!userAndApp.trim().equals("")) {
					if(hasConditions)
						sbQueryConditions.append(" and ");
					hasConditions = true;
				}
				sbQueryConditions.append(userAndApp);
				sqlParams.addAll(userAppSQLParams);
			}
			else{
				// The user "all" means no user filter.
				if(wlParam.getUser() != null && !wlParam.getUser().equals("all")){
					if(hasConditions)
						sbQueryConditions.append(" and ");
					hasConditions = true;
					sbQueryConditions.append(" USER_NAME = ? ");
					sqlParams.add(new SQLParams(" USER_NAME = ? ",wlParam.getUser(),"string"));
				}
				if(wlParam.getAppType() != null){
					
					if(hasConditions)
						sbQueryConditions.append(" and ");
					hasConditions = true;
					
					// Example: appType "abc" gives APPLICATION_NAME like 'abc:%:%:abc', written as
					// a literal with no parameter.
					sbQueryConditions.append(" APPLICATION_NAME like '" + escapeSqlLiteral(wlParam.getAppType()) + ":%:%:" +  escapeSqlLiteral(wlParam.getAppType()) + "'");
				}
			}
			// handleQuerySQL places the condition into both the flow and the job parts when the
			// access-rule split is present, and keeps sqlParams in text order.
			if(wlParam.getCreateFrom() != null){
				SQLParams param = new SQLParams(" CREATE_TIME_GMT >= ? ", Long.parseLong(wlParam.getCreateFrom()),"long");
				sbQueryConditions = handleQuerySQL(sbQueryConditions, " CREATE_TIME_GMT >= ? ", param, hasConditions, false);
				hasConditions = true;
			}
			if(wlParam.getQueue() != null){
				SQLParams param = new SQLParams(" QUEUE_NAME = ? ", wlParam.getQueue(), "string");
				sbQueryConditions = handleQuerySQL(sbQueryConditions, " QUEUE_NAME = ? ", param, hasConditions, false);
				hasConditions = true;
			}
			// The project filter is a literal substring match, so no parameter is added.
			if(wlParam.getProjectName() != null){
				String projectSQL = " PROJECT_NAME like '%"+escapeSqlLiteral(wlParam.getProjectName())+"%'";
				sbQueryConditions = handleQuerySQL(sbQueryConditions, projectSQL, null, hasConditions, false); 
				hasConditions = true;
			}
			
			
		}
		
		//handle the cluster name
		SQLParams clusterParam = new SQLParams(" CLUSTER_NAME = ? ", AppHelper.getClusterName(), "string");
		// The cluster condition is added for every request; true makes handleQuerySQL put it only
		// into the job part of the access-rule split.
		sbQueryConditions = handleQuerySQL(sbQueryConditions, " CLUSTER_NAME = ? ", clusterParam, hasConditions, true); //True is for jobs only
		
		//opt out jobs from data transfer queues
		if (!WorkloadUtil.dataTransferQueues.isEmpty() && !wlParam.isFromDetail()) {
			// Rows whose queue is one of WorkloadUtil.dataTransferQueues are dropped, except for
			// detail lists.
			sbQueryConditions.append(" and ");
			// Several queues give one NOT IN list; a single queue gives != with an OR QUEUE_NAME
			// IS NULL, because a comparison with NULL is never true and would drop rows without a
			// queue.
			if (WorkloadUtil.dataTransferQueues.size() > 1) {
				Iterator<String> it = WorkloadUtil.dataTransferQueues.iterator();
				StringBuffer queuesql = new StringBuffer(" QUEUE_NAME NOT IN ( ");
				int c = 0;
				while (it.hasNext()) {
					queuesql.append("'" + it.next() + "'");
					if (c != WorkloadUtil.dataTransferQueues.size() - 1)
						queuesql.append(",");
					c++;
				}
				queuesql.append(" )");
				sbQueryConditions.append(queuesql.toString());
			} 
			else
				sbQueryConditions.append(" (QUEUE_NAME != '"
						+ WorkloadUtil.dataTransferQueues.toArray()[0]
						+ "' OR QUEUE_NAME IS NULL) ");
		}
		
		//opt out jobs from hidden queues
		if (!WorkloadUtil.hiddenQueues.isEmpty() && !wlParam.isFromDetail()) {
			// Hidden queues are left out the same way.
			sbQueryConditions.append(" and ");
			if (WorkloadUtil.hiddenQueues.size() > 1) {
				Iterator<String> it = WorkloadUtil.hiddenQueues.iterator();
				StringBuffer queuesql = new StringBuffer(" QUEUE_NAME NOT IN ( ");
				int c = 0;
				while (it.hasNext()) {
					queuesql.append("'" + it.next() + "'");
					if (c != WorkloadUtil.hiddenQueues.size() - 1)
						queuesql.append(",");
					c++;
				}
				queuesql.append(" )");
				sbQueryConditions.append(queuesql.toString());
			} 
			else
				sbQueryConditions.append(" (QUEUE_NAME != '"
						+ WorkloadUtil.hiddenQueues.toArray()[0]
						+ "' OR QUEUE_NAME IS NULL) ");
		}
		
		// The search clause is built for dbName and joined with and at the end, so it applies to
		// every row.
		if(this.wlParam.getSearchCriteria().isValid()) {
			// there may be a valid search criteria
			String whereClause = jobListSearchHandler.constructWhereClauseInSearch(this.wlParam.getSearchCriteria(), dbName);
			logger.debug("There is a valid search criteria, this is the where clause: " + whereClause);			
			// The cluster condition always comes before the search clause, so it is joined with
			// "and".
			if(StringUtils.hasText(whereClause)){
				// apply the search criteria to the flow part as well
				if((sbQueryConditions.indexOf("WORKLOAD_TYPE='FLOW'") != -1) && sbQueryConditions.indexOf("(WORKLOAD_TYPE='JOB' OR WORKLOAD_TYPE='ARRAY' OR WORKLOAD_TYPE='GROUP' OR WORKLOAD_TYPE='FLOW_JOB')") != -1){
					String flowQuery = "WORKLOAD_TYPE='FLOW' and " + whereClause;
					sbQueryConditions = new StringBuffer(StringUtils.replace(sbQueryConditions.toString(), "WORKLOAD_TYPE='FLOW'", flowQuery));									
				}
				sbQueryConditions.append(" and ");
				sbQueryConditions.append(whereClause);
			}
		}
		
		logger.debug("The common query conditions: " + sbQueryConditions);
		this.commonQueryConditions = sbQueryConditions.toString();
	}
	
	/**
	 * Adds one condition, and its parameter when given, to the WHERE text. When the text holds the
	 * flow/job split made by handleViewPermissionOfUserApp, the condition goes into both parts, or
	 * only into the job part when jobOnly is set, and the text is rebuilt; otherwise it is
	 * appended with and when needed.
	 */
	private StringBuffer handleQuerySQL(StringBuffer sbQueryConditions, String condition, SQLParams param, boolean hasConditions, boolean jobOnly) {
		if((sbQueryConditions.indexOf("WORKLOAD_TYPE='FLOW'") != -1) && sbQueryConditions.indexOf("(WORKLOAD_TYPE='JOB' OR WORKLOAD_TYPE='ARRAY' OR WORKLOAD_TYPE='GROUP' OR WORKLOAD_TYPE='FLOW_JOB')") != -1){
	
			// The split text ends with two closing brackets that close the job part and the outer
			// group; they are taken off here and written back when the text is rebuilt.
			String _query = sbQueryConditions.toString().trim();

			if(_query.endsWith("))"))
				_query = _query.substring(0, _query.length() - 2);
			// Only a ) followed by the upper-case OR splits the text, so the lower-case or inside
			// the end-time clause and the OR list of job types do not.
			String[] condArray = _query.split("\\)\\s+OR\\s+");
			if (condArray.length == 2) {

				StringBuffer flow = new StringBuffer(condArray[0]);
				StringBuffer job = new StringBuffer(condArray[1]);
				
				if (hasConditions) {
					if(!jobOnly)
						flow.append(" and ");
					job.append(" and ");
				}

				if(!jobOnly)
					flow.append(condition);
				job.append(condition);
				// Example: end time, then a specific user seen by all-jobs rules, holds values
				// [end, flowUser, jobUser]. Adding the creation time puts it at index 2, the
				// number of ? in the flow part, and again at the end: [end, flowUser, create,
				// jobUser, create], matching the text order.
				if (param != null){
					// The flow branch comes first in the SQL text, so a flow parameter goes right
					// after the ones of the placeholders already in the flow part. A job-only
					// condition, such as the cluster name, is added only at the end.
					if(!jobOnly)
						sqlParams.add(StringUtils.countOccurrencesOf(condArray[0], "?"),param);
					sqlParams.add(param);
				}

				return new StringBuffer(flow).append(") OR ").append(job)
						.append("))");
			}
		} else {
			// Without the split the condition is simply appended, and its parameter goes last.
			if(hasConditions)
				sbQueryConditions.append(" and ");
			sbQueryConditions.append(condition);
			if (param != null)
				sqlParams.add(param);
		}
		return sbQueryConditions;
	}
	
	/**
	 * Builds an IN list from comma-separated values: one ? each for a prepared statement,
	 * otherwise the numbers themselves. Example: "3, 7" with false gives "(3,7)"; a value that is
	 * not a number throws NumberFormatException.
	 */
	private String createInClause(String inClauseFull, String values, boolean isForPreparedStatement) {
		StringBuilder str = new StringBuilder();
		String inClause = "";
		for(String value: values.split(",")){
			if(isForPreparedStatement)
				str.append("?,");
			else
				str.append(Long.parseLong(value.trim()) + ",");
		}

		// Each value is followed by a comma, so the last character is cut off.
		inClause = str.toString().substring(0,str.length()-1);
		return inClauseFull.replace("*", inClause);
	}
	
	/**
	 * Prepares a value for a quoted SQL literal: single quotes are doubled, and on MySQL/MariaDB,
	 * which read backslash as an escape inside string literals, backslashes are doubled first.
	 * Example: O'Brien becomes O''Brien. A null value returns null.
	 */
	private String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		String escaped = value;
		if (dbName != null && (dbName.equalsIgnoreCase("mysql") || dbName.equalsIgnoreCase("mariadb"))) {
			escaped = escaped.replace("\\", "\\\\");
		}
		return escaped.replace("'", "''");
	}
	
	/**
	 * Builds the status lists only when at least one status was requested; otherwise all three
	 * stay null.
	 */
	private void handleStatusConditions(){
		List<WorkloadStatus> workloadStatusList = this.wlParam.getWorkloadStatusList();
		if(workloadStatusList != null && workloadStatusList.size() > 0){
			jobStatusStrValues = new ArrayList<String>();
			arrayStatusQueryConditions = new ArrayList<String>();
			finishArrayStatusList = new ArrayList<String>();
			for(WorkloadStatus status: workloadStatusList){
				this.setJobStatusConditions(status);
			}
		}
	}

	/**
	 * Adds the stored job status values and the array count predicates for one requested status;
	 * the contains checks stop the shared values from being added twice.
	 */
	private void setJobStatusConditions(WorkloadStatus status){
		if(status != null ){
			if(status == WorkloadStatus.RUNNING ){
				// The RUN check also stops a second RUNNING status, or a RUN already added by
				// CUR_JOB, from adding anything.
				if(!jobStatusStrValues.contains("RUN")){
					jobStatusStrValues.add("RUN"); 
					jobStatusStrValues.add("RUNNING");
					// Client requests use stricter array predicates: a running array must have no
					// suspended or exited elements.
					if(wlParam.isFromClient()) {
						arrayStatusQueryConditions.add(" (RUN > 0 and SUSP = 0 and EXITED = 0) ");
					} else {
						arrayStatusQueryConditions.add(" RUN > 0 ");
					}  
					}
			}
			else if (status == WorkloadStatus.PENDING ){
				if(!jobStatusStrValues.contains("PEND")){
					jobStatusStrValues.add("PEND");
					jobStatusStrValues.add("WAITING");
					arrayStatusQueryConditions.add(" PEND > 0 ");
					}
			}
			else if (status == WorkloadStatus.SUSPENDED){
				if(!jobStatusStrValues.contains("SSUSP")){
					jobStatusStrValues.add("SUSPENDED");
					jobStatusStrValues.add("SSUSP");
					jobStatusStrValues.add("PSUSP");
					jobStatusStrValues.add("USUSP");
					if(wlParam.isFromClient()) {
						arrayStatusQueryConditions.add(" (SUSP > 0 and EXITED = 0) ");
					} else {
						arrayStatusQueryConditions.add(" SUSP > 0 ");
					}  
					}
			}
			else if (status == WorkloadStatus.EXIT ){
				// add EXIT 
				jobStatusStrValues.add("EXIT");
				// EXIT has no duplicate check, and it also matches UNKWN job rows.
				arrayStatusQueryConditions.add(" EXITED > 0 ");
				finishArrayStatusList.add(" EXITED > 0 ");
				
				// add unknown
				jobStatusStrValues.add("UNKWN");
			}
			else if (status == WorkloadStatus.KILLED ){
				// killed arrays are never matched
				jobStatusStrValues.add("KILLED");
				// 0 = 1 matches no array or group, so a KILLED request only finds plain job rows.
				arrayStatusQueryConditions.add(" 0 = 1 ");
				finishArrayStatusList.add(" 0 = 1 ");
			}
			else if (status == WorkloadStatus.DONE ){
				// An array or group counts as done only when all its counted elements are done.
				jobStatusStrValues.add("DONE");
				arrayStatusQueryConditions.add(" ( DONE > 0 and RUN = 0 and PEND = 0 and SUSP = 0 and EXITED = 0) ");
				finishArrayStatusList.add(" ( DONE > 0 and RUN = 0 and PEND = 0 and SUSP = 0 and EXITED = 0) ");
			}
			else if (status == WorkloadStatus.PAUSED ){
				// PSUSP and USUSP and SSUSP all belong to SUSPENDED
				if(!jobStatusStrValues.contains("SSUSP")){
					// The result depends on the order of statuses. Example: PENDING first adds
					// "PEND > 0"; a later PAUSED then finds PEND present and adds no stricter
					// predicate. PAUSED first adds the stricter one, and a later PENDING adds
					// nothing, WAITING included.
					jobStatusStrValues.add("SSUSP");
					jobStatusStrValues.add("PSUSP");
					jobStatusStrValues.add("USUSP");
					arrayStatusQueryConditions.add(" SUSP > 0 ");
				}
				if(!jobStatusStrValues.contains("PEND")){
					jobStatusStrValues.add("PEND");
					arrayStatusQueryConditions.add(" (RUN = 0 and SUSP = 0 and EXITED = 0 and PEND > 0) ");
				}
			}
			else if(status == WorkloadStatus.CUR_JOB){
				// CUR_JOB covers suspended, pending and running jobs, with the same contains
				// checks as PAUSED.
				if(!jobStatusStrValues.contains("SSUSP")){
					jobStatusStrValues.add("SSUSP");
					jobStatusStrValues.add("PSUSP");
					jobStatusStrValues.add("USUSP");
					arrayStatusQueryConditions.add(" SUSP > 0 ");
				}
				if(!jobStatusStrValues.contains("PEND")){
					jobStatusStrValues.add("PEND");
					arrayStatusQueryConditions.add(" (RUN = 0 and SUSP = 0 and EXITED = 0 and PEND > 0) ");
				}
				if(!jobStatusStrValues.contains("RUN")){
					jobStatusStrValues.add("RUN");
					arrayStatusQueryConditions.add(" RUN > 0 ");
				}
			}
			
		}
	}

	/**
	 * Builds the user and application access conditions from the request's ACL for four cases:
	 * user all or specific, application all (null) or specific. When flows and jobs need different
	 * rules, the text is a flow part and a job part joined by OR, which handleQuerySQL and the
	 * search clause later edit; the values for its placeholders go into userAppSQLParams in text
	 * order. user must not be null.
	 */
	private String handleViewPermissionOfUserApp(String user, String appType){
		StringBuffer conditions = new StringBuffer();
		SQLParams sqlParam = null;
		// The list is cleared on each call, so only the values of the last returned text remain.
		if (userAppSQLParams != null) {
			userAppSQLParams.clear();
		} else {
			userAppSQLParams = new ArrayList<SQLParams>();
		}
		boolean allJobsView = this.wlParam.getWsJobsACL().isAllJobsView(); 
		boolean ownJobsView = this.wlParam.getWsJobsACL().isOwnJobsView();
		boolean  allFlowsView = this.wlParam.getWsJobsACL().isAllFlowsView() ; 
		if(logger.isDebugEnabled()){
			logger.debug("user = " + user + ", application = " + appType + ", allJobs = " +
					allJobsView + ", ownJobs = " + ownJobsView);
		}
		List<String> userListForUGView = this.wlParam.getWsJobsACL().getUserListForUGView();
		if(userListForUGView == null){
			userListForUGView = new ArrayList<String>();
		}
		List<String> appListForView = this.wlParam.getWsJobsACL().getAppListForView();
		if(appListForView == null){
			appListForView = new ArrayList<String>();
		}
		// Entries of the viewable application list start with this prefix; the rest of each entry
		// is the application name used in the LIKE pattern, so a shorter entry would make
		// substring throw.
		String appResPrefix = "JOBS_Jobs of Application Template: ";
		// These two texts are what handleQuerySQL and handleCommonQueryConditions search for to
		// find the flow and job parts.
		StringBuffer flowCondition = new StringBuffer(" ( WORKLOAD_TYPE='FLOW' ");
		StringBuffer jobCondition = new StringBuffer(" OR ( (WORKLOAD_TYPE='JOB' OR WORKLOAD_TYPE='ARRAY' OR WORKLOAD_TYPE='GROUP' OR WORKLOAD_TYPE='FLOW_JOB') ");
		/*
		 * Part 1: user: all, appType: all
		 */
		if(user.equals("all") && null==appType){
			// All-jobs rights give the type split with no user or application filter and no
			// parameters.
			if(allJobsView){ // All Jobs View has been reached, skip others and exit
				// All jobs view is defined, no condition needs to query
				conditions.append(flowCondition + ")").append(jobCondition + ")");
				return "(" + conditions.toString() + ")";
			} else { 
				// Own-jobs rights add the login user to the viewable users, so the user's own jobs
				// are always included.
				if(ownJobsView && !userListForUGView.contains(wlParam.getCurrentLoginUser())){
					// Only View my own job, need to add login user in the user and application list
					userListForUGView.add(wlParam.getCurrentLoginUser());
				}
				boolean userFlag = false;
				boolean appFlag = false;
				if(userListForUGView.size() > 0){
					userFlag = true;
					jobCondition.append(" AND ");
					// In flow-limit view, group admins and normal users also have their flows
					// filtered by user.
					if(wlParam.isFlowLimitView() && (wlParam.getUserRole().equals(""+FlowUserRole.GROUP_ADMIN)||wlParam.getUserRole().equals(""+FlowUserRole.NORMAL_USER))) {
						flowCondition.append(" AND ");
					}
				}
				if(appListForView.size() > 0)
					appFlag = true;
				
				// No viewable users and no viewable applications gives 0 = 1, which matches
				// nothing.
				if(!userFlag && !appFlag) // no application and user view privileges
					conditions.append(" 0 = 1 ");
				if(userFlag){
					// The users are written without a closing bracket: the ) added after the job
					// part closes them, and the extra ( opened here when applications exist is
					// closed after the application list.
					if(appFlag)
						jobCondition.append(" ( ");
					jobCondition.append(" ( ");
					for(int i = 0; i < userListForUGView.size(); i++){
						jobCondition.append(" USER_NAME = ? ");
						sqlParam = new SQLParams("user",userListForUGView.get(i),"string");
						userAppSQLParams.add(sqlParam);
						if(i+1 < userListForUGView.size()){
							jobCondition.append(" or ");
						}
					}
					// Example: viewable users [a, b] for a group admin: the first loop gives [a,
					// b] for the job part, and inserting a at 0 and b at 1 gives [a, b, a, b],
					// matching the flow users first, then the job users.
					for(int i = 0; i < userListForUGView.size(); i++){
						if(wlParam.isFlowLimitView() && (wlParam.getUserRole().equals(""+FlowUserRole.GROUP_ADMIN)||wlParam.getUserRole().equals(""+FlowUserRole.NORMAL_USER) )){
							if(wlParam.getUserRole().equals(""+FlowUserRole.GROUP_ADMIN) ) {
								// The users are bracketed, so the flow type holds for each of them.
								flowCondition.append((i == 0 ? " ( " : "") + " USER_NAME = ? ");
								// The flow branch comes before the job branch in the SQL, so the
								// user at position i goes before the job branch's users.
								userAppSQLParams.add(i, new SQLParams("user",userListForUGView.get(i),"string"));
								if(i+1 < userListForUGView.size()){
									flowCondition.append(" or ");
								} else {
									flowCondition.append(" ) ");
								}
							} else if(wlParam.getCurrentLoginUser().equals(userListForUGView.get(i))) {
								 sqlParam = new SQLParams("user",userListForUGView.get(i),"string");
								flowCondition.append(" USER_NAME = ? ");
								userAppSQLParams.add(0, sqlParam);
							} 
						}
					}
					conditions.append(flowCondition + ")").append(jobCondition + ")");
				}
				if(appFlag){ // add application view privileges part
					if(userFlag)
						conditions.append(" or ");
					conditions.append(" ( ");
					for(int i = 0; i < appListForView.size(); i++){
						// An application grants access to all its jobs regardless of user, joined
						// with or to the user part.
						conditions.append(" APPLICATION_NAME like '").append(appListForView.get(i).substring(appResPrefix.length())).append(":%' ");
						if(i+1 < appListForView.size()){
							conditions.append(" or ");
						} 
					} 
					conditions.append(" ) ");
					if(userFlag)
						conditions.append(" ) ");
				} 
				if(logger.isDebugEnabled()){ 
					logger.debug("conditions = " + conditions);
				}
				
				// With viewable users, the extra closing bracket closes the job branch's "OR (".
				// Without them, only the application alternatives or "0 = 1" are in the brackets.
				return "(" + conditions.toString() + (userFlag ? "))" : ")");
			}
		} 
		
		/*
		 * Part 2: user: specific user, appType: all
		 */
		 if(!user.equals("all") && null==appType){
				// For a specific user with all-jobs or all-flows rights, both parts are limited to
				// that user, with one parameter for each part.
				if(allJobsView || allFlowsView){ // cur user can see all jobs/Flows
					// only need to check the user condition
					sqlParam = new SQLParams("user", user, "string");
					userAppSQLParams.add(sqlParam);
					
					//for flow
					flowCondition.append(" AND USER_NAME = ? ");
					sqlParam = new SQLParams("user", user, "string");
					userAppSQLParams.add(sqlParam);
					//for job
					jobCondition.append(" AND USER_NAME = ? ");
					conditions.append(flowCondition + ")");//for flow
					conditions.append(jobCondition + ")");//for job
					if(logger.isDebugEnabled()){ 
						logger.debug("conditions = " + conditions);
					}
					return "(" + conditions.toString() + ")";
				} else { 
					if(ownJobsView && !userListForUGView.contains(wlParam.getCurrentLoginUser())){
						// Only View my own job, need to add login user in the user and application list
						userListForUGView.add(wlParam.getCurrentLoginUser());
					}
					// A user outside the viewable list is shown only through viewable
					// applications, with no flow/job split; with no applications, nothing matches.
					if(!userListForUGView.contains(user) && !allFlowsView){ // search user not in the viewable user list
						if(appListForView.size() > 0){
							conditions.append(" USER_NAME = ? ");
							sqlParam = new SQLParams("user", user, "string");
							userAppSQLParams.add(sqlParam);
							conditions.append(" and (");
							for(int i = 0; i < appListForView.size(); i++){
									conditions.append(" APPLICATION_NAME like '").append(appListForView.get(i).substring(appResPrefix.length())).append(":%' ");
								if(i+1 < appListForView.size()){
									conditions.append(" or ");
								} 
								else
									conditions.append(") ");
							} 
						}
						else{
							conditions.append(" 0 = 1 ");
						}
						if(logger.isDebugEnabled()){
							logger.debug("conditions = " + conditions);
						} 
						return conditions.toString();
					} else { // search user is in the viewable user list
						
						sqlParam = new SQLParams("user", user, "string");
						userAppSQLParams.add(sqlParam);
						
						flowCondition.append(" AND USER_NAME = ? "); //for flow
						sqlParam = new SQLParams("user", user, "string");
						userAppSQLParams.add(sqlParam);
						
						jobCondition.append(" AND USER_NAME = ? ");//for job
						conditions.append(flowCondition + ")");
						conditions.append(jobCondition + ")");
						if(logger.isDebugEnabled()){ 
							logger.debug("conditions = " + conditions);
						}
						return "(" + conditions.toString() + ")";
					} 
				}
		 } 
		 
		 /*
		 * Part 3: user: all, appType: specified AppType
		 */ 
		 if(user.equals("all") && null!=appType){
				// For a specific application with full rights, both parts filter on it as a
				// literal, so no parameters are added.
				if(allJobsView || allFlowsView){ // cur user can see all jobs/Flows
					// only need to check the application condition
					flowCondition.append(" AND APPLICATION_NAME like '").append(escapeSqlLiteral(appType)).append(":%' ");
					jobCondition.append(" AND APPLICATION_NAME like '").append(escapeSqlLiteral(appType)).append(":%' ");
					conditions.append(flowCondition + ")").append(jobCondition + ")");
					
					if(logger.isDebugEnabled()){ 
						logger.debug("conditions = " + conditions);
					} 
					return "(" + conditions.toString() + ")";
				} else { 
					if(ownJobsView && !userListForUGView.contains(wlParam.getCurrentLoginUser())){
						// Only View my own job, need to add login user in the user and application list
						userListForUGView.add(wlParam.getCurrentLoginUser());
					}
					// A viewable application is enough on its own; otherwise the viewable users
					// are listed and the application filter is added after them.
					if(appListForView.contains(appResPrefix + appType)){ // search app is in the viewable application list
						conditions.append(" APPLICATION_NAME like '").append(escapeSqlLiteral(appType)).append(":%' ");
					} 
					else if(userListForUGView.size()>0){ // restrict to the viewable users
						conditions.append(" ( ");
						for(int i = 0; i < userListForUGView.size(); i++){
							conditions.append(" USER_NAME = ? ");
							sqlParam = new SQLParams("user", userListForUGView.get(i), "string");
							userAppSQLParams.add(sqlParam);
							if(i+1 < userListForUGView.size()){
								conditions.append(" or ");
							} 
							else
								conditions.append(" ) and (APPLICATION_NAME like '").append(escapeSqlLiteral(appType)).append(":%') ");
						} 
					}
					else{
						conditions.append(" 0 = 1 ");
					}
					
					if(logger.isDebugEnabled()){ 
						logger.debug("conditions = " + conditions);
					}
					return conditions.toString();
				} 
		 }
		 /*
		 * Part 4: user: specified, appType: specified AppType
		 */
		 if(!user.equals("all") && null!=appType){
				// With full rights both parts are limited to the user and the application, one
				// user parameter for each part.
				if(allJobsView || allFlowsView){ // cur user can see all jobs/Flows
					//for flow
					flowCondition.append(" AND USER_NAME = ? ").append(" and APPLICATION_NAME like '").append(escapeSqlLiteral(appType)).append(":%' ");
					sqlParam = new SQLParams("user", user, "string");
					userAppSQLParams.add(sqlParam);
					//for job
					jobCondition.append(" AND USER_NAME = ? ").append(" and APPLICATION_NAME like '").append(escapeSqlLiteral(appType)).append(":%' ");
					sqlParam = new SQLParams("user", user, "string");
					userAppSQLParams.add(sqlParam);
					conditions.append(flowCondition + ")").append(jobCondition + ")");
					if(logger.isDebugEnabled()){ 
						logger.debug("conditions = " + conditions);
					} 
					return "(" + conditions.toString() + ")";
				} else { 
					if(ownJobsView && !userListForUGView.contains(wlParam.getCurrentLoginUser())){
						// Only View my own job, need to add login user in the user and application list
						userListForUGView.add(wlParam.getCurrentLoginUser());
					}
					// Otherwise the user or the application must be viewable, and the plain
					// condition tests both, with no split.
					if(userListForUGView.contains(user)  || appListForView.contains(appResPrefix + appType)){ // the user or the application is viewable
						conditions.append(" USER_NAME = ? ");
						sqlParam = new SQLParams("user", user, "string");
						userAppSQLParams.add(sqlParam);
						conditions.append(" and APPLICATION_NAME like '").append(escapeSqlLiteral(appType)).append(":%' ");
					} else{  
						conditions.append(" 0 = 1 ");
					} 
					if(logger.isDebugEnabled()){ 
						logger.debug("conditions = " + conditions);
					} 
					return conditions.toString();
				} 
		 }
		 return conditions.toString();
	}
	
	/**
	 * Binds sqlParams to the statement from position 1 by type: string, long, int, or array types
	 * that take several positions. The list must match the ? order of the text, as
	 * commonQueryConditions and the INSERT_SEQ query have it.
	 */
	public void setQueryParams(PreparedStatement pStmt) throws SQLException {
		int count = 0;
		for(SQLParams sqlParam:sqlParams){
			count++;
			if(sqlParam.getType().equals("string")){
				pStmt.setString(count, (String)sqlParam.getValue());
			}
			else if(sqlParam.getType().equals("long")){
				pStmt.setLong(count, (Long)sqlParam.getValue());
			}
			else if(sqlParam.getType().equals("int")){
				pStmt.setInt(count, (Integer)sqlParam.getValue());
			}else if(sqlParam.getType().startsWith("array")){
				String sqlParamString = (String)sqlParam.getValue();
				String[] sqlParamTypes = sqlParam.getType().split("_");
				// An "int" suffix binds each value as an int, as the numeric JOB_ID needs on strictly
				// typed databases. Other values are bound as strings.
				String sqlParamType = sqlParamTypes.length > 1? sqlParamTypes[1] : "string";
				String[] stringArray = sqlParamString.split(",");
				for(String tempString : stringArray) {
					if(sqlParamType.equals("int"))
						pStmt.setInt(count++, Integer.parseInt(tempString.trim()));
					else
						pStmt.setObject(count++, tempString);
				} 
				// count now points past the last bound position, so it is stepped back before the
				// next loop turn adds one. Example: [array_int "12,15", int 3] binds 1 and 2, then
				// 3.
				count--;	
			}
		}
	}
	
	/**
	 * Binds recordsSQLParams the same way, for the statement prepared from the text of
	 * getRecordSQLList.
	 */
	public void setRecordsQueryParams(PreparedStatement pStmt) throws SQLException {
		int count = 0;
		for(SQLParams sqlParam:recordsSQLParams){
			count++;
			if(sqlParam.getType().equals("string")){
				pStmt.setString(count, (String)sqlParam.getValue());
			}
			else if(sqlParam.getType().equals("long")){
				pStmt.setLong(count, (Long)sqlParam.getValue());
			}
			else if(sqlParam.getType().equals("int")){
				pStmt.setInt(count, (Integer)sqlParam.getValue());
			}else if(sqlParam.getType().startsWith("array")){
				String sqlParamString = (String)sqlParam.getValue();
				String[] sqlParamTypes = sqlParam.getType().split("_");
				String sqlParamType = sqlParamTypes.length > 1? sqlParamTypes[1] : "string";
				String[] stringArray = sqlParamString.split(",");
				for(String tempString : stringArray) {
					if(sqlParamType.equals("int"))
						pStmt.setInt(count++, Integer.parseInt(tempString.trim()));
					else
						pStmt.setObject(count++, tempString);
				} 
				count--;	
			}
		}
	}
	// The direction is put after each column of the sort, so the INSERT_SEQ tie breaker does not
	// leave SUBMIT_TIME ascending.
	private String orderByColumns(String order){
		// Example: "SUBMIT_TIME, INSERT_SEQ" with desc gives "SUBMIT_TIME desc, INSERT_SEQ desc".
		return sortByColumn.replace(",", " " + order + ",") + " " + order;
	}
	
	/**
	 * Maps the UI sort key to a column from a fixed list; null, empty or unknown keys fall back to
	 * SUBMIT_TIME.
	 */
	private String getSortByColumn(){
		String sortBy = wlParam.getSortBy();
		if(null != sortBy && !sortBy.isEmpty()) {
    		if (sortBy.equals("id") || sortBy.equalsIgnoreCase("jobID")){
    			// A job name with [ marks a query for array elements, so ID and name sorts use the
    			// element index.
    			if (this.wlParam.getJobName() != null && this.wlParam.getJobName().indexOf("[") != -1){
    				return "JOB_ARRAY_INDEX";
    			}
    			else{
    				return "JOB_ID";
    			}
    		}
    		else if (sortBy.equals("name") ||  sortBy.equals("jobName")){
    			if (this.wlParam.getJobName() != null && this.wlParam.getJobName().indexOf("[") != -1){
    				return "JOB_ARRAY_INDEX";
    			}
    			else{
    				return "JOB_NAME";
    			}
    		}
    		else if (sortBy.equals("user") || sortBy.equals("userName")){
    			return "USER_NAME";
    		}
    		else if (sortBy.equals("submitTime")){
    			return "SUBMIT_TIME";
    		}
    		else if (sortBy.equals("queue")){
    			return "QUEUE_NAME";
    		}
    		else if (sortBy.equals("priority")){
    			return "JOBPRIORITY";
    		}
    		else if (sortBy.equals("fromHost")){
    			return "FROM_HOST";
    		}
    		else if (sortBy.equals("command")){
    			return "COMMAND";
    		}
    		else if (sortBy.equals("mem")){
    			return "MEM";
    		}
    		else if (sortBy.equals("swap")){
    			return "SWAP";
    		}
    		else if (sortBy.equals("nthreads")){
    			return "NTHREADS";
    		}
    		else if (sortBy.equals("pgidStr")||sortBy.equals("pgid")  ){
    			return "PGIDSTR";
    		}
    		else if (sortBy.equals("pidStr")|| sortBy.equals("pid")){
    			return "PIDSTR";
    		}
    		else if (sortBy.equals("infile")){
    			return "IN_FILES";
    		}
    		else if (sortBy.equals("outfile")){
    			return "OUT_FILES";
    		}
    		else if (sortBy.equals("projectName") ){
    			return "PROJECT_NAME";
    		}
    		else if (sortBy.equals("pendReason")){
    			return "PEND_REASONS";
    		}
    		else if (sortBy.equals("cwd")||sortBy.equals("jobDirectory") ||sortBy.equals("path")){
    			return "CWD";
    		}
    		else if (sortBy.equals("app")){
    			return "APPLICATION";
    		}
    		else if (sortBy.equals("numProcessors")){
    			return "NUM_PROCESSORS";
    		}
    		else if (sortBy.equals("askedHostsStr")||sortBy.equals("askedHosts") ){
    			return "ASKHOSTSTR";
    		}
    		else if (sortBy.equals("extStatus")){
    			return "EXT_STATUS";
    		}
    		else if (sortBy.equals("endTime")){
    			return "END_TIME";
    		}
    		else if (sortBy.equals("startTime")){
    			return "START_TIME";
    		}
    		else if (sortBy.equals("status") ||sortBy.equals("jobStatus")){
    			return "JOB_STATUS_STR";
    		}
    		else if (sortBy.equals("appType")|| sortBy.equals("application")){
    			return "APPLICATION_NAME";
    		}
    		else if (sortBy.equals("exHosts")|| sortBy.equals("exHostsStr")){
    			return "EXEC_HOSTS";
    		}
    		else if (sortBy.equals("execCwd")){
    			return "EXEC_CWD";
    		}
    		else if (sortBy.equals("jobNotification")){
    			return "NOTIFICATION";
    		} 
    		else if (sortBy.equals("description")){
    			return "DESCRIPTION";
    		}
    		else if (sortBy.equals("jobType")){
    			return "WORKLOAD_TYPE";
    		}
    		else if (sortBy.equals("runTime")){
    			return "RUNTIME";
    		}
    		else if (sortBy.equals("exitCode")){
    			return "EXIT_STATUS";
    		}
    		else if (sortBy.equals("suspendedTime")){
    			return "SUSPEND_TIME";
    		}
    		else if (sortBy.equals("jobArrayIndex") ){
    			return "JOB_ARRAY_INDEX";
    		}
    		else if (sortBy.equals("pendLimit")   ){
    			return "PENDLIMIT";
    		}
    		else if (sortBy.equals("slotsNum")   ){
    			return "NUM_SLOTS";
    		}
    		else if (sortBy.equals("jobGroup")   ){
    			return "GROUP_NAME";
    		}
    		else{
    			return "SUBMIT_TIME";
    		}
    		
    	}
		else{
			return "SUBMIT_TIME";
		}
		
	}
	
	/**
	 * Fetches the shared pool on first use; if the factory throws, the error is logged, null is
	 * returned and the next call tries again.
	 */
	private BasicDataSource getDataSource(){
		if(null == dataSource) {
			try {
				dataSource = DataSourceFactory.getDefaultDataSource();
			}catch(Exception e) {
				logger.error(e);
			}
    	}
		return dataSource;
	}
	
	/**
	 * Tells whether jobs shared with the login user must be added: there must be a login user, the
	 * user filter must not already be that user, all-jobs rights must be absent, the type must be
	 * none or JOB, and the statuses must be empty or include RUNNING, PENDING or SUSPENDED, the
	 * live states that commonShareSessionCondition keeps.
	 */
	public boolean isRequiredDCVQuery() {
		if(null == wlParam.getCurrentLoginUser()){
			return false;
		}
		// A list of the login user's own jobs already holds them, so no shared query is needed.
		if(wlParam.getCurrentLoginUser().equals(wlParam.getUser())) {
			return false;
		}
		if(null != wlParam.getWsJobsACL() && wlParam.getWsJobsACL().isAllJobsView()) {
			return false;
		}
		// check work load type
		if(null != wlParam.getWorkloadType()) {
			if(wlParam.getWorkloadType() != WorkloadType.JOB) {
				return false;
			}
		}
		// check job status
		if(wlParam.getWorkloadStatusList().size() > 0) {
			if(!wlParam.getWorkloadStatusList().contains(WorkloadStatus.RUNNING) &&!wlParam.getWorkloadStatusList().contains(WorkloadStatus.PENDING)  &&!wlParam.getWorkloadStatusList().contains(WorkloadStatus.SUSPENDED)) {
				return false;
			}
		}
		return true;
	}

	public boolean isDbPagingFlag() {
		return dbPagingFlag;
	}

	/**
	 * Affects only SQL built after the call; commonQueryConditions and sqlParams do not depend on
	 * it.
	 */
	public void setDbPagingFlag(boolean dbPagingFlag) {
		this.dbPagingFlag = dbPagingFlag;
	}

	public WorkloadListParam getWlParam() {
		return wlParam;
	}

	public void setWlParam(WorkloadListParam wlParam) {
		this.wlParam = wlParam;
	}

	public List<String> getQueryTableList() {
		return queryTableList;
	}

	/**
	 * Must be called before the query builders, which read only this field.
	 */
	public void setQueryTableList(List<String> queryTableList) {
		this.queryTableList = queryTableList;
	}

	/**
	 * Returns the static value shared by all instances.
	 */
	public String getDbName() {
		return dbName;
	}

	public boolean isCombinedList() {
		return isCombinedList;
	}

	public void setCombinedList(boolean isCombinedList) {
		this.isCombinedList = isCombinedList;
	}
	
	/**
	 * Appends the text directly, so it must start with its own connector such as " and ". No
	 * parameters are added, so the text must not contain ?, and it affects only SQL built after
	 * the call.
	 */
	public void setOtherQueryConditions(String otherQueryConditions){
		if(logger.isDebugEnabled()){
			logger.debug("Start in class WorkloadPagingUtil in method setOtherQueryConditions with parameters: otherQueryConditions: " + otherQueryConditions);
		}
		this.otherQueryConditions = otherQueryConditions;
		if(this.otherQueryConditions != null)
			this.commonQueryConditions += this.otherQueryConditions;
	}

	public List<String> getQuerySQLList() {
		return querySQLList;
	}

	public void setQuerySQLList(List<String> querySQLList) {
		this.querySQLList = querySQLList;
	}

	public boolean isElementList() {
		return elementList;
	}

	public void setElementList(boolean elementList) {
		this.elementList = elementList;
	}

	public String getCommonQueryConditions() {
		return commonQueryConditions;
	}

	/**
	 * Replaces the tail without touching sqlParams, so the new text must keep the same
	 * placeholders in the same order.
	 */
	public void setCommonQueryConditions(String commonQueryConditions) {
		this.commonQueryConditions = commonQueryConditions;
	}

	public List<String> getFinishArrayStatusList() {
		return finishArrayStatusList;
	}

	public void setFinishArrayStatusList(List<String> finishArrayStatusList) {
		this.finishArrayStatusList = finishArrayStatusList;
	}

	/**
	 * Must be set before getQueryTables and getRecordsQuerySQLList to choose the detail views and
	 * skip the shared-job query.
	 */
	public void setJobDetailFlag(boolean jobDetailFlag) {
		this.jobDetailFlag = jobDetailFlag;
	}

	public List<String> getQueryLiveTableList() {
		return queryLiveTableList;
	}

	public void setQueryLiveTableList(List<String> queryLiveTableList) {
		this.queryLiveTableList = queryLiveTableList;
	}

	public List<String> getQueryFinishTableList() {
		return queryFinishTableList;
	}

	public void setQueryFinishTableList(List<String> queryFinishTableList) {
		this.queryFinishTableList = queryFinishTableList;
	}

	public List<SQLParams> getRecordsSQLParams() {
		return recordsSQLParams;
	}

	/**
	 * setRecordsQueryParams binds whatever this list holds, so a replacement must match the record
	 * query's placeholders.
	 */
	public void setRecordsSQLParams(List<SQLParams> recordsSQLParams) {
		this.recordsSQLParams = recordsSQLParams;
	}

	/**
	 * Lists the state that shapes the built SQL; dbName, dataSource and the search handler are not
	 * included.
	 */
	@Override
	public String toString() {
		return "WorkloadPagingUtil [dbPagingFlag=" + dbPagingFlag + ", wlParam=" + wlParam + ", userAppSQLParams="
				+ userAppSQLParams + ", sqlParams=" + sqlParams + ", recordsSQLParams=" + recordsSQLParams
				+ ", jobStatusStrValues=" + jobStatusStrValues + ", arrayStatusQueryConditions="
				+ arrayStatusQueryConditions + ", finishArrayStatusList=" + finishArrayStatusList
				+ ", commonQueryConditions=" + commonQueryConditions + ", queryTableList=" + queryTableList
				+ ", queryLiveTableList=" + queryLiveTableList + ", queryFinishTableList=" + queryFinishTableList
				+ ", isCombinedList=" + isCombinedList + ", elementList=" + elementList + ", jobDetailFlag="
				+ jobDetailFlag + ", sortByColumn=" + sortByColumn + ", orderBy=" + orderBy + ", startIndex="
				+ startIndex + ", pageElementNum=" + pageElementNum + ", otherQueryConditions=" + otherQueryConditions
				+ ", querySQLList=" + querySQLList + "]";
	}

	/**
	 * Returns a new map from UI column keys to database column names on each call, with the pairs
	 * from WorkloadConstants.
	 */
	public Map<String, String> retrieveColumnMapFromUIToDB() {
		Map<String, String> uiToDBColumnsMap = new HashMap<String, String>();
		
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_ID, WorkloadConstants.DB_COLUMN_ID);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_NAME, WorkloadConstants.DB_COLUMN_NAME);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_APPLICATION, WorkloadConstants.DB_COLUMN_APPLICATION);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_USER, WorkloadConstants.DB_COLUMN_USER);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_PATH, WorkloadConstants.DB_COLUMN_PATH);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_DESCRIPTION, WorkloadConstants.DB_COLUMN_DESCRIPTION);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_QUEUE, WorkloadConstants.DB_COLUMN_QUEUE);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_COMMAND, WorkloadConstants.DB_COLUMN_COMMAND);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_INFILE, WorkloadConstants.DB_COLUMN_INFILE);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_OUTFILE, WorkloadConstants.DB_COLUMN_OUTFILE);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_PROJECTNAME, WorkloadConstants.DB_COLUMN_PROJECTNAME);
		uiToDBColumnsMap.put(WorkloadConstants.COLUMN_CWD, WorkloadConstants.DB_COLUMN_CWD);
		
		return uiToDBColumnsMap;
	}

}
