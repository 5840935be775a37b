/*
 * Reads the PAC_USERS_SESSIONS table through a pooled data source to serve session listings,
 * per-user counts and a summary. getDataObject builds one query that groups sessions by user from
 * a map of filters, then either counts the groups or fetches one sorted page in the SQL dialect
 * chosen by dbName (mysql, oracle or postgresql); getUserSessionsList and getTotalRecord unwrap
 * its result map. getUserSessionsSummary opens one connection and hands it to two fill-in helpers
 * that write into a UserSessionsSummary. The static dbName and dataSource are loaded once at class
 * load and looked up again wherever a method finds them null. Query failures are logged and turned
 * into empty lists or zero counts.
 */
package com.platform.gui.framework.user.service.impl;

import com.platform.gui.common.DBHelper;
import com.platform.gui.common.GuiHelper;
import com.platform.gui.framework.db.util.DataSourceConnection;
import com.platform.gui.framework.license.service.LicenseComplianceLoader;
import com.platform.gui.framework.user.model.UserSessions;
import com.platform.gui.framework.user.model.UserSessionsSummary;
import com.platform.gui.framework.user.service.UserSessionsDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class UserSessionsDaoImpl implements UserSessionsDao {
	private static Logger logger = Logger.getLogger(UserSessionsDaoImpl.class);
	/**
	 * Keys of the map returned by getDataObject; TOTAL_RECORD also serves as the dataFlag value
	 * that switches getDataObject into count mode.
	 */
	private static final String TOTAL_RECORD = "totalRecord";
	private static final String RECORD_SET = "recordSet";
	/**
	 * Config key read by getLSFClusterName; any non-empty value there selects the "remote" cluster
	 * type.
	 */
	private static final String REMOTE_LSF = "REMOTE_LSF";

	private static String dbName = null;
	private static BasicDataSource dataSource = null;
	
	static {
		// If either lookup fails here the field stays null, and later methods retry the lookup
		// before using it.
		try {
			dbName = DBHelper.getDBName();
			dataSource = DataSourceConnection.getInstance().getDataSource();
		} catch (Exception e1) {
			logger.error(e1.getMessage(), e1);
		}
	}

	@Override
	public List<UserSessions> getUserSessionsList(Map<String, Object> parameters) {
		// On a failed query getDataObject still stores an empty list under RECORD_SET, so a query
		// error does not give null here.
		Map<String, Object> obj = this.getDataObject(parameters, RECORD_SET);
		return (List<UserSessions>) obj.get(RECORD_SET);
	}
	
	@Override
	public int getTotalRecord(Map<String, Object> parameters){
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class UserSessionsDaoImpl in method getTotalRecord " +
					"with parameters: parameters"+new Object[]{parameters});
		}
		Map<String, Object> obj = this.getDataObject(parameters, TOTAL_RECORD);
		
		if (logger.isDebugEnabled()) {
			logger.debug("End in class UserSessionsDaoImpl in method getTotalRecord " +
					"with return: int: "+obj.get(TOTAL_RECORD));
		}
		// Count mode stores a value under TOTAL_RECORD on success and 0 on a query failure, so
		// whenever getDataObject returns, this unboxing has an Integer to read.
		return (Integer)obj.get(TOTAL_RECORD);
	}

	/**
	 * A dataFlag equal to TOTAL_RECORD builds a count of user groups; any other value builds one
	 * page of grouped rows. Placeholders are appended in the order userName, lastActivityTime,
	 * access methods, sessionsNumber, and the binding block further down sets them in that same
	 * order, so the two must change together.
	 */
	private Map<String, Object> getDataObject(Map<String, Object> parameters,String dataFlag){
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class UserSessionsDaoImpl in method getDataObject " +
					"with parameters: parameters: "+parameters+", dataFlag: "+dataFlag);
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		// The always-true "1=1" lets every filter below start with "and", whichever filters are
		// present.
		StringBuilder where = new StringBuilder(" where 1=1 ");
		StringBuilder getTotalRecordSqls = new StringBuilder("");
		String userName = "";
		String sessionsNumber="";
		String lastActivityTime = "";
		String[] accessMethods = null;
		String getDataSqls = "";
		Map<String,Object> dataObject = new HashMap<String,Object>();
		int totalRecord = 0;
		// The dialect checks and groupByUserSql call dbName.equalsIgnoreCase, so dbName has to be
		// non-null by the time they run.
		if (null == dbName) {
			try {
				dbName = DBHelper.getDBName();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}

		// The empty check compares the raw object; any other non-null value is turned into text
		// with String.valueOf and bound later with surrounding spaces trimmed.
		if (parameters.get("userName") != null && !"".equals(parameters.get("userName"))) {
			userName = String.valueOf(parameters.get("userName"));
			where.append(" and USER_NAME=?");
		}

		// The value is later parsed with Long.valueOf inside the query try, so non-numeric text
		// ends in the empty or zero result.
		if (parameters.get("lastActivityTime") != null && !"".equals(parameters.get("lastActivityTime"))) {
			lastActivityTime = String.valueOf(parameters.get("lastActivityTime"));
			where.append(" and LAST_ACTIVITY_TIME_GMT>=?");
		} 

		if (parameters.get("accessMethod") != null && !"".equals(parameters.get("accessMethod"))) {
			// The value must be a String[]; a different type throws ClassCastException here. An
			// empty array adds no condition. For {"Browser","Desktop"} the text becomes " AND
			// ACCESS_METHOD IN (?,?)", and a single element uses "= ?".
			accessMethods = (String[]) parameters.get("accessMethod"); 
			if (ArrayUtils.isNotEmpty(accessMethods)) {
				if (accessMethods.length == 1) {
					where.append(" AND ACCESS_METHOD = ?");
				} else {
					where.append(" AND ACCESS_METHOD IN (");
					for (int i = 0; i < accessMethods.length; i++) {
						where.append("?");
						// A comma follows every placeholder except the last one.
						if (i != (accessMethods.length-1)) {
							where.append(",");
						}
					}
					where.append(")");
				}
			}
		}

		// sortBy passes through convertSortColumn, so only a mapped column name can reach
		// the ORDER BY text. A missing value becomes the string "null", which maps to "" and
		// then falls back to USER_NAME.
		String sortBy = String.valueOf(parameters.get("sortBy"));
		sortBy = convertSortColumn(sortBy);
		if ("".equals(sortBy)) {
			sortBy = "USER_NAME";
		}
		String orderBy = String.valueOf(parameters.get("orderBy"));
		// only a sort direction may be appended to the query
		if (!"asc".equalsIgnoreCase(orderBy) && !"desc".equalsIgnoreCase(orderBy)) {
			// An empty direction leaves the ORDER BY with the database's default ascending order.
			orderBy = "";
		}
		// These are parsed with Integer.valueOf only in page mode; a missing value becomes the
		// text "null", which fails to parse.
		String startIndex = String.valueOf(parameters.get("startIndex"));
		String pageSize = String.valueOf(parameters.get("pageSize"));

		// The grouped query is wrapped as the derived table "a" so the threshold can be compared
		// with the aggregate SESSION_NUMBER. Its placeholder comes after all the WHERE
		// placeholders.
		if (parameters.get("sessionsNumber") != null && !"".equals(parameters.get("sessionsNumber"))){
			if(TOTAL_RECORD.equals(dataFlag)){
				// Counts users, one per group, not individual sessions.
				getTotalRecordSqls.append(" SELECT count(USER_NAME) FROM (");
				getTotalRecordSqls.append(groupByUserSql(where.toString()));
				getTotalRecordSqls.append(" ) a WHERE ");
				getTotalRecordSqls.append(" a.SESSION_NUMBER>=");
				getTotalRecordSqls.append("?");

				getDataSqls = getTotalRecordSqls.toString();
			} else {
				try{
					StringBuilder sqls = null;
					getTotalRecordSqls.append(" SELECT * FROM (");
					getTotalRecordSqls.append(groupByUserSql(where.toString()));
					getTotalRecordSqls.append(" ) a ");
					getTotalRecordSqls.append(" WHERE ");
					getTotalRecordSqls.append(" a.SESSION_NUMBER>=");
					getTotalRecordSqls.append("?");

					// MySQL takes "limit offset,count": startIndex 20 and pageSize 10 give "limit
					// 20,10", rows 21 to 30. A database name other than the three handled here
					// leaves getDataSqls empty.
					if(dbName.equalsIgnoreCase("mysql")){
						getTotalRecordSqls.append((" ")).append(" order by ");
						// The "a." prefix qualifies the sort column against the derived table.
						getTotalRecordSqls.append("a.").append(sortBy);
						getTotalRecordSqls.append((" ")).append(orderBy);
						getTotalRecordSqls.append(" limit ");
						getTotalRecordSqls.append(Integer.valueOf(startIndex)).append(",");
						getTotalRecordSqls.append(Integer.valueOf(pageSize));
						getDataSqls = getTotalRecordSqls.toString();
					} else if(dbName.equalsIgnoreCase("oracle")){
						// Oracle pages with ROWNUM: startIndex 20 and pageSize 10 give
						// currentPageMaxIndex 31 and startMinIndex 21, keeping rows whose RN is
						// from 21 to 31. The ORDER BY is on the outermost query, so it sorts after
						// ROWNUM has chosen the rows.
						int currentPageMaxIndex = Integer.valueOf(startIndex) + Integer.valueOf(pageSize)+1;
						int startMinIndex = Integer.valueOf(startIndex) + 1;
												
						sqls = new StringBuilder("select * from ( select c.*, ROWNUM RN from (");
						sqls.append(getTotalRecordSqls.toString());
						sqls.append(")  c ").append(" where ROWNUM <=");
						sqls.append(currentPageMaxIndex).append(")");
						sqls.append(" where RN >=").append(startMinIndex);
						sqls.append(" ").append(" order by ");
						sqls.append(sortBy);
						sqls.append(" ");
						sqls.append(orderBy);
						getDataSqls = sqls.toString();
					} else if(dbName.equalsIgnoreCase("postgresql")){
						// PostgreSQL takes "limit count offset start": the same inputs give "limit
						// 10 offset 20".
						getTotalRecordSqls.append((" ")).append(" order by ");
						getTotalRecordSqls.append("a.").append(sortBy);
						getTotalRecordSqls.append((" ")).append(orderBy);
						getTotalRecordSqls.append(" limit ");
						getTotalRecordSqls.append(Integer.valueOf(pageSize));
						getTotalRecordSqls.append(" offset ");
						getTotalRecordSqls.append(Integer.valueOf(startIndex));
						getDataSqls = getTotalRecordSqls.toString();
					}
				} catch (Exception e){
					// A failure while building, such as an unparsable startIndex, leaves
					// getDataSqls empty, and execution still goes on to the query block.
					logger.error(e.getMessage(), e);
				}
			}
			// Read after the SQL is built; it is bound as a long in the last placeholder.
			sessionsNumber=String.valueOf(parameters.get("sessionsNumber"));
		} else {
			if (TOTAL_RECORD.equals(dataFlag)) {
				getTotalRecordSqls.append(" SELECT count(USER_NAME) FROM (");
				getTotalRecordSqls.append(groupByUserSql(where.toString()));
				getTotalRecordSqls.append(" ) a ");

				getDataSqls = getTotalRecordSqls.toString();
			} else {
				StringBuilder sqls = null;
				// Without the wrapper, the sort uses the bare aliases of the grouped select.
				getTotalRecordSqls.append(groupByUserSql(where.toString()));
				
				if(dbName.equalsIgnoreCase("mysql")){
					getTotalRecordSqls.append((" ")).append(" order by ");
					getTotalRecordSqls.append(sortBy);
					getTotalRecordSqls.append((" ")).append(orderBy);
					getTotalRecordSqls.append(" limit ");
					getTotalRecordSqls.append(Integer.valueOf(startIndex)).append(",");
					getTotalRecordSqls.append(Integer.valueOf(pageSize));
					getDataSqls = getTotalRecordSqls.toString();
				} else if(dbName.equalsIgnoreCase("oracle")){
					int currentPageMaxIndex = Integer.valueOf(startIndex) + Integer.valueOf(pageSize)+1;
					int startMinIndex = Integer.valueOf(startIndex) + 1;
					
					sqls = new StringBuilder("select * from ( select c.*, ROWNUM RN from (");
					sqls.append(getTotalRecordSqls.toString());
					sqls.append(")  c ").append(" where ROWNUM <=");
					sqls.append(currentPageMaxIndex).append(")");
					sqls.append(" where RN >=").append(startMinIndex);
					sqls.append(" ").append(" order by ");
					sqls.append(sortBy);
					sqls.append(" ");
					sqls.append(orderBy);
					getDataSqls = sqls.toString();		
				} else if(dbName.equalsIgnoreCase("postgresql")){
					getTotalRecordSqls.append((" ")).append(" order by ");
					getTotalRecordSqls.append(sortBy);
					getTotalRecordSqls.append((" ")).append(orderBy);
					getTotalRecordSqls.append(" limit ");
					getTotalRecordSqls.append(Integer.valueOf(pageSize));
					getTotalRecordSqls.append(" offset ");
					getTotalRecordSqls.append(Integer.valueOf(startIndex));
					getDataSqls = getTotalRecordSqls.toString();	
				}
				
			}
		}
		// JDBC parameter indexes start at 1; i advances only for filters that added a placeholder.
		int i=1;
		try {
			if (null==dataSource) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			logger.debug("The SQL query is: "+getDataSqls);
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement(getDataSqls);
			if (!"".equals(userName)){
				pStmt.setString(i++, userName.trim());
			}

			if (!"".equals(lastActivityTime)){
				pStmt.setLong(i++, Long.valueOf(lastActivityTime.trim()));
			}
			
			if (ArrayUtils.isNotEmpty(accessMethods)) {
				for (String accessMethod : accessMethods) {
					logger.debug("Adding to the "+i+"th placeholder :"+accessMethod.trim());
					pStmt.setString(i++, accessMethod.trim());
				}
			}

			if (!"".equals(sessionsNumber)){
				pStmt.setLong(i++, Long.valueOf(sessionsNumber.trim()));
			}

			result = pStmt.executeQuery();

			// A count is stored only when positive, so an empty result or 0 both leave totalRecord
			// at 0.
			if (TOTAL_RECORD.equals(dataFlag)) {
				if (result.next()) {
					if (result.getInt(1) > 0) {
						totalRecord = result.getInt(1);
					}
				}
				dataObject.put(TOTAL_RECORD, totalRecord);
			} else {
				List<UserSessions> userSessions = new ArrayList<UserSessions>();
				UserSessions us = null;
				// Each row is one user group: ACCESS_METHOD is the joined list of distinct
				// methods, SESSION_NUMBER the session count, and SERVER_ROUTE and SERVER_HOSTNAME
				// comma-joined lists. SESSION_ID and IP_ADDRESS are not selected, so those fields
				// stay unset.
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
			// Only the message is logged; the caller gets an empty list or a zero total instead of
			// the exception.
			logger.error(e.getMessage());
			if (TOTAL_RECORD.equals(dataFlag)) {
				dataObject.put(TOTAL_RECORD, 0);
			} else {
				dataObject.put(RECORD_SET, new ArrayList<UserSessions>());
			}
		} finally {
			// Runs on both success and failure, returning the connection to the pool.
			freeDBResource(conn, pStmt, result);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("End in class UserSessionsDaoImpl in method getDataObject " +
					"with return: Map<String,Object>: "+dataObject);
		}
		return dataObject;
	}

	@Deprecated
	private List<UserSessions> getSessionsDetails(String userName, String sortBy, String orderBy, int startIndex, int pageSize) {
		List<UserSessions> sessions = new ArrayList<UserSessions>();
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		String getDetailSql = "";
		StringBuilder sqls;
		try {
			sqls = new StringBuilder(" SELECT SESSION_ID, LOG_IN_TIME_GMT,ACCESS_METHOD,IP_ADDRESS,LAST_ACTIVITY_TIME_GMT,"
					+ "SERVER_ROUTE, "
					+"SERVER_HOSTNAME, "
					+"ROLES, USER_GROUPS, EMAIL, USER_NAME, MAP_USER_NAME FROM PAC_USERS_SESSIONS ");
			if (userName != null) {
				sqls.append(" WHERE USER_NAME=? ");
			}
			if (sortBy != null) {
				String sort = convertSortColumn(sortBy);
				sqls.append((" ")).append(" order by ");
				sqls.append(sort).append(" ");
			}
			// only a sort direction may be appended to the query
			if (orderBy != null && ("asc".equalsIgnoreCase(orderBy) || "desc".equalsIgnoreCase(orderBy))) {
				sqls.append(orderBy);
			}
			getDetailSql = sqls.toString();

			if (null==dataSource) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
			pStmt=conn.prepareStatement(getDetailSql);
			if (userName != null) {
				pStmt.setString(1, userName.trim());
			}

			result = pStmt.executeQuery();

			UserSessions userSession = null;
			while (result.next()) {
				userSession = new UserSessions();
				userSession.setSessionId(result.getString("SESSION_ID"));
				userSession.setLogInTimeGmt(result.getLong("LOG_IN_TIME_GMT"));
				// getLong returns 0 for SQL NULL, so wasNull is what tells a missing login time
				// apart from zero; a missing time becomes -1.
				if (result.wasNull()) {
					userSession.setLogInTimeGmt(-1L);
				}
				String tmpAccessMethod = result.getString("ACCESS_METHOD");
				String tmpIPAddress = result.getString("IP_ADDRESS");
				// Android and IPhone sessions are reported as "Mobile" with the IP shown as "-".
				if (tmpAccessMethod.equals("Android") || tmpAccessMethod.equals("IPhone")) {
					tmpAccessMethod = "Mobile";
					tmpIPAddress = "-";
				} 
				userSession.setAccessMethod(tmpAccessMethod);
				userSession.setIpAddress(tmpIPAddress);
				userSession.setLastActivityTimeGmt(result.getLong("LAST_ACTIVITY_TIME_GMT"));
				if (result.wasNull()) {
					userSession.setLastActivityTimeGmt(-1L);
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
			// Rows read before a failure stay in sessions and are still returned.
			logger.error(e.getMessage());
		} finally {
			freeDBResource(conn, pStmt, result);
		}
		return sessions;
	}
	
	@Override
	public List<UserSessions> retrieveUserSessionsByUserNames(String[] userNames) {
		// A null accessMethods array adds no access-method condition.
		return retrieveUserSessionsByUserNamesAndAccessMethods(userNames, null);
	}

	@Override
	public int getUsedLicenses() {
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		try {
			// Counts distinct users who have at least one session other than Android or IPhone.
			// Under SQL comparison rules, a row with a NULL ACCESS_METHOD fails the != tests and
			// is not counted.
			String sqls = " SELECT COUNT(DISTINCT USER_NAME) as USER_NAME FROM PAC_USERS_SESSIONS WHERE "
					+ " ACCESS_METHOD != 'Android' and ACCESS_METHOD != 'IPhone'";
			if (null == dataSource) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
			pStmt = conn.prepareStatement(sqls);
			result = pStmt.executeQuery();
			if (result.next()) {
				return result.getInt(1);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			freeDBResource(conn, pStmt, result);
		}

		// Reached when there is no row or the query failed.
		return 0;
	}
	
	@Override
	public UserSessionsSummary getUserSessionsSummary() {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class UserSessionsDaoImpl in method getUserSessionsSummary " +
					"with parameters: "+new Object[]{});
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		
		UserSessionsSummary userSessionsSummary = new UserSessionsSummary();
		try {
			if (null == dataSource) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();

			// User counts are filled first, then session counts, on the same connection. Each
			// helper catches its own errors, so a failure in one leaves only its fields at their
			// defaults.
			fillInUserInformation(conn,userSessionsSummary);

			fillInSessionInformation(conn,userSessionsSummary);
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			// pStmt and result are never assigned in this method, so this call closes only the
			// shared connection.
			freeDBResource(conn, pStmt, result);
		}		
		
		if (logger.isDebugEnabled()) {
			logger.debug("End in class UserSessionsDaoImpl in method getUserSessionsSummary " +
					"with return: UserSessionsSummary: "+userSessionsSummary);
		}
        return userSessionsSummary;
		}

	private void fillInSessionInformation(Connection conn, UserSessionsSummary userSessionsSummary) {
		String sessionsCount = "SELECT ACCESS_METHOD, COUNT(USER_NAME) AS ACTIVE_SESSIONS FROM PAC_USERS_SESSIONS GROUP BY ACCESS_METHOD";
		
		PreparedStatement pStmt = null;
		ResultSet result = null;
		int totalSessionsCount = 0;
			try {
				pStmt = conn.prepareStatement(sessionsCount);
				result = pStmt.executeQuery();
	
				String accessMethod = null;
				int activeSessionsCountPerAccessMethod;
				
				totalSessionsCount = 0;
				// totalSessionsCount sums every access method's count before the "Mobile" entry
				// exists, so mobile sessions are not counted twice in the total.
				while (result.next()) {
					accessMethod = result.getString(1);
					activeSessionsCountPerAccessMethod = result.getInt(2);
					totalSessionsCount += activeSessionsCountPerAccessMethod;
					userSessionsSummary.getCountOfActiveSessionsyAccessMethod().put(accessMethod,activeSessionsCountPerAccessMethod);
				}
				
				// an access method without active sessions has no entry in the map
				Integer androidCount = userSessionsSummary.getCountOfActiveSessionsyAccessMethod().get("Android");
				Integer iphoneCount = userSessionsSummary.getCountOfActiveSessionsyAccessMethod().get("IPhone");
				// With Android 3 and IPhone 2 the "Mobile" entry becomes 5, and a missing key
				// counts as 0.
				int totalMobileCount = (androidCount == null ? 0 : androidCount) + (iphoneCount == null ? 0 : iphoneCount); 
				userSessionsSummary.getCountOfActiveSessionsyAccessMethod().put("Mobile", totalMobileCount);
				
				userSessionsSummary.setTotalCountofActiveSessions(totalSessionsCount);
				
			} catch (Exception e1) {
				logger.error("Failed to get active sessions information: " + e1.getMessage(), e1);
				return;
				} finally {
				// Null is passed for the connection because it belongs to getUserSessionsSummary,
				// which closes it.
				DBHelper.freeDBResource(null, pStmt, result);
			}					
	}

	private void fillInUserInformation(Connection conn, UserSessionsSummary userSessionsSummary) {		
		// One pass yields three distinct-user counts: all users, users of Browser, Web Services or
		// Desktop, and users of IPhone or Android. A user with both a desktop and a mobile session
		// is counted in both of the last two.
		String usersCount = "select  count(DISTINCT USER_NAME) USER_COUNT, count( distinct (CASE WHEN ACCESS_METHOD IN ('Browser','Web Services','Desktop')  THEN USER_NAME ELSE NULL END) )AS LICENSE_COUNT , count( distinct (CASE WHEN ACCESS_METHOD IN ('IPhone','Android') THEN USER_NAME ELSE NULL END) )AS MOBILE_COUNT  from PAC_USERS_SESSIONS";
		
		PreparedStatement pStmt = null;
		ResultSet result = null;

		try {
			int totalUserCount = 0;
			int licenseUserCount = 0;
			int mobileUserCount = 0;
			
			pStmt = conn.prepareStatement(usersCount);
			result = pStmt.executeQuery();
			
			if (result.next()) {				
				totalUserCount = result.getInt(1);
				licenseUserCount = result.getInt(2);
				mobileUserCount = result.getInt(3);
			}
			
			// When LSF_SUITE_EDITION is set, job-running users without a session are added to the
			// total and licence counts but not the mobile count. For example, 5 total and 4
			// licence users plus 2 such users give 7 and 6.
			String prodName = GuiHelper.getInstance().getConfigValue("LSF_SUITE_EDITION");
			if (StringUtils.isNotEmpty(prodName)) {
				int lsfUsersCountNotExistentInAC = getLsfCmdLineUsers(conn);
				
				totalUserCount = totalUserCount + lsfUsersCountNotExistentInAC;
				licenseUserCount = licenseUserCount + lsfUsersCountNotExistentInAC ;			
			}
			userSessionsSummary.setTotalCountofActiveUsers(totalUserCount);
			userSessionsSummary.setTotalCountOfLicenseUsers(licenseUserCount);
			userSessionsSummary.setTotalCountOfMobileUsers(mobileUserCount);
			
		} catch (Exception e) {
			// Any failure here, including the config lookup, returns before the setters run, so
			// all three user counts keep their defaults.
			logger.error("Failed to get LSF Command-line users: " +e.getMessage(), e);
			return;
		} finally {
			DBHelper.freeDBResource(null, pStmt, result);
		}
	}
	
	@SuppressWarnings("unused")
	private int getLicenseUsersCount(Connection conn){
		String licenseUsersCountSQL = "SELECT COUNT ( DISTINCT USER_NAME) FROM  PAC_USERS_SESSIONS WHERE ACCESS_METHOD IN('Browser','Web Services','Desktop')";
		
		PreparedStatement pStmt = null;
		ResultSet result = null;

		int licenseUsersCount = 0;
		
		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement(licenseUsersCountSQL);
			result = pStmt.executeQuery();				
			
			if (result.next()) {				
				licenseUsersCount = result.getInt(1);
			}
		} catch (Exception e) {			
			logger.error("Failed to get License Users Count: " + e.getMessage(), e);
			return licenseUsersCount;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, result);
		}
		return licenseUsersCount;
	}
	
	@SuppressWarnings("unused")
	private int getMobileUsersCount(Connection conn){
		String mobileUsersCountSQL = "SELECT COUNT ( DISTINCT USER_NAME) FROM  PAC_USERS_SESSIONS WHERE ACCESS_METHOD IN('Mobile','Android','IPhone')";
		
		PreparedStatement pStmt = null;
		ResultSet result = null;

		int moileUsersCount = 0;
		
		try {
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement(mobileUsersCountSQL);
			result = pStmt.executeQuery();				
			
			if (result.next()) {				
				moileUsersCount = result.getInt(1);
			}
		} catch (Exception e) {			
			logger.error("Failed to get License Users Count: " + e.getMessage(), e);
			return moileUsersCount;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, result);
		}
		return moileUsersCount;
	}
	
	private String getLSFClusterName() throws Exception {
		// An exception from the config or cluster lookup propagates to getLsfCmdLineUsers, which
		// logs it and counts 0.
		String type = StringUtils.isNotEmpty(GuiHelper.getInstance().getConfigValue(REMOTE_LSF)) ? "remote" : "local";
		String clusterName = LicenseComplianceLoader.getInstance().getLSFClusterName(null, null, null, type);
		return clusterName;
	}
	
	private int getLsfCmdLineUsers(Connection conn) {
		PreparedStatement pStmt = null;
		ResultSet result = null;
		int lsfUsersCountNotExistentInAC = 0;
		try {
			// Counts distinct users with unfinished jobs (END_TIME NULL) and no APPLICATION_NAME
			// on the configured cluster who have no row in PAC_USERS_SESSIONS, so users already
			// counted from sessions are not added again.
			String lsfCommandLineUserSQL = "select COUNT( DISTINCT (USER_NAME) ) from LSF_LIVE_JOB j where END_TIME IS NULL AND CLUSTER_NAME = '" + getLSFClusterName()
					+ "' AND APPLICATION_NAME IS NULL AND NOT EXISTS (SELECT USER_NAME  FROM PAC_USERS_SESSIONS s WHERE j.USER_NAME=s.USER_NAME)";
				pStmt = conn.prepareStatement(lsfCommandLineUserSQL);
				result = pStmt.executeQuery();  
				if (result.next()) {
					lsfUsersCountNotExistentInAC = result.getInt(1);
				}
		} catch (Exception e) {
			logger.error("Failed to get LSF Command-line users: " + e.getMessage(), e);
			return lsfUsersCountNotExistentInAC;
		} finally {
			DBHelper.freeDBResource(null, pStmt, result);
		}
		return lsfUsersCountNotExistentInAC;
	}

	/**
	 * Chooses each database's string aggregation for the grouped columns; a database name other
	 * than the three handled keeps the MySQL forms. The where text is placed before GROUP BY, so
	 * the filters select individual session rows before they are grouped by USER_NAME and
	 * MAP_USER_NAME.
	 */
	private final String groupByUserSql(String where){
		String groupConcat_serverRoute = "GROUP_CONCAT(SERVER_ROUTE)";
		String groupConcat_hostName = "GROUP_CONCAT(SERVER_HOSTNAME)";
		String groupConcat_accessMethod = "GROUP_CONCAT(DISTINCT ACCESS_METHOD ORDER BY ACCESS_METHOD SEPARATOR ', ')";

		if(dbName.equalsIgnoreCase("mysql")){
			groupConcat_serverRoute = "GROUP_CONCAT(SERVER_ROUTE)";
			groupConcat_hostName = "GROUP_CONCAT(SERVER_HOSTNAME)";
			groupConcat_accessMethod = "GROUP_CONCAT(DISTINCT ACCESS_METHOD ORDER BY ACCESS_METHOD SEPARATOR ', ')";		
		} else if(dbName.equalsIgnoreCase("oracle")){
			groupConcat_serverRoute = "wmsys.wm_concat(SERVER_ROUTE)";
			groupConcat_hostName = "wmsys.wm_concat(SERVER_HOSTNAME)";
			// This Oracle form has no explicit ordering or separator, unlike the MySQL and
			// PostgreSQL forms.
			groupConcat_accessMethod = "wmsys.wm_concat(DISTINCT ACCESS_METHOD)";							
		} else if(dbName.equalsIgnoreCase("postgresql")){
			groupConcat_serverRoute = "string_agg(SERVER_ROUTE,',')";
			groupConcat_hostName = "string_agg(SERVER_HOSTNAME,',')";
			groupConcat_accessMethod = "string_agg(DISTINCT ACCESS_METHOD,', ')";						
		}
		// The aliases reuse the original column names, so getDataObject reads them and
		// convertSortColumn's names apply without change.
		StringBuilder sqls = new StringBuilder(" SELECT USER_NAME,MAP_USER_NAME,MIN(LOG_IN_TIME_GMT) as LOG_IN_TIME_GMT,"+ groupConcat_accessMethod +" as ACCESS_METHOD,");
		sqls.append( "COUNT(DISTINCT ACCESS_METHOD) AS METHOD_NUMBER, MAX(ROLES) as ROLES,");
		sqls.append(" MAX(USER_GROUPS) as USER_GROUPS,MAX(EMAIL) as EMAIL,COUNT(SESSION_ID) as SESSION_NUMBER,MAX(LAST_ACTIVITY_TIME_GMT) as ");
		sqls.append(" LAST_ACTIVITY_TIME_GMT,"+ groupConcat_serverRoute +" as SERVER_ROUTE ,"+ groupConcat_hostName +" as SERVER_HOSTNAME FROM PAC_USERS_SESSIONS ");
		sqls.append(where);
		sqls.append(" GROUP BY USER_NAME,MAP_USER_NAME ");

		return sqls.toString();
	}

	/**
	 * Maps a property name to a column name, ignoring case: "LastActivityTimeGmt" gives
	 * LAST_ACTIVITY_TIME_GMT. Any name not in this list, including the text "null", gives "",
	 * which callers must handle.
	 */
	private String convertSortColumn(String fieldName) {
		if (fieldName.equalsIgnoreCase("sessionNumber")) {
			return "SESSION_NUMBER";
		} else if (fieldName.equalsIgnoreCase("userName")) {
			return "USER_NAME";
		} else if (fieldName.equalsIgnoreCase("logInTimeGmt")) {
			return "LOG_IN_TIME_GMT";
		} else if (fieldName.equalsIgnoreCase("roles")) {
			return "ROLES";
		} else if (fieldName.equalsIgnoreCase("userGroups")) {
			return "USER_GROUPS";
		} else if (fieldName.equalsIgnoreCase("ipAddress")) {
			return "IP_ADDRESS";
		} else if (fieldName.equalsIgnoreCase("email")) {
			return "EMAIL";
		} else if (fieldName.equalsIgnoreCase("lastActivityTimeGmt")) {
			return "LAST_ACTIVITY_TIME_GMT";
		} else if (fieldName.equalsIgnoreCase("accessMethod")) {
			return "ACCESS_METHOD";
		} else if (fieldName.equalsIgnoreCase("serverName")) {
			return "SERVER_HOSTNAME";
		}
		return "";
	}
	
	/**
	 * Closes the result set, then the statement, then the connection, skipping nulls; a
	 * SQLException is logged and not rethrown.
	 */
	private void freeDBResource(Connection conn, PreparedStatement pStmt, ResultSet result) {
		try {
			if (result != null) {
				result.close();
			}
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

	@Override
	public List<UserSessions> retrieveUserSessionsByUserNamesAndAccessMethods(
			String[] userNames, String[] accessMethods) {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class UserSessionsDaoImpl in method retrieveUserSessionsByUserNamesAndAccessMethods " +
					"with parameters: userNames: "+userNames+", accessMethods: "+accessMethods);
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		List<UserSessions> userList = new ArrayList<UserSessions>();
		
		// A null or empty userNames array returns an empty list without touching the database.
		// With two names and {"Browser"}, the query ends "USER_NAME IN (?,?) AND ACCESS_METHOD in
		// (?)". Parameters 1 and 2 are the names, bound as given without trimming, and parameter 3
		// is the method. Only SESSION_ID and ACCESS_METHOD are filled in each result.
		if (ArrayUtils.isNotEmpty(userNames)) {
			StringBuilder sqls = new StringBuilder(" SELECT SESSION_ID, ACCESS_METHOD"
					+" FROM PAC_USERS_SESSIONS"
					+" WHERE USER_NAME IN (");
			for (int i = 0; i < userNames.length; i++) {
				sqls.append("?");
				if (i != (userNames.length-1)) {
					sqls.append(",");
				}
			}
			sqls.append(")");
			if (ArrayUtils.isNotEmpty(accessMethods)) {
				sqls.append(" AND ACCESS_METHOD in (");
				for (int i = 0; i < accessMethods.length; i++) {
					sqls.append("?");
					if (i != (accessMethods.length-1)) {
						sqls.append(",");
					}
				}
				sqls.append(")");
			}
			logger.debug("The SQL command: "+ sqls);
			try {
				if (null == dataSource) {
					dataSource = DataSourceConnection.getInstance().getDataSource();
				}
				conn = dataSource.getConnection();
				pStmt = conn.prepareStatement(sqls.toString());
				int count = 1;
				for(String userName : userNames){
					pStmt.setString(count++, userName);
				}
				
				if (ArrayUtils.isNotEmpty(accessMethods)) {
					for(String accessMethod : accessMethods) {
						pStmt.setString(count++,accessMethod);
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
				logger.error(e.getMessage(), e);
			} finally {
				freeDBResource(conn, pStmt, result);
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("End in class UserSessionsDaoImpl in method retrieveUserSessionsByUserNamesAndAccessMethods " +
					"with return: List<UserSessions>: "+userList);
		}
		return userList;
	}

	@Override
	public List<UserSessions> getUserSessionsDetail(String userName,String sortBy, String orderBy, int startIndex, int pageSize){
		return this.getSessionsDetails(userName, sortBy, orderBy, startIndex, pageSize);
	}

	@Override
	public List<UserSessions> getAllUserSessionsList() {
		// Null userName, sortBy and orderBy make getSessionsDetails return every session row with
		// no ORDER BY clause.
		return this.getSessionsDetails(null, null, null, -1, -1);
	}
}
