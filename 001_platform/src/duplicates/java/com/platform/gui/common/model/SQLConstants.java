/*
 * Holds SQL text pieces that callers join into job listing queries: padded keywords, "?"
 * placeholder conditions, table and view name parts, and whole SELECT column lists that end in
 * "FROM ". Each SELECT for arrays or groups has a matching GROUP BY constant for one database
 * dialect, and the caller appends a table or view name, any WHERE clause, and then that GROUP BY.
 * The six array and group SELECTs return the same aliases in the same order, so a column added to
 * or moved in one must be added to or moved in all six. They all count rows per status into PEND,
 * RUN, SUSP, EXITED and DONE, and the JOB_STATUS_INT_* conditions filter on those counts.
 */
package com.platform.gui.common.model;

public class SQLConstants {

    /**
     * Keywords carry a space on each side, so joining them never runs two tokens together. For
     * example, SELECT + COUNTSTAR + FROM gives " select  count(*)  from ".
     */
    public static final String SELECT = " select ";
    public static final String COUNTSTAR = " count(*) ";
    public static final String SELECT_COUNT_STAT = " select count(*) from ";
    public static final String SELECT_STAR_STAT = " select * from ";
    /**
     * This is a bare column name with no padding, so it can be used directly as an identifier or
     * as a result column label.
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
     * Used with LIKE and the quote constant to build pattern operands, because the LIKE conditions
     * below end after the operator.
     */
    public static final String PERCENT = "%";
    public static final String SIGLE_QUOTE = "'";
    public static final String STRING = "string";
    public static final String INT  = "int";
    public static final String LONG  = "long";
    public static final String LIKE = " like ";
    public static final String UNION_ALL = " union all ";
    public static final String IN = " in ";

    /**
     * Each constant ending in "?" needs one bound parameter, in the order the conditions were
     * appended.
     */
    public static final String CLUSTER_NAME = " CLUSTER_NAME = ? ";
    /**
     * This constant and the next two end at the operator, so the caller must append the value, a
     * quoted pattern or a parenthesised list.
     */
    public static final String JOB_STATUS_STR  = " JOB_STATUS_STR =  ";
    public static final String JOB_STATUS_LIKE = " JOB_STATUS_STR like ";
    public static final String JOB_STATUS_IN   = " JOB_STATUS_STR in ";
    /**
     * These conditions test the per-status count columns made by the grouped SELECTs, not
     * JOB_STATUS_STR, so they only apply to grouped results. For example, an array with one RUN,
     * one PEND and one DONE row gets RUN=1, PEND=1, DONE=1, SUSP=0 and EXITED=0. It matches RUN
     * and RUN_WS, but not PEND or DONE, because both of those require RUN = 0.
     */
    public static final String JOB_STATUS_INT_RUN       = " RUN > 0 ";
    public static final String JOB_STATUS_INT_RUN_WS    = " (RUN > 0 and SUSP = 0 and EXITED = 0) ";
    public static final String JOB_STATUS_INT_PEND      = " (RUN = 0 and SUSP = 0 and EXITED = 0 and PEND > 0) ";
    public static final String JOB_STATUS_INT_SUSP      = " SUSP > 0 ";
    public static final String JOB_STATUS_INT_SUSP_WS   = " (SUSP > 0 and EXITED = 0) ";
    public static final String JOB_STATUS_INT_EXIT      = " EXITED > 0 ";
    /**
     * DONE matches only when every other count is zero, so a single run, pend, suspended or exited
     * member keeps the whole row out.
     */
    public static final String JOB_STATUS_INT_DONE      = " ( DONE > 0 and RUN = 0 and PEND = 0 and SUSP = 0 and EXITED = 0) ";
    public static final String END_TIME    = " END_TIME_GMT >= ? ";
    
    /**
     * Unlike END_TIME, this also keeps rows that have no recorded end time (0 or null). It still
     * takes exactly one parameter.
     */
    public static final String END_TIME_OR    = " (END_TIME_GMT >= ? or END_TIME_GMT = 0 or END_TIME_GMT is null) ";
    public static final String SUBMIT_TIME = " CREATE_TIME_GMT >= ? ";
    public static final String USER        = " USER_NAME = ? ";
    /**
     * Ends at "=", with no placeholder, so the caller supplies the operand.
     */
    public static final String USER_EQUAL   = " USER_NAME = ";
    /**
     * This LIKE condition, and those for JOB_NAME, GROUP_NAME and SHARE_USER_LIST, end at the
     * operator and expect an appended pattern. SHARE_USER_LIST has no trailing space, so that
     * pattern needs its own leading space.
     */
    public static final String APPLICATION = " APPLICATION_NAME like ";
    public static final String QUEUE       = " QUEUE_NAME = ? ";
    public static final String JOB_ID      = " JOB_ID = ? ";
    public static final String JOB_ARRAY_INDEX      = " JOB_ARRAY_INDEX = ? ";
    public static final String JOB_NAME    = " JOB_NAME like ";
    public static final String GROUP_NAME    = " GROUP_NAME like ";

    /**
     * These are name parts with no spaces. For example, LSF + LIVE + "JOB" + VIEW gives
     * "LSF_LIVE_JOB_VIEW", the same value as LIVE_JOB_VIEW.
     */
    public static final String LIVE = "LIVE_";
    public static final String FINISH = "FINISH_";
    public static final String COMBINED_VIEW = "_COMBINED_VIEW";
    public static final String VIEW = "_VIEW";
    public static final String LSF = "LSF_";
    public static final String DETAIL = "_DETAIL";

    /**
     * These are the status strings stored in JOB_STATUS_STR, compared as plain values rather than
     * as padded SQL.
     */
    public static final String RUN = "RUN";
    public static final String PEND = "PEND";
    public static final String SSUSP = "SSUSP";
    public static final String PSUSP = "PSUSP";
    public static final String USUSP = "USUSP";
    public static final String DONE = "DONE";
    /**
     * This is a parenthesised IN list of the three done forms, the same set that the SELECTs count
     * into DONE.
     */
    public static final String DONE_CONDITIONS = " ('DONE', 'DONE+PDONE', 'DONE+PERR') ";
    public static final String EXIT = "EXIT";
    
    public static final String LIVE_JOB_VIEW = "LSF_LIVE_JOB_VIEW";
    public static final String SHARE_USER_LIST = "SHARE_USER_LIST like";
    
    /**
     * A single space-separated string, so callers that need the separate names must split it.
     */
    public static final String APPDCV = "AppDCV AppDCVonLinux CATIA";


    /**
     * Returns one row per array, since MYSQL_GROUP_BY_ARRAY groups by JOB_ID, SUBMIT_TIME and
     * CLUSTER_NAME. JOB_ARRAY_INDEX is fixed at 0, the earliest create and start times and the
     * latest end times are kept, and members are counted per status. Many plain columns here are
     * not in that three-column GROUP BY.
     */
    public static final String ARRAY_SELECT = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ, JOB_ID,0 AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,QUEUE_NAME,0 AS JOBPRIORITY,FROM_HOST,COMMAND,0 AS MEM,0 AS SWAP,NULL AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,NULL AS PROJECT_NAME,NULL AS PEND_REASONS,CWD,NULL AS APPLICATION,NULL AS NUM_PROCESSORS,SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,MAX(END_TIME) AS END_TIME,MAX(END_TIME_GMT) AS END_TIME_GMT,MIN(START_TIME) AS START_TIME,0 AS START_TIME_GMT,NULL AS JOB_STATUS_STR,DURATION,PATH,NULL AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,'' AS GROUP_NAME,0 AS NUM_SLOTS,NOTIFICATION,DESCRIPTION,WORKLOAD_TYPE,0 AS RUNTIME,RUNLIMIT as RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,PATH_REMOVABLE, SHARE_USER_LIST AS SHARE_USER_LIST,RES_REQ AS RES_REQ,SUSPEND_TIME AS SUSPEND_TIME,PREV_JOB_STATUS AS PREV_JOB_STATUS,PENDLIMIT AS PENDLIMIT FROM ";



    /**
     * Returns one row per GROUP_NAME and CLUSTER_NAME pair. JOB_ID is 0, and the group name is
     * placed in the JOB_NAME column as well as in GROUP_NAME. Every per-job field is a fixed
     * literal or NULL, except the status counts and the few columns taken straight from the rows.
     */
    public static final String GROUP_SELECT = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0 AS JOB_ID,0 AS JOB_ARRAY_INDEX," +
            "GROUP_NAME AS JOB_NAME,CLUSTER_NAME,USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL AS QUEUE_NAME," +
            "0 AS JOBPRIORITY,NULL AS FROM_HOST,NULL AS COMMAND," +
            "0 AS MEM,0 AS SWAP,0 AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR," +
            "NULL AS IN_FILES,NULL AS OUT_FILES,NULL AS PROJECT_NAME,NULL AS PEND_REASONS,NULL AS CWD," +
            "NULL AS APPLICATION,0 AS NUM_PROCESSORS,Min(SUBMIT_TIME) AS SUBMIT_TIME," +
            "NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,NULL AS END_TIME,NULL AS END_TIME_GMT," +
            "NULL AS START_TIME,NULL AS START_TIME_GMT,NULL AS JOB_STATUS_STR,-1 AS DURATION,NULL AS PATH," +
            "-99 AS GRAPHIC_SESSION_ID," +
	        "NULL AS GRAPHIC_HOST,NULL AS APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER," +
            "NULL AS EXEC_CWD,NULL AS PATH_ALIAS,GROUP_NAME,0 AS NUM_SLOTS,'no' AS NOTIFICATION," +
            "NULL AS DESCRIPTION,WORKLOAD_TYPE,0 AS RUNTIME,RUNLIMIT as RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND," +
            "SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN," +
            "SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP," +
            "SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED," +
            "SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE," +
            "NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,0 AS PATH_REMOVABLE,SHARE_USER_LIST AS SHARE_USER_LIST,NULL AS RES_REQ,SUSPEND_TIME AS SUSPEND_TIME,PREV_JOB_STATUS AS PREV_JOB_STATUS,PENDLIMIT AS PENDLIMIT FROM ";


    /**
     * Unlike SELECT_STAR_STAT, this has no leading space, so it is meant to start the statement.
     */
    public static final String GROUP_LIST_SELECT = "SELECT * FROM ";

    /**
     * The Oracle array form wraps USER_NAME, CWD and JOB_STATUS_STR in MAX. Every other plain
     * column appears in ORACLE_GROUP_BY_ARRAY. RUNLIMIT, SUSPEND_TIME, PREV_JOB_STATUS and
     * PENDLIMIT are literals here instead of columns.
     */
    public static final String ARRAY_SELECT_ORACLE = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ, JOB_ID,0 AS JOB_ARRAY_INDEX,JOB_NAME,CLUSTER_NAME,MAX(USER_NAME) AS USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,QUEUE_NAME,0 AS JOBPRIORITY,FROM_HOST,COMMAND,0 AS MEM,0 AS SWAP,NULL AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,NULL AS PROJECT_NAME,NULL AS PEND_REASONS,MAX(CWD) AS CWD,NULL AS APPLICATION,NULL AS NUM_PROCESSORS,SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,MAX(END_TIME) AS END_TIME,MAX(END_TIME_GMT) AS END_TIME_GMT,MIN(START_TIME) AS START_TIME,0 AS START_TIME_GMT,MAX(JOB_STATUS_STR) AS JOB_STATUS_STR,DURATION,PATH,NULL AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,'' AS GROUP_NAME,0 AS NUM_SLOTS,NOTIFICATION,DESCRIPTION,WORKLOAD_TYPE,0 AS RUNTIME,0 AS RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,PATH_REMOVABLE, SHARE_USER_LIST,RES_REQ,NULL AS SUSPEND_TIME,NULL AS PREV_JOB_STATUS,0 AS PENDLIMIT FROM ";

    /**
     * The Oracle group form leaves only GROUP_NAME, CLUSTER_NAME, WORKLOAD_TYPE and
     * SHARE_USER_LIST unaggregated, which are exactly the columns in ORACLE_GROUP_BY_GROUP. Adding
     * another plain column means adding it to that GROUP BY too.
     */
    public static final String GROUP_SELECT_ORACLE = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0 AS JOB_ID,0 AS JOB_ARRAY_INDEX,GROUP_NAME AS JOB_NAME,CLUSTER_NAME,MAX(USER_NAME) AS USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL AS QUEUE_NAME,0 AS JOBPRIORITY,NULL AS FROM_HOST,NULL AS COMMAND,0 AS MEM,0 AS SWAP,0 AS NTHREADS,NULL AS PGIDSTR,NULL AS PIDSTR,NULL AS IN_FILES,NULL AS OUT_FILES,NULL AS PROJECT_NAME,NULL AS PEND_REASONS,NULL AS CWD,NULL AS APPLICATION,0 AS NUM_PROCESSORS,Min(SUBMIT_TIME) AS SUBMIT_TIME,NULL AS ASKHOSTSTR,NULL AS EXT_STATUS,NULL AS END_TIME,NULL AS END_TIME_GMT,NULL AS START_TIME,NULL AS START_TIME_GMT,MAX(JOB_STATUS_STR) AS JOB_STATUS_STR,-1 AS DURATION,NULL AS PATH,-99 AS GRAPHIC_SESSION_ID,NULL AS GRAPHIC_HOST,NULL AS APPLICATION_NAME,NULL AS EXEC_HOSTS,NULL AS FROM_HOST_CLUSTER,NULL AS EXEC_CWD,NULL AS PATH_ALIAS,GROUP_NAME,0 AS NUM_SLOTS,'no' AS NOTIFICATION,NULL AS DESCRIPTION,WORKLOAD_TYPE,0 AS RUNTIME,0 AS RUNLIMIT,SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND,SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN,SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP,SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED,SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE,NULL AS JOB_NAME_FULL,NULL AS EXIT_STATUS,0 AS PATH_REMOVABLE,SHARE_USER_LIST,NULL AS RES_REQ,NULL AS SUSPEND_TIME,NULL AS PREV_JOB_STATUS,0 AS PENDLIMIT FROM ";

    /**
     * The PostgreSQL array form casts each NULL and literal column to an explicit type, so every
     * result column has a definite type rather than an untyped NULL. CWD and DESCRIPTION are
     * wrapped in MAX. All other plain columns, including USER_NAME, are listed in
     * POSTGRESQL_GROUP_BY_ARRAY.
     */
    public static final String ARRAY_SELECT_PSQL = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ, JOB_ID,0::NUMERIC AS JOB_ARRAY_INDEX," +
            "JOB_NAME,CLUSTER_NAME,USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,QUEUE_NAME,0::NUMERIC AS JOBPRIORITY," +
            "FROM_HOST,COMMAND,0::NUMERIC AS MEM,0::NUMERIC AS SWAP,NULL::NUMERIC AS NTHREADS,NULL::VARCHAR(30) AS PGIDSTR,NULL::VARCHAR(30) AS PIDSTR," +
            "NULL::VARCHAR(512) AS IN_FILES,NULL::VARCHAR(512) AS OUT_FILES,NULL::VARCHAR(1024) AS PROJECT_NAME,NULL::VARCHAR(512) AS PEND_REASONS," +
            "MAX(CWD) AS CWD,NULL::VARCHAR(128) AS APPLICATION,NULL::SMALLINT AS NUM_PROCESSORS,SUBMIT_TIME," +
            "NULL::VARCHAR(512) AS ASKHOSTSTR,NULL::VARCHAR(64) AS EXT_STATUS,MAX(END_TIME) AS END_TIME,MAX(END_TIME_GMT) AS END_TIME_GMT," +
            "MIN(START_TIME) AS START_TIME,0::NUMERIC(13) AS START_TIME_GMT,NULL::VARCHAR(30) AS JOB_STATUS_STR," +
            "DURATION,PATH,NULL::NUMERIC(15) AS GRAPHIC_SESSION_ID,NULL::VARCHAR(128) AS GRAPHIC_HOST," +
            "APPLICATION_NAME,NULL::VARCHAR(512) AS EXEC_HOSTS,NULL::VARCHAR(512) AS FROM_HOST_CLUSTER," +
            "NULL::VARCHAR(512) AS EXEC_CWD,NULL::VARCHAR(256) AS PATH_ALIAS,''::VARCHAR(512) AS GROUP_NAME,0::SMALLINT AS NUM_SLOTS," +
            "NOTIFICATION,MAX(DESCRIPTION) AS DESCRIPTION,WORKLOAD_TYPE," +
	    "0::BIGINT AS RUNTIME,0::BIGINT AS RUNLIMIT," +
            "SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND," +
            "SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN," +
            "SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP," +
            "SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED," +
            "SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE," +
            "NULL::TEXT AS JOB_NAME_FULL,NULL::VARCHAR(30) AS EXIT_STATUS,PATH_REMOVABLE," +
            "SHARE_USER_LIST,RES_REQ,NULL::TIMESTAMP AS SUSPEND_TIME,NULL::VARCHAR(30) AS PREV_JOB_STATUS,0::SMALLINT AS PENDLIMIT FROM ";

    /**
     * Same shape as GROUP_SELECT, but with typed literals. USER_NAME stays unaggregated, so
     * POSTGRESQL_GROUP_BY_GROUP also groups by user, and one group name can produce one row per
     * user.
     */
    public static final String GROUP_SELECT_PSQL = "SELECT MIN(INSERT_SEQ) AS INSERT_SEQ,0::NUMERIC AS JOB_ID,0::NUMERIC AS JOB_ARRAY_INDEX," +
            "GROUP_NAME AS JOB_NAME,CLUSTER_NAME,USER_NAME,MIN(CREATE_TIME_GMT) AS CREATE_TIME_GMT,NULL::VARCHAR(128) AS QUEUE_NAME," +
            "0::NUMERIC AS JOBPRIORITY,NULL::VARCHAR(512) AS FROM_HOST,NULL::VARCHAR(512) AS COMMAND," +
            "0::NUMERIC AS MEM,0::NUMERIC AS SWAP,0::NUMERIC AS NTHREADS," +
            "NULL::VARCHAR(30) AS PGIDSTR,NULL::VARCHAR(30) AS PIDSTR," +
            "NULL::VARCHAR(512) AS IN_FILES,NULL::VARCHAR(512) AS OUT_FILES,NULL::VARCHAR(1024) AS PROJECT_NAME," +
            "NULL::VARCHAR(512) AS PEND_REASONS,NULL::VARCHAR(512) AS CWD," +
            "NULL::VARCHAR(128) AS APPLICATION,0::SMALLINT AS NUM_PROCESSORS,MIN(SUBMIT_TIME)::TIMESTAMP AS SUBMIT_TIME," +
            "NULL::VARCHAR(512) AS ASKHOSTSTR,NULL::VARCHAR(64) AS EXT_STATUS,NULL::TIMESTAMP AS END_TIME," +
            "NULL::NUMERIC(13) AS END_TIME_GMT," +
            "NULL::TIMESTAMP AS START_TIME,NULL::NUMERIC(13) AS START_TIME_GMT," +
            "NULL::VARCHAR(30) AS JOB_STATUS_STR,-1::NUMERIC AS DURATION,NULL::VARCHAR(1024) AS PATH," +
            "-99::NUMERIC(15) AS GRAPHIC_SESSION_ID,NULL::VARCHAR(128) AS GRAPHIC_HOST,NULL::VARCHAR(256) AS APPLICATION_NAME," +
            "NULL::VARCHAR(512) AS EXEC_HOSTS,NULL::VARCHAR(512) AS FROM_HOST_CLUSTER,NULL::VARCHAR(512) AS EXEC_CWD," +
            "NULL::VARCHAR(256) AS PATH_ALIAS," +
            "GROUP_NAME,0::SMALLINT AS NUM_SLOTS,'no'::VARCHAR(5) AS NOTIFICATION," +
            "NULL::VARCHAR(1024) AS DESCRIPTION,WORKLOAD_TYPE," +
	    "0::BIGINT AS RUNTIME,0::BIGINT AS RUNLIMIT," +
            "SUM(CASE JOB_STATUS_STR WHEN 'PEND' THEN 1 WHEN 'WAIT' THEN 1 ELSE 0 END) AS PEND," +
            "SUM(CASE JOB_STATUS_STR WHEN 'RUN' THEN 1 ELSE 0 END) AS RUN," +
            "SUM(CASE JOB_STATUS_STR WHEN 'USUSP' THEN 1 WHEN 'SSUSP' THEN 1 WHEN 'PSUSP' THEN 1 ELSE 0 END) AS SUSP," +
            "SUM(CASE JOB_STATUS_STR WHEN 'EXIT' THEN 1 ELSE 0 END) AS EXITED," +
            "SUM(CASE JOB_STATUS_STR WHEN 'DONE' THEN 1 WHEN 'DONE+PDONE' THEN 1 WHEN 'DONE+PERR' THEN 1 ELSE 0 END) AS DONE," +
            "NULL::TEXT AS JOB_NAME_FULL,NULL::VARCHAR(30) AS EXIT_STATUS,0::SMALLINT AS PATH_REMOVABLE,SHARE_USER_LIST,NULL::VARCHAR(1024) AS RES_REQ,NULL::TIMESTAMP AS SUSPEND_TIME,NULL::VARCHAR(30) AS PREV_JOB_STATUS,0::SMALLINT AS PENDLIMIT FROM ";

    /**
     * Appended after the FROM target and any WHERE clause. It lists only three columns, while
     * ARRAY_SELECT returns many more that are not aggregated.
     */
    public static final String MYSQL_GROUP_BY_ARRAY = " GROUP BY JOB_ID,SUBMIT_TIME,CLUSTER_NAME ";

    public static final String MYSQL_GROUP_BY_GROUP = " GROUP BY GROUP_NAME,CLUSTER_NAME ";

    /**
     * Must name every column that ARRAY_SELECT_ORACLE returns without an aggregate, or Oracle
     * rejects the query.
     */
    public static final String ORACLE_GROUP_BY_ARRAY = " GROUP BY JOB_ID,SUBMIT_TIME, CLUSTER_NAME, JOB_NAME, QUEUE_NAME, FROM_HOST, COMMAND, DURATION, PATH, APPLICATION_NAME, NOTIFICATION, DESCRIPTION, WORKLOAD_TYPE, PATH_REMOVABLE, SHARE_USER_LIST, RES_REQ ";
   
    public static final String ORACLE_GROUP_BY_GROUP = " GROUP BY GROUP_NAME, CLUSTER_NAME, WORKLOAD_TYPE, SHARE_USER_LIST ";

    /**
     * Same rule as the Oracle list. The only differences are that USER_NAME is here and
     * DESCRIPTION is not, matching which columns the PostgreSQL SELECT wraps in MAX.
     */
    public static final String POSTGRESQL_GROUP_BY_ARRAY = " GROUP BY JOB_ID,SUBMIT_TIME, CLUSTER_NAME, JOB_NAME, USER_NAME, QUEUE_NAME, FROM_HOST, COMMAND, DURATION, PATH, APPLICATION_NAME, NOTIFICATION, WORKLOAD_TYPE, PATH_REMOVABLE, SHARE_USER_LIST, RES_REQ ";

    public static final String POSTGRESQL_GROUP_BY_GROUP = " GROUP BY GROUP_NAME, CLUSTER_NAME,USER_NAME, WORKLOAD_TYPE,SHARE_USER_LIST ";

    /**
     * These function and operator names have a leading space but no opening bracket, so the caller
     * adds LEFT_BRACKET_NOSPACE. For example, CONCAT + "(" gives " CONCAT_WS(".
     */
    public static final String CONCAT = " CONCAT_WS";

    public static final String CAST = " CAST";

    public static final String LOWER = " LOWER ";

    /**
     * REGEXP is used as an infix operator, so it is padded on both sides like the other operators.
     */
    public static final String REGEXP = " REGEXP ";

    /**
     * These brackets have no padding, so they can sit directly against a function name, as in "
     * CAST(".
     */
    public static final String LEFT_BRACKET_NOSPACE = "(";

    public static final String RIGHT_BRACKET_NOSPACE = ")";

    /**
     * Names the PostgreSQL function that returns its argument as a quoted string literal. It has
     * no padding, so the caller adds spaces and brackets.
     */
    public static final String POSTGRESQL_QUOTE_LITERAL = "quote_literal";
    
 }
