/*
 * Holds SQL text fragments that get joined into query strings by plain concatenation. The pieces
 * include padded keywords, filter clauses that either take bound "?" parameters or need a literal
 * appended, and predicates over per-status counts. There are also name pieces for views and, for
 * MySQL, Oracle and PostgreSQL, SELECT prefixes that roll job rows up into one row per job array
 * or per group. Each SELECT prefix ends in "FROM " and takes a table or view name next, then
 * optional WHERE text, then the GROUP BY constant of the same dialect and kind. All six prefixes
 * produce the same column aliases in the same order, so the result of any one can be combined with
 * another through UNION ALL.
 */
package com.platform.gui.common.model;

/**
 * Only static final String constants, so everything here is resolved at compile time. A change to
 * one value reaches every query that uses it.
 */
public class SQLConstants {
	/**
	 * Keyword fragments carry a space on both sides, so callers concatenate them without adding
	 * separators. For example, SELECT + COUNTSTAR + FROM + "T" yields " select  count(*)  from T",
	 * and the doubled spaces are harmless in SQL.
	 */
	public static final String SELECT = " select ";
	public static final String COUNTSTAR = " count(*) ";
	public static final String SELECT_COUNT_STAT = " select count(*) from ";
	public static final String SELECT_STAR_STAT = " select * from ";
	/**
	 * Unpadded, and equal to the column name that every rollup prefix aggregates with
	 * MIN(INSERT_SEQ).
	 */
	public static final String INSERT_SEQ = "INSERT_SEQ";
	public static final String FROM = " from ";
	public static final String WHERE = " where ";
	public static final String LEFT_BRACKET = " ( ";
	public static final String RIGHT_BRACKET = " ) ";
	public static final String AND = " and ";
	public static final String OR = " or ";
	public static final String ORDER_BY = " order by ";
	public static final String GROUP_BY = " group by ";
	public static final String LIMIT = " limit ";
	/**
	 * PERCENT and SIGLE_QUOTE are unpadded so they can wrap a value into a LIKE pattern. For
	 * example, JOB_NAME + "'%abc%'" gives " JOB_NAME like '%abc%'".
	 */
	public static final String PERCENT = "%";
	public static final String SIGLE_QUOTE = "'";
	/**
	 * These type tags carry no padding, unlike the keyword fragments above.
	 */
	public static final String STRING = "string";
	public static final String INT = "int";
	public static final String LONG = "long";
	public static final String LIKE = " like ";
	public static final String UNION_ALL = " union all ";
	public static final String IN = " in ";

	// JobStatusType
	public static final String CLUSTER_NAME = " CLUSTER_NAME = ? ";
    /**
     * This clause and the two after it end in "=", "like" or "in" rather than "?", so a literal or
     * a parenthesized list is appended to the text instead of being bound as a parameter.
     */
    public static final String JOB_STATUS_STR = " JOB_STATUS_STR =  ";
    public static final String JOB_STATUS_LIKE = " JOB_STATUS_STR like ";
    public static final String JOB_STATUS_IN = " JOB_STATUS_STR in ";
    /**
     * These predicates read the RUN, PEND, SUSP, EXITED and DONE columns, which exist only as the
     * SUM(CASE ...) counts produced by the rollup prefixes below. They therefore apply to
     * rolled-up rows, not to raw job rows.
     */
    public static final String JOB_STATUS_INT_RUN = " RUN > 0 ";
    /**
     * The _WS forms also require other counts to be zero. For example, an array with one RUN, one
     * PEND and one DONE element has RUN=1, PEND=1, DONE=1, SUSP=0 and EXITED=0. It matches
     * JOB_STATUS_INT_RUN and JOB_STATUS_INT_RUN_WS but not the PEND or DONE predicates, because
     * both of those require RUN = 0.
     */
    public static final String JOB_STATUS_INT_RUN_WS = " (RUN > 0 and SUSP = 0 and EXITED = 0) ";
    public static final String JOB_STATUS_INT_PEND = " (RUN = 0 and SUSP = 0 and EXITED = 0 and PEND > 0) ";
    public static final String JOB_STATUS_INT_SUSP = " SUSP > 0 ";
    /**
     * For example, SUSP=1 with EXITED=1 matches JOB_STATUS_INT_SUSP and JOB_STATUS_INT_EXIT but
     * fails JOB_STATUS_INT_SUSP_WS.
     */
    public static final String JOB_STATUS_INT_SUSP_WS = " (SUSP > 0 and EXITED = 0) ";
    public static final String JOB_STATUS_INT_EXIT = " EXITED > 0 ";
    /**
     * Matches only when every element has one of the three DONE strings. Any RUN, PEND, SUSP or
     * EXITED count above zero excludes the row.
     */
    public static final String JOB_STATUS_INT_DONE = " ( DONE > 0 and RUN = 0 and PEND = 0 and SUSP = 0 and EXITED = 0) ";

    // DatetimeType
    public static final String END_TIME = " END_TIME_GMT >= ? ";
    /**
     * Takes one bound value and also keeps rows whose END_TIME_GMT is 0 or null. The plain
     * END_TIME clause drops such rows, because a comparison with null is not true.
     */
    public static final String END_TIME_OR = " (END_TIME_GMT >= ? or END_TIME_GMT = 0 or END_TIME_GMT is null) ";
    /**
     * Filters on CREATE_TIME_GMT, not SUBMIT_TIME, with a single bound value.
     */
    public static final String SUBMIT_TIME = " CREATE_TIME_GMT >= ? ";

	// UserType
	public static final String USER = " USER_NAME = ? ";
	/**
	 * Unlike USER, this ends in "=" without "?", so the user name literal, quotes included, is
	 * appended to the text.
	 */
	public static final String USER_EQUAL = " USER_NAME = ";

	// ApplicationType
	public static final String APPLICATION = " APPLICATION_NAME like ";

	// QueueType
	public static final String QUEUE = " QUEUE_NAME = ? ";

	// JobIdType
	public static final String JOB_ID = " JOB_ID = ? ";

	// JobArrayIndexType
	public static final String JOB_ARRAY_INDEX = " JOB_ARRAY_INDEX = ? ";

	// JobNameType
	public static final String JOB_NAME = " JOB_NAME like ";

	// GroupNameType
	public static final String GROUP_NAME = " GROUP_NAME like ";

	// job sql
	public static final String LIVE = "LIVE_";
	/**
	 * Name pieces without spaces, concatenated into identifiers rather than clauses. The status
	 * words here are compared against JOB_STATUS_STR values.
	 */
	public static final String FINISH = "FINISH_";
	public static final String COMBINED_VIEW = "_COMBINED_VIEW";
	public static final String VIEW = "_VIEW";
	public static final String LSF = "LSF_";
	public static final String DETAIL = "_DETAIL";
	public static final String RUN = "RUN";
	public static final String PEND = "PEND";
	public static final String SSUSP = "SSUSP";
	public static final String PSUSP = "PSUSP";
	public static final String USUSP = "USUSP";
	public static final String DONE = "DONE";
	/**
	 * A parenthesized list ready to follow IN. It holds the same three strings that the DONE count
	 * in the rollup prefixes treats as done.
	 */
	public static final String DONE_CONDITIONS = " ('DONE', 'DONE+PDONE', 'DONE+PERR') ";
	public static final String EXIT = "EXIT";
	/**
	 * Evaluates to "LSF_LIVE_JOB_VIEW".
	 */
	public static final String LIVE_JOB_VIEW = LSF + LIVE + "JOB" + VIEW;
	/**
	 * Has no leading space and no trailing space, unlike the other like fragments, so the
	 * surrounding text has to supply both.
	 */
	public static final String SHARE_USER_LIST="SHARE_USER_LIST like";
	
	//license
	public static final String APPDCV="AppDCV AppDCVonLinux CATIA";


	/**
	 * Rolls the element rows of a job array into one row. JOB_ARRAY_INDEX is fixed at 0, and the
	 * earliest INSERT_SEQ, CREATE_TIME_GMT and START_TIME are kept, along with the latest END_TIME
	 * and END_TIME_GMT. Per-element columns come back as NULL or 0 constants. The five SUM(CASE
	 * ...) columns count elements by JOB_STATUS_STR. PEND counts both 'PEND' and 'WAIT', and SUSP
	 * counts the USUSP, SSUSP and PSUSP values, so RUN=2 with EXITED=1 means two running elements
	 * and one exited element. This prefix pairs with MYSQL_GROUP_BY_ARRAY.
	 */
	public static final String ARRAY_SELECT = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ, "
			+ "JOB_ID,"
			+ "0 AS JOB_ARRAY_INDEX,"
			+ "JOB_NAME,"
			+ "CLUSTER_NAME,"
			+ "USER_NAME,"
			+ "MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,"
			+ "QUEUE_NAME,"
			+ "0 AS JOBPRIORITY,"
			+ "FROM_HOST,"
			+ "COMMAND,"
			+ "0 AS MEM,"
			+ "0 AS SWAP,"
			+ "NULL AS NTHREADS,"
			+ "NULL AS PGIDSTR,"
			+ "NULL AS PIDSTR,"
			+ "NULL AS IN_FILES,"
			+ "NULL AS OUT_FILES,"
			+ "MAX(PROJECT_NAME) AS PROJECT_NAME,"
			+ "NULL AS PEND_REASONS,"
			+ "CWD,"
			+ "NULL AS APPLICATION,"
			+ "NULL AS NUM_PROCESSORS,"
			+ "SUBMIT_TIME,"
			+ "NULL AS ASKHOSTSTR,"
			+ "NULL AS EXT_STATUS,"
			+ "MAX(END_TIME) AS END_TIME,"
			+ "MAX(END_TIME_GMT) AS END_TIME_GMT,"
			+ "MIN(START_TIME) AS START_TIME,"
			+ "0 AS START_TIME_GMT,"
			+ "NULL AS JOB_STATUS_STR,"
			+ "DURATION,"
			+ "PATH,"
			+ "NULL AS GRAPHIC_SESSION_ID,"
			+ "NULL AS GRAPHIC_HOST,"
			+ "APPLICATION_NAME,"
			+ "NULL AS EXEC_HOSTS,"
			+ "NULL AS FROM_HOST_CLUSTER,"
			+ "NULL AS EXEC_CWD,"
			+ "NULL AS PATH_ALIAS,"
			+ "'' AS GROUP_NAME,"
			+ "0 AS NUM_SLOTS,"
			+ "NOTIFICATION,"
			+ "DESCRIPTION,"
			+ "WORKLOAD_TYPE,"
			+ "0 AS RUNTIME,"
			+ "RUNLIMIT as RUNLIMIT,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,"
			+ "NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,PATH_REMOVABLE,"
			+" SHARE_USER_LIST AS SHARE_USER_LIST,"
			+"RES_REQ AS RES_REQ,"
			+"SUSPEND_TIME AS SUSPEND_TIME,"
			+"PREV_JOB_STATUS AS PREV_JOB_STATUS,"
			+"PENDLIMIT AS PENDLIMIT FROM ";

	/**
	 * Rolls all rows that share a group name into one row, with GROUP_NAME also copied into the
	 * JOB_NAME slot. JOB_ID, DURATION, GRAPHIC_SESSION_ID and NOTIFICATION are returned as fixed
	 * constants, not read from the rows. The status counts work exactly as in ARRAY_SELECT. This
	 * prefix pairs with MYSQL_GROUP_BY_GROUP.
	 */
	public static final String GROUP_SELECT = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,"
			+ "0 AS JOB_ID,"
			+ "0 AS JOB_ARRAY_INDEX,"
			+ "GROUP_NAME AS JOB_NAME,"
			+ "CLUSTER_NAME,"
			+ "USER_NAME,"
			+ "MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,"
			+ "NULL AS QUEUE_NAME,"
			+ "0 AS JOBPRIORITY,"
			+ "NULL AS FROM_HOST,"
			+ "NULL AS COMMAND,"
			+ "0 AS MEM,"
			+ "0 AS SWAP,"
			+ "0 AS NTHREADS,"
			+ "NULL AS PGIDSTR,"
			+ "NULL AS PIDSTR,"
			+ "NULL AS IN_FILES,"
			+ "NULL AS OUT_FILES,"
			+ "MAX(PROJECT_NAME) AS PROJECT_NAME,"
			+ "NULL AS PEND_REASONS,"
			+ "NULL AS CWD,"
			+ "NULL AS APPLICATION,"
			+ "0 AS NUM_PROCESSORS,"
			+ "Min(SUBMIT_TIME) AS SUBMIT_TIME,"
			+ "NULL AS ASKHOSTSTR,"
			+ "NULL AS EXT_STATUS,"
			+ "NULL AS END_TIME,"
			+ "NULL AS END_TIME_GMT,"
			+ "NULL AS START_TIME,"
			+ "NULL AS START_TIME_GMT,"
			+ "NULL AS JOB_STATUS_STR,"
			+ "-1 AS DURATION,"
			+ "NULL AS PATH,"
			+ "-99 AS GRAPHIC_SESSION_ID,"
			+ "NULL AS GRAPHIC_HOST,"
			+ "NULL AS APPLICATION_NAME,"
			+ "NULL AS EXEC_HOSTS,"
			+ "NULL AS FROM_HOST_CLUSTER,"
			+ "NULL AS EXEC_CWD,"
			+ "NULL AS PATH_ALIAS,"
			+ "GROUP_NAME,"
			+ "0 AS NUM_SLOTS,"
			+ "'no' AS NOTIFICATION,"
			+ "NULL AS DESCRIPTION,"
			+ "WORKLOAD_TYPE,"
			+ "0 AS RUNTIME,"
			+ "RUNLIMIT as RUNLIMIT,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,"
			+ "NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,0 AS PATH_REMOVABLE,"
			+"SHARE_USER_LIST AS SHARE_USER_LIST,"
			+"NULL AS RES_REQ,"
			+"SUSPEND_TIME AS SUSPEND_TIME,"
			+"PREV_JOB_STATUS AS PREV_JOB_STATUS,"
			+"PENDLIMIT AS PENDLIMIT FROM ";
	
	/**
	 * Returns source rows unaggregated, so it takes no GROUP BY.
	 */
	public static final String GROUP_LIST_SELECT = "SELECT * FROM ";

	/**
	 * Same column order as ARRAY_SELECT. USER_NAME, CWD and JOB_STATUS_STR are wrapped in MAX, and
	 * RUNLIMIT, SUSPEND_TIME, PREV_JOB_STATUS and PENDLIMIT are constants. Every remaining
	 * non-aggregated column appears in ORACLE_GROUP_BY_ARRAY, so a bare column added here has to
	 * be added there too.
	 */
	public static final String ARRAY_SELECT_ORACLE = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ, "
			+ "JOB_ID,"
			+ "0 AS JOB_ARRAY_INDEX,"
			+ "JOB_NAME,"
			+ "CLUSTER_NAME,"
			+ "MAX(USER_NAME) AS USER_NAME,"
			+ "MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,"
			+ "QUEUE_NAME,"
			+ "0 AS JOBPRIORITY,"
			+ "FROM_HOST,"
			+ "COMMAND,"
			+ "0 AS MEM,"
			+ "0 AS SWAP,"
			+ "NULL AS NTHREADS,"
			+ "NULL AS PGIDSTR,"
			+ "NULL AS PIDSTR,"
			+ "NULL AS IN_FILES,"
			+ "NULL AS OUT_FILES,"
			+ "MAX(PROJECT_NAME) AS PROJECT_NAME,"
			+ "NULL AS PEND_REASONS,"
			+ "MAX(CWD) AS CWD,"
			+ "NULL AS APPLICATION,"
			+ "NULL AS NUM_PROCESSORS,"
			+ "SUBMIT_TIME,"
			+ "NULL AS ASKHOSTSTR,"
			+ "NULL AS EXT_STATUS,"
			+ "MAX(END_TIME) AS END_TIME,"
			+ "MAX(END_TIME_GMT) AS END_TIME_GMT,"
			+ "MIN(START_TIME) AS START_TIME,"
			+ "0 AS START_TIME_GMT,"
			+ "MAX(JOB_STATUS_STR) AS JOB_STATUS_STR,"
			+ "DURATION,"
			+ "PATH,"
			+ "NULL AS GRAPHIC_SESSION_ID,"
			+ "NULL AS GRAPHIC_HOST,"
			+ "APPLICATION_NAME,"
			+ "NULL AS EXEC_HOSTS,"
			+ "NULL AS FROM_HOST_CLUSTER,"
			+ "NULL AS EXEC_CWD,"
			+ "NULL AS PATH_ALIAS,"
			+ "'' AS GROUP_NAME,"
			+ "0 AS NUM_SLOTS,"
			+ "NOTIFICATION,"
			+ "DESCRIPTION,"
			+ "WORKLOAD_TYPE,"
			+ "0 AS RUNTIME,"
			+ "0 AS RUNLIMIT,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,"
			+ "NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,PATH_REMOVABLE,"
			+" SHARE_USER_LIST,"
			+"RES_REQ,"
			+"NULL AS SUSPEND_TIME,"
			+"NULL AS PREV_JOB_STATUS,"
			+"0 AS PENDLIMIT FROM ";

	/**
	 * The Oracle form of GROUP_SELECT. Its bare columns are exactly GROUP_NAME, CLUSTER_NAME,
	 * WORKLOAD_TYPE and SHARE_USER_LIST, which are the keys of ORACLE_GROUP_BY_GROUP.
	 */
	public static final String GROUP_SELECT_ORACLE = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,"
			+ "0 AS JOB_ID,"
			+ "0 AS JOB_ARRAY_INDEX,"
			+ "GROUP_NAME AS JOB_NAME,"
			+ "CLUSTER_NAME,"
			+ "MAX(USER_NAME) AS USER_NAME,"
			+ "MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,"
			+ "NULL AS QUEUE_NAME,"
			+ "0 AS JOBPRIORITY,"
			+ "NULL AS FROM_HOST,"
			+ "NULL AS COMMAND,"
			+ "0 AS MEM,"
			+ "0 AS SWAP,"
			+ "0 AS NTHREADS,"
			+ "NULL AS PGIDSTR,"
			+ "NULL AS PIDSTR,"
			+ "NULL AS IN_FILES,"
			+ "NULL AS OUT_FILES,"
			+ "MAX(PROJECT_NAME) AS PROJECT_NAME,"
			+ "NULL AS PEND_REASONS,"
			+ "NULL AS CWD,"
			+ "NULL AS APPLICATION,"
			+ "0 AS NUM_PROCESSORS,"
			+ "Min(SUBMIT_TIME) AS SUBMIT_TIME,"
			+ "NULL AS ASKHOSTSTR,"
			+ "NULL AS EXT_STATUS,"
			+ "NULL AS END_TIME,"
			+ "NULL AS END_TIME_GMT,"
			+ "NULL AS START_TIME,"
			+ "NULL AS START_TIME_GMT,"
			+ "MAX(JOB_STATUS_STR) AS JOB_STATUS_STR,"
			+ "-1 AS DURATION,"
			+ "NULL AS PATH,"
			+ "-99 AS GRAPHIC_SESSION_ID,"
			+ "NULL AS GRAPHIC_HOST,"
			+ "NULL AS APPLICATION_NAME,"
			+ "NULL AS EXEC_HOSTS,"
			+ "NULL AS FROM_HOST_CLUSTER,"
			+ "NULL AS EXEC_CWD,"
			+ "NULL AS PATH_ALIAS,"
			+ "GROUP_NAME,"
			+ "0 AS NUM_SLOTS,"
			+ "'no' AS NOTIFICATION,"
			+ "NULL AS DESCRIPTION,"
			+ "WORKLOAD_TYPE,"
			+ "0 AS RUNTIME,"
			+ "0 AS RUNLIMIT,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,"
			+ "NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,0 AS PATH_REMOVABLE,"
			+"SHARE_USER_LIST,"
			+"NULL AS RES_REQ,"
			+"NULL AS SUSPEND_TIME,"
			+"NULL AS PREV_JOB_STATUS,"
			+"0 AS PENDLIMIT FROM ";

	/**
	 * The PostgreSQL form of ARRAY_SELECT. Every constant and NULL column carries an explicit cast
	 * such as ::NUMERIC or ::VARCHAR(512), so each output column has a concrete type rather than
	 * being left untyped. CWD and DESCRIPTION are taken with MAX, and the remaining bare columns
	 * match POSTGRESQL_GROUP_BY_ARRAY one for one.
	 */
	public static final String ARRAY_SELECT_PSQL = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ, "
			+ "JOB_ID,"
			+ "0::NUMERIC AS JOB_ARRAY_INDEX,"
			+ "JOB_NAME,"
			+ "CLUSTER_NAME,"
			+ "USER_NAME,"
			+ "MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,"
			+ "QUEUE_NAME,"
			+ "0::NUMERIC AS JOBPRIORITY,"
			+ "FROM_HOST,"
			+ "COMMAND,"
			+ "0::NUMERIC AS MEM,"
			+ "0::NUMERIC AS SWAP,"
			+ "NULL::NUMERIC AS NTHREADS,"
			+ "NULL::VARCHAR(30) AS PGIDSTR,"
			+ "NULL::VARCHAR(30) AS PIDSTR,"
			+ "NULL::VARCHAR(512) AS IN_FILES,"
			+ "NULL::VARCHAR(512) AS OUT_FILES,"
			+ "MAX(PROJECT_NAME) AS PROJECT_NAME,"
			+ "NULL::VARCHAR(512) AS PEND_REASONS,"
			+ "MAX(CWD) AS CWD,"
			+ "NULL::VARCHAR(128) AS APPLICATION,"
			+ "NULL::SMALLINT AS NUM_PROCESSORS,"
			+ "SUBMIT_TIME,"
			+ "NULL::VARCHAR(512) AS ASKHOSTSTR,"
			+ "NULL::VARCHAR(64) AS EXT_STATUS,"
			+ "MAX(END_TIME) AS END_TIME,"
			+ "MAX(END_TIME_GMT) AS END_TIME_GMT,"
			+ "MIN(START_TIME) AS START_TIME,"
			+ "0::NUMERIC(13) AS START_TIME_GMT,"
			+ "NULL::VARCHAR(30) AS JOB_STATUS_STR,"
			+ "DURATION,"
			+ "PATH,"
			+ "NULL::NUMERIC(15) AS GRAPHIC_SESSION_ID,"
			+ "NULL::VARCHAR(128) AS GRAPHIC_HOST,"
			+ "APPLICATION_NAME,"
			+ "NULL::VARCHAR(512) AS EXEC_HOSTS,"
			+ "NULL::VARCHAR(512) AS FROM_HOST_CLUSTER,"
			+ "NULL::VARCHAR(512) AS EXEC_CWD,"
			+ "NULL::VARCHAR(256) AS PATH_ALIAS,"
			+ "''::VARCHAR(512) AS GROUP_NAME,"
			+ "0::SMALLINT AS NUM_SLOTS,"
			+ "NOTIFICATION,"
			+ "MAX(DESCRIPTION) AS DESCRIPTION,"
			+ "WORKLOAD_TYPE,"
			+ "0::BIGINT AS RUNTIME,"
			+ "0::BIGINT AS RUNLIMIT,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,"
			+ "NULL::TEXT AS JOB_NAME_FULL,NULL::VARCHAR(30) AS EXIT_STATUS,"
			+ "PATH_REMOVABLE,"
			+ "SHARE_USER_LIST,"
			+ "RES_REQ,"
			+ "NULL::TIMESTAMP AS SUSPEND_TIME,"
			+ "NULL::VARCHAR(30) AS PREV_JOB_STATUS,"
			+ "0::SMALLINT AS PENDLIMIT FROM ";
	
	/**
	 * The PostgreSQL form of GROUP_SELECT, with the same casts applied. USER_NAME is left bare
	 * here, which is why POSTGRESQL_GROUP_BY_GROUP includes USER_NAME while the Oracle group key
	 * does not.
	 */
	public static final String GROUP_SELECT_PSQL = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,"
			+ "0::NUMERIC AS JOB_ID,"
			+ "0::NUMERIC AS JOB_ARRAY_INDEX,"
			+ "GROUP_NAME AS JOB_NAME,"
			+ "CLUSTER_NAME,"
			+ "USER_NAME,"
			+ "MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,"
			+ "NULL::VARCHAR(128) AS QUEUE_NAME,"
			+ "0::NUMERIC AS JOBPRIORITY,"
			+ "NULL::VARCHAR(512) AS FROM_HOST,"
			+ "NULL::VARCHAR(512) AS COMMAND,"
			+ "0::NUMERIC AS MEM,"
			+ "0::NUMERIC AS SWAP,"
			+ "0::NUMERIC AS NTHREADS,"
			+ "NULL::VARCHAR(30) AS PGIDSTR,"
			+ "NULL::VARCHAR(30) AS PIDSTR,"
			+ "NULL::VARCHAR(512) AS IN_FILES,"
			+ "NULL::VARCHAR(512) AS OUT_FILES,"
			+ "MAX(PROJECT_NAME) AS PROJECT_NAME,"
			+ "NULL::VARCHAR(512) AS PEND_REASONS,"
			+ "NULL::VARCHAR(512) AS CWD,"
			+ "NULL::VARCHAR(128) AS APPLICATION,"
			+ "0::SMALLINT AS NUM_PROCESSORS,"
			+ "MIN(SUBMIT_TIME)::TIMESTAMP AS SUBMIT_TIME,"
			+ "NULL::VARCHAR(512) AS ASKHOSTSTR,"
			+ "NULL::VARCHAR(64) AS EXT_STATUS,"
			+ "NULL::TIMESTAMP AS END_TIME,"
			+ "NULL::NUMERIC(13) AS END_TIME_GMT,"
			+ "NULL::TIMESTAMP AS START_TIME,"
			+ "NULL::NUMERIC(13) AS START_TIME_GMT,"
			+ "NULL::VARCHAR(30) AS JOB_STATUS_STR,"
			+ "-1::NUMERIC AS DURATION,"
			+ "NULL::VARCHAR(1024) AS PATH,"
			+ "-99::NUMERIC(15) AS GRAPHIC_SESSION_ID,"
			+ "NULL::VARCHAR(128) AS GRAPHIC_HOST,"
			+ "NULL::VARCHAR(256) AS APPLICATION_NAME,"
			+ "NULL::VARCHAR(512) AS EXEC_HOSTS,"
			+ "NULL::VARCHAR(512) AS FROM_HOST_CLUSTER,"
			+ "NULL::VARCHAR(512) AS EXEC_CWD,"
			+ "NULL::VARCHAR(256) AS PATH_ALIAS,"
			+ "GROUP_NAME,"
			+ "0::SMALLINT AS NUM_SLOTS,"
			+ "'no'::VARCHAR(5) AS NOTIFICATION,"
			+ "NULL::VARCHAR(1024) AS DESCRIPTION,"
			+ "WORKLOAD_TYPE,"
			+ "0::BIGINT AS RUNTIME,"
			+ "0::BIGINT AS RUNLIMIT,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,"
			+ "SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,"
			+ "NULL::TEXT AS JOB_NAME_FULL,NULL::VARCHAR(30) AS EXIT_STATUS,0::SMALLINT AS PATH_REMOVABLE,"
			+ "SHARE_USER_LIST,"
			+ "NULL::VARCHAR(1024) AS RES_REQ,"
			+ "NULL::TIMESTAMP AS SUSPEND_TIME,"
			+ "NULL::VARCHAR(30) AS PREV_JOB_STATUS,"
			+ "0::SMALLINT AS PENDLIMIT FROM ";
	
	/**
	 * The MySQL array key is only JOB_ID, SUBMIT_TIME and CLUSTER_NAME. This makes one output row
	 * per array submission in each cluster.
	 */
	public static final String MYSQL_GROUP_BY_ARRAY = " GROUP BY JOB_ID,SUBMIT_TIME,CLUSTER_NAME ";
	
	public static final String MYSQL_GROUP_BY_GROUP = " GROUP BY GROUP_NAME,CLUSTER_NAME ";
	
	/**
	 * Lists every non-aggregated column of ARRAY_SELECT_ORACLE. It keeps DESCRIPTION but omits
	 * USER_NAME, because that prefix takes MAX(USER_NAME).
	 */
	public static final String ORACLE_GROUP_BY_ARRAY = " GROUP BY JOB_ID,SUBMIT_TIME, CLUSTER_NAME, JOB_NAME, QUEUE_NAME, FROM_HOST, COMMAND, DURATION, PATH, APPLICATION_NAME, NOTIFICATION, DESCRIPTION, WORKLOAD_TYPE, PATH_REMOVABLE, SHARE_USER_LIST, RES_REQ ";
	
	public static final String ORACLE_GROUP_BY_GROUP = " GROUP BY GROUP_NAME, CLUSTER_NAME, WORKLOAD_TYPE, SHARE_USER_LIST ";
	
	/**
	 * Lists every non-aggregated column of ARRAY_SELECT_PSQL. It includes USER_NAME and omits
	 * DESCRIPTION, because DESCRIPTION is taken with MAX in that prefix.
	 */
	public static final String POSTGRESQL_GROUP_BY_ARRAY = " GROUP BY JOB_ID,SUBMIT_TIME, CLUSTER_NAME, JOB_NAME, USER_NAME, QUEUE_NAME, FROM_HOST, COMMAND, DURATION, PATH, APPLICATION_NAME, NOTIFICATION, WORKLOAD_TYPE, PATH_REMOVABLE, SHARE_USER_LIST, RES_REQ ";
	
	public static final String POSTGRESQL_GROUP_BY_GROUP = " GROUP BY GROUP_NAME, CLUSTER_NAME,USER_NAME, WORKLOAD_TYPE,SHARE_USER_LIST ";
	
	
	/**
	 * These function-name fragments carry no parentheses, so LEFT_BRACKET_NOSPACE and
	 * RIGHT_BRACKET_NOSPACE supply them. For example, LOWER + "(" + "JOB_NAME" + ")" yields "
	 * LOWER (JOB_NAME)".
	 */
	public static final String CONCAT = " CONCAT_WS";
	public static final String CAST = " CAST";
	public static final String LOWER = " LOWER ";
	public static final String REGEXP = " REGEXP ";
	public static final String LEFT_BRACKET_NOSPACE = "(";
	public static final String RIGHT_BRACKET_NOSPACE = ")";
	/**
	 * Unpadded, so a caller adds the opening parenthesis directly. For example, this constant +
	 * "(" + "x" + ")" gives "quote_literal(x)".
	 */
	public static final String POSTGRESQL_QUOTE_LITERAL="quote_literal";
	
}
