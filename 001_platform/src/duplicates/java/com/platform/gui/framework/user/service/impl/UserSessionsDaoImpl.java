/*
 * Reads the PAC_USERS_SESSIONS table through JDBC from a pooled BasicDataSource and turns its rows
 * into UserSessions objects, page counts, a used-license count and a UserSessionsSummary. The
 * database vendor name and the data source are loaded once in a static block, and each query
 * method fetches the data source again if it is still null. Where SQL differs by vendor, MySQL,
 * Oracle or PostgreSQL text is chosen by comparing dbName. The paged list and its total count
 * share getDataObject, which builds one filter from a parameter map, wraps the per-user grouping
 * query from groupByUserSql, binds placeholders in the order the filter added them, and returns
 * the result under a key named by the flag. Each query opens its own connection and releases it
 * through freeDBResource in a finally block.
 */
package com.platform.gui.framework.user.service.impl;

import com.platform.gui.common.DBHelper;
import com.platform.gui.framework.db.util.DataSourceConnection;
import com.platform.gui.framework.user.model.UserSessions;
import com.platform.gui.framework.user.model.UserSessionsSummary;
import com.platform.gui.framework.user.service.UserSessionsDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class UserSessionsDaoImpl implements UserSessionsDao {

    private static Logger logger = Logger.getLogger(UserSessionsDaoImpl.class);

    /**
     * Used both as the dataFlag value that asks getDataObject for a count and as the map key the
     * count comes back under.
     */
    private static final String TOTAL_RECORD = "totalRecord";

    /**
     * Used both as the dataFlag value that asks getDataObject for the paged list and as the map
     * key the list comes back under.
     */
    private static final String RECORD_SET = "recordSet";

    /**
     * Vendor name compared case-insensitively with mysql, oracle and postgresql to pick SQL
     * syntax; it is assigned only in the static block and never reloaded.
     */
    private static String dbName = null;

    /**
     * Shared connection pool; every query method checks it for null and fetches it again from
     * DataSourceConnection, so a failure at class load is retried on first use.
     */
    private static BasicDataSource dataSource = null;

    static {
        // Failures here are logged only at debug level and do not stop the class from loading;
        // dataSource is retried later, but dbName is not.
        try {
            dbName = DBHelper.getDBName();
            dataSource = DataSourceConnection.getInstance().getDataSource();
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e);
            }
        }
    }

    @Override
    public List<UserSessions> getUserSessionsList(Map<String, Object> parameters) {
        // Passing RECORD_SET makes getDataObject build the sorted, paged select instead of the
        // count.
        Map<String, Object> obj = getDataObject(parameters, RECORD_SET);
        // This returns an empty list when the query failed, because getDataObject then sets
        // RECORD_SET to one.
        List<UserSessions> userSessions = (List<UserSessions>) obj.get(RECORD_SET);
        return userSessions;
    }

    @Override
    public int getTotalRecord(Map<String, Object> parameters) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class " + "UserSessionsDaoImpl" + " in method " + "getTotalRecord" + " with parameters: "
                    + "parameters" + new Object[] { parameters });
        }
        // Runs the same filters as getUserSessionsList but wrapped in a count, so the total and
        // the pages agree for the same parameters.
        Map<String, Object> obj = getDataObject(parameters, TOTAL_RECORD);
        if (logger.isDebugEnabled()) {
            logger.debug("End in class " + "UserSessionsDaoImpl" + " in method " + "getTotalRecord" + " with return: int: "
                    + obj.get(TOTAL_RECORD));
        }
        // The key holds 0 if the query failed.
        return (Integer) obj.get(TOTAL_RECORD);
    }

    /**
     * Builds and runs one query over sessions grouped per user. TOTAL_RECORD as dataFlag yields a
     * count under that key, and any other flag yields a list of UserSessions under RECORD_SET.
     * Recognised keys are userName, lastActivityTime, accessMethod (a String[]), sessionsNumber,
     * sortBy, orderBy, startIndex and pageSize. Null or empty values add no filter. Errors raised
     * inside the query block are logged and replaced by 0 or an empty list, so a failed query
     * still yields its key.
     */
    private Map<String, Object> getDataObject(Map<String, Object> parameters, String dataFlag) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class " + "UserSessionsDaoImpl" + " in method " + "getDataObject" + " with parameters: "
                    + "parameters: " + parameters + ", dataFlag: " + dataFlag);
        }
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet result = null;
        // Starts with the always-true 1=1 so that each optional filter can be appended as " and
        // ..." without checking whether it is the first one.
        StringBuilder where = new StringBuilder(" where 1=1 ");

        StringBuilder getTotalRecordSqls = new StringBuilder("");
        // An empty string means the filter was not supplied; the binding step tests these values
        // for emptiness, which keeps placeholder numbers in step with the filters appended here.
        String userName = "";
        String sessionsNumber = "";
        String lastActivityTime = "";
        String[] accessMethods = null;
        String getDataSqls = "";
        Map<String, Object> dataObject = new HashMap<String, Object>();
        int totalRecord = 0;

        if (parameters.get("userName") != null && !"".equals(parameters.get("userName"))) {
            userName = String.valueOf(parameters.get("userName"));
            where.append(" and USER_NAME=?");
        }

        // The value is bound later as a long, so it must be integer text. Non-numeric text fails
        // in Long.valueOf inside the query block and gives the neutral result. The filter keeps
        // sessions whose last activity is at or after the value.
        if (parameters.get("lastActivityTime") != null && !"".equals(parameters.get("lastActivityTime"))) {
            lastActivityTime = String.valueOf(parameters.get("lastActivityTime"));
            where.append(" and LAST_ACTIVITY_TIME_GMT>=?");
        }

        // The value must be a String[]. Any other non-empty type makes this cast throw
        // ClassCastException before a query runs, and nothing here catches it. An empty array adds
        // no filter.
        if (parameters.get("accessMethod") != null && !"".equals(parameters.get("accessMethod"))) {
            accessMethods = (String[]) parameters.get("accessMethod");
            if (ArrayUtils.isNotEmpty(accessMethods)) {
                // One method uses "=" and several use IN, with one placeholder per value. For
                // example, {"Android", "IPhone"} appends " AND ACCESS_METHOD IN (?,?)".
                if (accessMethods.length == 1) {
                    where.append(" AND ACCESS_METHOD = ?");
                } else {
                    where.append(" AND ACCESS_METHOD IN (");
                    for (int i = 0; i < accessMethods.length; i++) {
                        where.append("?");
                        if (i != accessMethods.length - 1) {
                            where.append(",");
                        }
                    }
                    where.append(")");
                }
            }
        }

        // A missing sortBy becomes the text "null", which convertSortColumn maps to the empty
        // string like any other unknown name.
        String sortBy = String.valueOf(parameters.get("sortBy"));
        sortBy = convertSortColumn(sortBy);
        // Sort direction and paging values are pasted into the SQL text rather than bound, which
        // is why they pass through these two filters first.
        String orderBy = toSortDirection(String.valueOf(parameters.get("orderBy")));
        String startIndex = toNumberText(String.valueOf(parameters.get("startIndex")));
        String pageSize = toNumberText(String.valueOf(parameters.get("pageSize")));

        // A minimum session count can only be tested after grouping, because SESSION_NUMBER exists
        // only as COUNT(SESSION_ID) in the grouped query. That query is therefore wrapped as a and
        // filtered with a.SESSION_NUMBER>=?, whose placeholder comes after all the ones inside the
        // where text.
        if (parameters.get("sessionsNumber") != null && !"".equals(parameters.get("sessionsNumber"))) {
            if (TOTAL_RECORD.equals(dataFlag)) { // 获取总记录数
                // Counts one row per USER_NAME, MAP_USER_NAME group that meets the session
                // threshold.
                getTotalRecordSqls.append(" SELECT count(USER_NAME) FROM (");
                getTotalRecordSqls.append(groupByUserSql(where.toString()));
                getTotalRecordSqls.append(" ) a WHERE ");
                getTotalRecordSqls.append(" a.SESSION_NUMBER>=");
                getTotalRecordSqls.append("?");
                getDataSqls = getTotalRecordSqls.toString();
            } else { // 获取记录列表
                // An exception while building the paged SQL is logged and leaves getDataSqls as
                // the empty string; for example, Integer.valueOf on "null" paging text in the
                // Oracle branch throws here.
                try {
                    getTotalRecordSqls.append(" SELECT * FROM (");
                    getTotalRecordSqls.append(groupByUserSql(where.toString()));
                    getTotalRecordSqls.append(" ) a ");
                    getTotalRecordSqls.append(" WHERE ");
                    getTotalRecordSqls.append(" a.SESSION_NUMBER>=");
                    getTotalRecordSqls.append("?");
                    // A vendor other than these three also leaves getDataSqls as the empty string.
                    if (dbName.equalsIgnoreCase("mysql")) {
                        getTotalRecordSqls.append(" ").append(" order by ");
                        // Sorting goes through the subquery alias a, so the column must be one of
                        // the output names from groupByUserSql.
                        getTotalRecordSqls.append("a.").append(sortBy);
                        getTotalRecordSqls.append(" ").append(orderBy);
                        // MySQL takes "limit offset,count": startIndex 20 and pageSize 10 give
                        // "limit 20,10", which is rows 21 to 30.
                        getTotalRecordSqls.append(" limit ");
                        getTotalRecordSqls.append(startIndex).append(",");
                        getTotalRecordSqls.append(pageSize);
                        getDataSqls = getTotalRecordSqls.toString();
                    } else if (dbName.equalsIgnoreCase("oracle")) {
                        // Oracle pages through 1-based ROWNUM: startIndex 20 and pageSize 10 give
                        // ROWNUM <=31 in the inner query and RN >=21 outside. ROWNUM is captured
                        // as the column RN because ROWNUM cannot be filtered with >= in the query
                        // that assigns it.
                        int currentPageMaxIndex = (Integer.valueOf(startIndex) + Integer.valueOf(pageSize)) + 1;
                        int startMinIndex = Integer.valueOf(startIndex) + 1;
                        StringBuilder sqls = new StringBuilder("select * from ( select c.*, ROWNUM RN from (");
                        sqls.append(getTotalRecordSqls.toString());
                        sqls.append(")  c ").append(" where ROWNUM <=");
                        sqls.append(currentPageMaxIndex).append(")");
                        sqls.append(" where RN >=").append(startMinIndex);
                        sqls.append(" ").append(" order by ");
                        sqls.append(sortBy).append(" ");
                        sqls.append(orderBy);
                        getDataSqls = sqls.toString();
                    } else if (dbName.equalsIgnoreCase("postgresql")) {
                        getTotalRecordSqls.append(" ").append(" order by ");
                        getTotalRecordSqls.append("a.").append(sortBy);
                        getTotalRecordSqls.append(" ").append(orderBy);
                        // PostgreSQL takes the count first and the offset second, so the same page
                        // is "limit 10 offset 20".
                        getTotalRecordSqls.append(" limit ");
                        getTotalRecordSqls.append(pageSize);
                        getTotalRecordSqls.append(" offset ");
                        getTotalRecordSqls.append(startIndex);
                        getDataSqls = getTotalRecordSqls.toString();
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            // This value is read after the SQL is built; being non-empty is what triggers binding
            // the final a.SESSION_NUMBER placeholder.
            sessionsNumber = String.valueOf(parameters.get("sessionsNumber"));
        } else { // 没有查询会话数参数
            // With no threshold, every USER_NAME, MAP_USER_NAME group matching the filters is
            // counted.
            if (TOTAL_RECORD.equals(dataFlag)) { // 查询总数
                getTotalRecordSqls.append(" SELECT count(USER_NAME) FROM (");
                getTotalRecordSqls.append(groupByUserSql(where.toString()));
                getTotalRecordSqls.append(" ) a ");
                getDataSqls = getTotalRecordSqls.toString();
            } else { // 查询列表
                // No wrapping subquery here, so the sort column is used without the a. prefix and
                // must be one of the aggregate aliases of groupByUserSql.
                getTotalRecordSqls.append(groupByUserSql(where.toString()));
                if (dbName.equalsIgnoreCase("mysql")) {
                    getTotalRecordSqls.append(" ").append(" order by ");
                    getTotalRecordSqls.append(sortBy);
                    getTotalRecordSqls.append(" ").append(orderBy);
                    getTotalRecordSqls.append(" limit ");
                    getTotalRecordSqls.append(startIndex).append(",");
                    getTotalRecordSqls.append(pageSize);
                    getDataSqls = getTotalRecordSqls.toString();
                } else if (dbName.equalsIgnoreCase("oracle")) {
                    // Same ROWNUM window as in the threshold branch. Here, though, a
                    // NumberFormatException from non-numeric paging text is outside any try and
                    // reaches the caller.
                    int currentPageMaxIndex = (Integer.valueOf(startIndex) + Integer.valueOf(pageSize)) + 1;
                    int startMinIndex = Integer.valueOf(startIndex) + 1;
                    StringBuilder sqls = new StringBuilder("select * from ( select c.*, ROWNUM RN from (");
                    sqls.append(getTotalRecordSqls.toString());
                    sqls.append(")  c ").append(" where ROWNUM <=");
                    sqls.append(currentPageMaxIndex).append(")");
                    sqls.append(" where RN >=").append(startMinIndex);
                    sqls.append(" ").append(" order by ");
                    sqls.append(sortBy).append(" ");
                    sqls.append(orderBy);
                    getDataSqls = sqls.toString();
                } else if (dbName.equalsIgnoreCase("postgresql")) {
                    getTotalRecordSqls.append(" ").append(" order by ");
                    getTotalRecordSqls.append(sortBy);
                    getTotalRecordSqls.append(" ").append(orderBy);
                    getTotalRecordSqls.append(" limit ");
                    getTotalRecordSqls.append(pageSize);
                    getTotalRecordSqls.append(" offset ");
                    getTotalRecordSqls.append(startIndex);
                    getDataSqls = getTotalRecordSqls.toString();
                }
            }
        }

        // Next JDBC placeholder index, 1-based; each bind below must run in the order its filter
        // was appended. Example: userName bob, accessMethod {Android, IPhone} and sessionsNumber 2
        // bind 1=bob, 2=Android, 3=IPhone and 4=2.
        int i = 1;
        try {
            // Retries the data source in case the static block failed to load it.
            if (dataSource == null) {
                dataSource = DataSourceConnection.getInstance().getDataSource();
            }
            logger.debug("The SQL query is: " + getDataSqls);
            conn = dataSource.getConnection();
            pStmt = conn.prepareStatement(getDataSqls);
            if (!"".equals(userName)) {
                pStmt.setString(i++, userName.trim());
            }
            if (!"".equals(lastActivityTime)) {
                pStmt.setLong(i++, Long.valueOf(lastActivityTime.trim()));
            }

            if (ArrayUtils.isNotEmpty(accessMethods)) {
                for (String accessMethod : accessMethods) {
                    logger.debug("Adding to the " + i + "th placeholder :" + accessMethod.trim());
                    pStmt.setString(i++, accessMethod.trim());
                }
            }
            if (!"".equals(sessionsNumber)) {
                pStmt.setInt(i++, Integer.parseInt(sessionsNumber.trim()));
            }

            result = pStmt.executeQuery();
            // A count query returns one row; a count of zero or less leaves totalRecord at 0.
            if (TOTAL_RECORD.equals(dataFlag)) {
                if (result.next()) {
                    if (result.getInt(1) > 0) {
                        totalRecord = result.getInt(1);
                    }
                }
                dataObject.put(TOTAL_RECORD, totalRecord);
            } else {
                // Reads the aliases produced by groupByUserSql. ACCESS_METHOD, SERVER_ROUTE and
                // SERVER_HOSTNAME arrive as comma-joined values across a user's sessions, and
                // SESSION_NUMBER is that user's session count.
                List<UserSessions> userSessions = new ArrayList<UserSessions>();
                UserSessions us = null;
                while (result.next()) {
                    us = new UserSessions();
                    us.setUserName(result.getString("USER_NAME"));
                    us.setMappingUser(result.getString("MAP_USER_NAME"));
                    us.setLogInTimeGmt(result.getLong("LOG_IN_TIME_GMT"));
                    String tmpAccessMethod = result.getString("ACCESS_METHOD");
                    us.setAccessMethod(tmpAccessMethod);
                    us.setRoles(result.getString("ROLES"));
                    us.setUserGroups(result.getString("USER_GROUPS"));
                    us.setEmail(result.getString("EMAIL"));
                    us.setSessionNumber(result.getInt("SESSION_NUMBER"));
                    us.setLastActivityTimeGmt(result.getLong("LAST_ACTIVITY_TIME_GMT"));
                    us.setServerRoute(result.getString("SERVER_ROUTE"));
                    us.setServerName(result.getString("SERVER_HOSTNAME"));
                    userSessions.add(us);
                }
                dataObject.put(RECORD_SET, userSessions);
            }

        } catch (Exception e) {
            // Any failure inside the block, including parse errors in lastActivityTime or
            // sessionsNumber, replaces the result with the neutral value for the requested flag.
            logger.error(e.getMessage());
            if (TOTAL_RECORD.equals(dataFlag)) {
                dataObject.put(TOTAL_RECORD, 0);
            } else {
                dataObject.put(RECORD_SET, new ArrayList<UserSessions>());
            }
        } finally {
            freeDBResource(conn, pStmt, result);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(
                    "End in class " + "UserSessionsDaoImpl" + " in method " + "getDataObject" + " with return: Map<String,Object>: " + dataObject);
        }
        return dataObject;
    }

    /**
     * Reads one row per session, without grouping, optionally for a single user and optionally
     * sorted. Null timestamps become -1, and Android or IPhone access is shown as Mobile. On an
     * error, the sessions read so far are returned.
     */
    @SuppressWarnings("resource")
    @Deprecated
    private List<UserSessions> getSessionsDetails(String userName, String sortBy, String orderBy, int startIndex, int pageSize) {
        List<UserSessions> sessions = new ArrayList<UserSessions>();
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet result = null;
        String getDetailSql = "";
        try {
            StringBuilder sqls = new StringBuilder(
                    " SELECT SESSION_ID, LOG_IN_TIME_GMT,ACCESS_METHOD,IP_ADDRESS,LAST_ACTIVITY_TIME_GMT,SERVER_ROUTE, SERVER_HOSTNAME, ROLES, USER_GROUPS, EMAIL, USER_NAME, MAP_USER_NAME FROM PAC_USERS_SESSIONS ");
            // A null user name means all users, and no placeholder is bound below.
            if (userName != null) {
                sqls.append(" WHERE USER_NAME=? ");
            }
            if (sortBy != null) {
                // The property name is mapped to a column name before it is pasted into the SQL
                // text.
                String sort = convertSortColumn(sortBy);
                sqls.append(" ").append(" order by ");
                sqls.append(sort).append(" ");
            }
            if (orderBy != null) {
                sqls.append(toSortDirection(orderBy));
            }
            getDetailSql = sqls.toString();

            if (dataSource == null) {
                dataSource = DataSourceConnection.getInstance().getDataSource();
            }
            conn = dataSource.getConnection();
            pStmt = conn.prepareStatement(getDetailSql);
            if (userName != null) {
                pStmt.setString(1, userName.trim());
            }

            result = pStmt.executeQuery();

            UserSessions userSession = null;
            while (result.next()) {
                userSession = new UserSessions();
                userSession.setSessionId(result.getString("SESSION_ID"));

                userSession.setLogInTimeGmt((result.getLong("LOG_IN_TIME_GMT")));
                // getLong returns 0 for SQL NULL, so wasNull is checked and -1 is stored instead,
                // which tells a missing time apart from zero.
                if (result.wasNull()) {
                    userSession.setLogInTimeGmt(-1);
                }

                String tmpAccessMethod = result.getString("ACCESS_METHOD");
                String tmpIPAddress = result.getString("IP_ADDRESS");
                // mobile clients are shown as Mobile without an IP address
                if (tmpAccessMethod.equals("Android") || tmpAccessMethod.equals("IPhone")) {
                    tmpAccessMethod = "Mobile";
                    tmpIPAddress = "-";
                }

                userSession.setAccessMethod(tmpAccessMethod);
                userSession.setIpAddress(tmpIPAddress);

                userSession.setLastActivityTimeGmt(result.getLong("LAST_ACTIVITY_TIME_GMT"));
                // The same -1 marker is used for a missing last-activity time.
                if (result.wasNull()) {
                    userSession.setLastActivityTimeGmt(-1);
                }

                userSession.setServerRoute(result.getString("SERVER_ROUTE"));
                userSession.setServerName(result.getString("SERVER_HOSTNAME"));

                userSession.setUserName(result.getString("USER_NAME"));
                userSession.setMappingUser(result.getString("MAP_USER_NAME"));

                userSession.setEmail(result.getString("EMAIL"));
                userSession.setRoles(result.getString("ROLES"));

                userSession.setUserGroups(result.getString("USER_GROUPS"));

                sessions.add(userSession);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            freeDBResource(conn, pStmt, result);
        }
        return sessions;
    }

    @Override
    public List<UserSessions> retrieveUserSessionsByUserNames(String[] userNames) {
        // Passing null access methods leaves out the ACCESS_METHOD filter altogether.
        return retrieveUserSessionsByUserNamesAndAccessMethods(userNames, null);
    }

    /**
     * This method is used to get the number of distinct users with non-Android sessions in the PAC_USERS_SESSIONS table.
     */
    @SuppressWarnings("resource")
    @Override
    public int getUsedLicenses() {
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet result = null;
        try {
            // Android sessions do not count towards used licenses
            String sqls = " SELECT COUNT(DISTINCT USER_NAME) as USER_NAME FROM PAC_USERS_SESSIONS WHERE  ACCESS_METHOD != 'Android' and ACCESS_METHOD != 'Android'";

            if (dataSource == null) {
                dataSource = DataSourceConnection.getInstance().getDataSource();
            }
            conn = dataSource.getConnection();
            pStmt = conn.prepareStatement(sqls);
            result = pStmt.executeQuery();
            // An aggregate without GROUP BY yields exactly one row; errors are logged and give 0.
            if (result.next()) {
                return (int) result.getInt(1);
            } else {
                return 0;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return 0;
        } finally {
            freeDBResource(conn, pStmt, result);
        }
    }

    @SuppressWarnings("resource")
    @Override
    public UserSessionsSummary getUserSessionsSummary() {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class " + "UserSessionsDaoImpl" + " in method " + "getUserSessionsSummary" + " with parameters: "
                    + new Object[] {});
        }
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet result = null;
        UserSessionsSummary userSessionsSummary = new UserSessionsSummary();
        try {
            // This default is the MySQL form, and it stays in use when dbName matches none of the
            // three vendors.
            String sqls = "SELECT ACCESS_METHOD, GROUP_CONCAT(USER_NAME) AS ACTIVE_USERS,COUNT(USER_NAME) AS ACTIVE_SESSIONS FROM PAC_USERS_SESSIONS GROUP BY ACCESS_METHOD";
            if (dbName.equalsIgnoreCase("mysql")) {
                sqls = "SELECT ACCESS_METHOD, GROUP_CONCAT(USER_NAME) AS ACTIVE_USERS,COUNT(USER_NAME) AS ACTIVE_SESSIONS FROM PAC_USERS_SESSIONS GROUP BY ACCESS_METHOD";
            } else if (dbName.equalsIgnoreCase("oracle")) {
                // Each dialect returns the same three columns: the access method, comma-joined
                // user names with one entry per session, and the session count.
                sqls = "SELECT ACCESS_METHOD, wmsys.wm_concat(USER_NAME) AS ACTIVE_USERS,COUNT(USER_NAME) AS ACTIVE_SESSIONS FROM PAC_USERS_SESSIONS GROUP BY ACCESS_METHOD";
            } else if (dbName.equalsIgnoreCase("postgresql")) {
                sqls = "SELECT ACCESS_METHOD, string_agg(USER_NAME,',') AS ACTIVE_USERS,COUNT(USER_NAME) AS ACTIVE_SESSIONS FROM PAC_USERS_SESSIONS GROUP BY ACCESS_METHOD";
            }
            if (dataSource == null) {
                dataSource = DataSourceConnection.getInstance().getDataSource();
            }
            conn = dataSource.getConnection();
            pStmt = conn.prepareStatement(sqls);
            result = pStmt.executeQuery();
            String accessMethod = null;
            // Union of users across all access methods, so a user active on two methods is counted
            // once in the total.
            Set<String> totalActiveUsersSet = new HashSet<String>();
            Set<String> activeUsersSet = new HashSet<String>();
            List<String> activeSessionsUsersList = new ArrayList<String>();
            int totalSessionsCount = 0;
            while (result.next()) {
                accessMethod = result.getString(1);
                // The split keeps one entry per session, duplicates included. For example, the row
                // (Web, "alice,bob,alice", 3) stores [alice, bob, alice] under Web in the sessions
                // map and {alice, bob} in the users map.
                activeSessionsUsersList = Arrays.asList(result.getString(2).split(","));
                // Running sum: with a further row (Android, "alice", 1), the totals become 4
                // sessions and 2 distinct users.
                totalSessionsCount = totalSessionsCount + result.getInt(3);
                activeUsersSet = new HashSet<String>(activeSessionsUsersList);
                totalActiveUsersSet.addAll(activeUsersSet);
                userSessionsSummary.getActiveSessionsByAccessMethod().put(accessMethod, activeSessionsUsersList);
                userSessionsSummary.getActiveUsersByAccessMethod().put(accessMethod, activeUsersSet);
            }
            // Totals are set only after the loop finishes. If an error stops the loop, the
            // returned summary keeps the per-method entries already added but not the totals.
            userSessionsSummary.setTotalCountofActiveSessions(totalSessionsCount);
            userSessionsSummary.setTotalCountofActiveUsers(totalActiveUsersSet.size());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            freeDBResource(conn, pStmt, result);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("End in class " + "UserSessionsDaoImpl" + " in method " + "getUserSessionsSummary"
                    + " with return: UserSessionsSummary: " + userSessionsSummary);
        }
        return userSessionsSummary;
    }

    /**
     * Builds the select that folds session rows into one row per USER_NAME and MAP_USER_NAME. The
     * caller's where text is placed before GROUP BY, so its filters apply to single sessions
     * before grouping. getDataObject uses the result as a subquery or appends ordering and paging
     * to it.
     */
    private final String groupByUserSql(String where) {

        // The MySQL forms are the defaults and are also used for any vendor other than the three
        // checked.
        String groupConcat_serverRoute = "GROUP_CONCAT(SERVER_ROUTE)";
        String groupConcat_hostName = "GROUP_CONCAT(SERVER_HOSTNAME)";
        String groupConcat_accessMethod = "GROUP_CONCAT(DISTINCT ACCESS_METHOD ORDER BY ACCESS_METHOD SEPARATOR ', ')";

        if (dbName.equalsIgnoreCase("mysql")) {
            groupConcat_serverRoute = "GROUP_CONCAT(SERVER_ROUTE)";
            groupConcat_hostName = "GROUP_CONCAT(SERVER_HOSTNAME)";
            groupConcat_accessMethod = "GROUP_CONCAT(DISTINCT ACCESS_METHOD ORDER BY ACCESS_METHOD SEPARATOR ', ')";
        } else if (dbName.equalsIgnoreCase("oracle")) {
            groupConcat_serverRoute = "wmsys.wm_concat(SERVER_ROUTE)";
            groupConcat_hostName = "wmsys.wm_concat(SERVER_HOSTNAME)";
            // The Oracle form keeps DISTINCT but not the ordering or the ", " separator of the
            // MySQL form.
            groupConcat_accessMethod = "wmsys.wm_concat(DISTINCT ACCESS_METHOD)";
        } else if (dbName.equalsIgnoreCase("postgresql")) {
            groupConcat_serverRoute = "string_agg(SERVER_ROUTE,',')";
            groupConcat_hostName = "string_agg(SERVER_HOSTNAME,',')";
            groupConcat_accessMethod = "string_agg(DISTINCT ACCESS_METHOD,', ')";
        }

        // columns outside the GROUP BY are selected through aggregate functions
        StringBuilder sqls = new StringBuilder(
                " SELECT USER_NAME,MAP_USER_NAME,MIN(LOG_IN_TIME_GMT) as LOG_IN_TIME_GMT," + groupConcat_accessMethod
                        + " as ACCESS_METHOD,COUNT(DISTINCT ACCESS_METHOD) AS METHOD_NUMBER, MAX(ROLES) as ROLES,");
        // Login time is the earliest and last activity the latest across the user's sessions, and
        // SESSION_NUMBER counts them; the aliases match the names getDataObject reads back.
        sqls.append(
                " MAX(USER_GROUPS) as USER_GROUPS,MAX(EMAIL) as EMAIL,COUNT(SESSION_ID) as SESSION_NUMBER,MAX(LAST_ACTIVITY_TIME_GMT) as ");
        sqls.append(" LAST_ACTIVITY_TIME_GMT," + groupConcat_serverRoute + " as SERVER_ROUTE ," + groupConcat_hostName
                + " as SERVER_HOSTNAME FROM PAC_USERS_SESSIONS ");
        // The where text must already hold its ? placeholders, since binding happens in
        // getDataObject.
        sqls.append(where);
        sqls.append(" GROUP BY USER_NAME,MAP_USER_NAME ");

        return sqls.toString();

    }

    /**
     * Maps a UserSessions property name, ignoring case, to its column name; for example,
     * "logintimegmt" gives LOG_IN_TIME_GMT. Any other name, including the text "null", gives the
     * empty string, so only these fixed names reach the SQL.
     */
    private String convertSortColumn(String fieldName) {
        if (fieldName.equalsIgnoreCase("sessionNumber")) {
            return "SESSION_NUMBER";
        }
        if (fieldName.equalsIgnoreCase("userName")) {
            return "USER_NAME";
        }
        if (fieldName.equalsIgnoreCase("logInTimeGmt")) {
            return "LOG_IN_TIME_GMT";
        }
        if (fieldName.equalsIgnoreCase("roles")) {
            return "ROLES";
        }
        if (fieldName.equalsIgnoreCase("userGroups")) {
            return "USER_GROUPS";
        }
        if (fieldName.equalsIgnoreCase("ipAddress")) {
            return "IP_ADDRESS";
        }

        if (fieldName.equalsIgnoreCase("email")) {
            return "EMAIL";
        }
        if (fieldName.equalsIgnoreCase("lastActivityTimeGmt")) {
            return "LAST_ACTIVITY_TIME_GMT";
        }
        if (fieldName.equalsIgnoreCase("accessMethod")) {
            return "ACCESS_METHOD";
        }

        if (fieldName.equalsIgnoreCase("serverName")) {
            return "SERVER_HOSTNAME";
        }
        return "";
    }

    // only "asc" or "desc" may be put into the SQL text
    private String toSortDirection(String orderBy) {
        // Example: "DESC" gives desc, while "Descending" or the text "null" give asc.
        return "desc".equalsIgnoreCase(orderBy) ? "desc" : "asc";
    }

    // only integer text may be put into the SQL text; anything else becomes "null"
    private String toNumberText(String value) {
        // Example: "20" and "-1" pass unchanged, while "20 " with a trailing space or "1e3" become
        // "null".
        return value != null && value.matches("-?\\d+") ? value : "null";
    }

    /**
     * Closes the result set, statement and connection in that order. Each may be null, so finally
     * blocks can call this whatever step failed. Closing a pooled connection hands it back to the
     * BasicDataSource.
     */
    private void freeDBResource(Connection conn, PreparedStatement pStmt, ResultSet result) {
        try {
            if (result != null)
                result.close();
            if (pStmt != null) {
                pStmt.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Returns only SESSION_ID and ACCESS_METHOD for each matching session; null or empty userNames
     * return an empty list without a query. Example: userNames {a, b} and accessMethods {Android}
     * build "USER_NAME IN (?,?) AND ACCESS_METHOD in (?)" and bind 1=a, 2=b, 3=Android.
     */
    @Override
    public List<UserSessions> retrieveUserSessionsByUserNamesAndAccessMethods(String[] userNames, String[] accessMethods) {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class " + "UserSessionsDaoImpl" + " in method " + "retrieveUserSessionsByUserNamesAndAccessMethods"
                    + " with parameters: " + "userNames: " + userNames + ", accessMethods: " + accessMethods);
        }
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet result = null;
        List<UserSessions> userList = new ArrayList<UserSessions>();
        if (ArrayUtils.isNotEmpty(userNames)) {
            StringBuilder sqls = new StringBuilder(" SELECT SESSION_ID, ACCESS_METHOD FROM PAC_USERS_SESSIONS WHERE USER_NAME IN (");
            for (int i = 0; i < userNames.length; i++) {
                sqls.append("?");
                if (i != userNames.length - 1) {
                    sqls.append(",");
                }
            }
            sqls.append(")");
            if (ArrayUtils.isNotEmpty(accessMethods)) {
                sqls.append(" AND ACCESS_METHOD in (");
                for (int i = 0; i < accessMethods.length; i++) {
                    sqls.append("?");
                    if (i != accessMethods.length - 1) {
                        sqls.append(",");
                    }
                }
                sqls.append(")");
            }

            logger.debug("The SQL command: " + sqls);
            try {
                if (dataSource == null) {
                    dataSource = DataSourceConnection.getInstance().getDataSource();
                }
                conn = dataSource.getConnection();
                pStmt = conn.prepareStatement(sqls.toString());
                // Names are bound before access methods, matching the order in which the two IN
                // lists were appended.
                int count = 1;
                for (String userName : userNames) {
                    pStmt.setString(count++, userName);
                }
                if (ArrayUtils.isNotEmpty(accessMethods)) {
                    for (String accessMethod : accessMethods) {
                        pStmt.setString(count++, accessMethod);
                    }
                }

                result = pStmt.executeQuery();
                UserSessions user = null;
                while (result.next()) {
                    user = new UserSessions();
                    user.setSessionId(result.getString("SESSION_ID"));
                    user.setAccessMethod(result.getString("ACCESS_METHOD"));
                    userList.add(user);
                }
            } catch (Exception e) {
                // On an error, the list keeps the rows read before the failure.
                logger.error(e.getMessage(), e);
            } finally {
                freeDBResource(conn, pStmt, result);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("End in class " + "UserSessionsDaoImpl" + " in method " + "retrieveUserSessionsByUserNamesAndAccessMethods"
                    + " with return: List<UserSessions>: " + userList);
        }
        return userList;
    }

    @Override
    public List<UserSessions> getUserSessionsDetail(String userName, String sortBy, String orderBy, int startIndex, int pageSize) {
        // Delegates directly; getSessionsDetails holds the rules for null user, sort and
        // direction.
        return getSessionsDetails(userName, sortBy, orderBy, startIndex, pageSize);
    }

    @Override
    public List<UserSessions> getAllUserSessionsList() {
        // Null user, sort and direction select every session row in PAC_USERS_SESSIONS with no
        // ORDER BY.
        return getSessionsDetails(null, null, null, -1, -1);
    }
}
