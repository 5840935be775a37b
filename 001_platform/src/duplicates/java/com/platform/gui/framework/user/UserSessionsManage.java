/*
 * Tracks logged-in user sessions from the web GUI, the SDK and web-service tokens. An in-memory
 * map holds each HttpSession by session id, and each session is mirrored into the
 * PAC_USERS_SESSIONS table. When logon tracking is on, login, logout and timeout rows are also
 * appended to PAC_USERS_SESSIONS_HISTORY. A lazily created shared instance holds the maps and
 * setting flags. The add methods build a role string and funnel into storeUserSession, while
 * removal goes through delUserSessionByGui or the static removeUserSessions, which write history
 * before deleting live rows. It also reads and writes license, mobile, timeout and tracking
 * settings in the GUI configuration and compares license usage against the licensed maximums.
 */
package com.platform.gui.framework.user;

import com.platform.gui.common.DBHelper;
import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.cwe.SafeCodeHelper;
import com.platform.gui.framework.db.util.DataSourceConnection;
import com.platform.gui.framework.license.model.LoginSettings;
import com.platform.gui.framework.license.service.LicenseComplianceLoader;
import com.platform.gui.framework.license.util.LicenseComplianceUtil;
import com.platform.gui.framework.security.dao.impl.GroupUserDaoImpl;
import com.platform.gui.framework.security.dao.impl.UserDaoImpl;
import com.platform.gui.framework.security.model.GroupUser;
import com.platform.gui.framework.security.model.Role;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.AccountMappingUtil;
import com.platform.gui.framework.user.model.UserSessions;
import com.platform.gui.framework.user.model.UserSessionsSummary;
import com.platform.gui.framework.user.service.UserSessionsDao;
import com.platform.gui.framework.user.service.UserSessionsService;
import com.platform.gui.framework.user.service.impl.UserSessionsDaoImpl;
import com.platform.gui.framework.user.service.impl.UserSessionsServiceImpl;
import com.platform.gui.webservice.util.WebServiceHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class UserSessionsManage {

	private static Logger logger = Logger.getLogger(UserSessionsManage.class);

	/**
	 * Null until the first getInstance call; initInstance assigns it, and every instance method
	 * then works on this object's maps and flags.
	 */
	private static UserSessionsManage userSessionsManage = null;
	
	private static final String LICENSE_PARAM_FILENAME = "pmc.conf";	

	/**
	 * Built during class initialisation from GuiHelper's configuration directory, so GuiHelper
	 * must be usable when this class is first loaded; savePropertiesFile reads and overwrites this
	 * path.
	 */
	private static final String CONF_FILE = GuiHelper.getInstance().getGuiConfDir() + File.separator + LICENSE_PARAM_FILENAME;
	
	private static final String EQUAL_MARK = "=";

	private static final String FILE_ENCODING = "utf-8";
	
	private static final String ENTER_MARK = "\n";
	
	private static final String LICENSE_LIMIT = "license_limit";
	
	private static final String MOBILE_CONNECTIONS_LIMIT = "mobile_connections_limit";
	
	/**
	 * Comment line that savePropertiesFile writes above a license_limit entry it has to insert.
	 */
	private static final String LIMIT_LICENSE_NOTE = "# whether limit license number";
	
	/**
	 * Comment line that savePropertiesFile writes above a mobile_connections_limit entry it has to
	 * insert.
	 */
	private static final String LIMIT_MOBILESESSIONS_NOTE = "# whether limit license number";
	
	/**
	 * Configuration key read by loadMobileTimeoutProperty and written by
	 * saveMobileTimeoutProperty.
	 */
	private static final String MOBILE_CONNECTION_TIMEOUT =  "MOBILE_CONNECTION_TIMEOUT";
	
	/**
	 * Configuration key whose value "Y" or "YES", in any case, turns session tracking on.
	 */
	private static final String USER_LOGON_TRACKING = "USER_LOGON_TRACKING";
	
	/**
	 * Marker text; savePropertiesFile inserts a missing entry just before the first line
	 * containing it.
	 */
	private static final String PMC_CONF_END_FLAG = "END OF FILE";
	
	/**
	 * Second marker, used by savePropertiesFile when no line contains the end flag.
	 */
	private static final String PMC_CONF_NOTE_FLAG = "###";
	
	/**
	 * Cache keyed by session id, filled by the add methods, read by getSessionInstance and
	 * updateSessionActivityTime, and cleared by delUserSessionByGui. For token logins the key is
	 * the id taken from the token rather than session.getId().
	 */
	private Map<String, HttpSession> map;
	
	/**
	 * Keyed by HttpSession id. Within this class, entries are only removed, in
	 * delUserSessionByGui; callers reach the map through its getter.
	 */
	private Map<String, String> jsessionIdToACTokenMap;
	
	/**
	 * General token store written by setToken and read by getToken.
	 */
	private Map<String, Object> maps;
	
	// default for CE
	private boolean limiteLicense = LicenseComplianceUtil.isCEEdition();
	
	/**
	 * Replaced during construction by the default factory settings, which set it to true.
	 */
	private boolean reserveLicense = true;
	
	/**
	 * Reloaded from the configuration on every isLimitMobileConnections call.
	 */
	private boolean limitMobileConnections = false;
	
	// default 30 minutes
	private int mobileTimeout = 30 * 60; // 30 * 60 sec.	
	
	/**
	 * Reread from USER_LOGON_TRACKING on each isTrackUserSession call, so a value given to
	 * setTrackUserSession lasts only until the next read.
	 */
	private boolean trackUserSession = false;
	
	/**
	 * Built on first use by getDefaultFactoryLoginSettings unless a setter supplied one first.
	 */
	private LoginSettings defaultFactoryLoginSettings;
	
	/**
	 * Created by getUserSessionsService during construction; the license and mobile usage counts
	 * and logoutSessions delegate to it.
	 */
	private UserSessionsServiceImpl userSessionsService;
	
	/**
	 * Plain flag exposed by isAdmin() and setAdmin; the per-user check isAdmin(String) uses the
	 * admins cache instead.
	 */
	private boolean isAdmin = false;
	
	/**
	 * Cache from user name to a Boolean admin result, filled by isAdmin(String); within this class
	 * entries are never removed, only the whole map can be replaced through setAdmins.
	 */
	private Map<String, Object> admins;
	
	/**
	 * Role name that isAdmin(String) matches exactly and that hasLoginAdmin looks for as a
	 * substring of each stored role.
	 */
	private static final String PAC_ADMIN_ROLE = "Application Center Administrator";
	
	public static String httpMode = "http://"; 
	
	/**
	 * Connection pool shared by all the DB methods; getInstance tries to fetch it first, and each
	 * DB method fetches it again while it is still null.
	 */
	private static BasicDataSource dataSource = null;
	
	/**
	 * Configuration key returned by getRemoteLsfHostProperties.
	 */
	private static final String REMOTTE_LSF = "REMOTE_LSF";
	
	/**
	 * Configuration key returned by getRemotePacUrl.
	 */
	private static final String REMOTTE_PAC = "REMOTE_PAC_URL";
	
	/**
	 * Constant value represents user session logged out
	 */
	public static final String EVENT_LOGOUT = "logout";
	
	/**
	 * Constant value represents user session removed as a result of time expiry 
	 */
	public static final String EVENT_TIMEOUT = "timeout";
	
	/**
	 * Static holder set and read through its accessors; getUserGroup resolves its own context from
	 * the servlet context instead.
	 */
	private static ApplicationContext applicationContext;
	
	/**
	 * Create a map to store the login-users.
	 */
	private UserSessionsManage() {
		// The maps are plain HashMaps, so concurrent writers rely on the synchronized methods that
		// touch them.
		map = new HashMap<String, HttpSession>();		
		maps = new HashMap<String, Object>();	
		jsessionIdToACTokenMap = new HashMap<String, String>();
		admins = new HashMap<String, Object>();
		
		// Failures while creating the service or loading settings are only logged, so the instance
		// still comes up with the field defaults.
		try {		
			getUserSessionsService();
			getSetProperties();
		} catch (Exception e) {
			logger.error("Exception during initialization of UserSessionsManage: " + e.getMessage(), e);
		}

	}
	
	/**
	 * Returns the shared instance and creates it when none exists yet. Before construction it
	 * tries to get the pool, logging a failure only at debug level, so dataSource may stay null
	 * until a DB method fetches it.
	 */
	public static UserSessionsManage getInstance() throws Exception {
		if (userSessionsManage == null) {
		    
		    try {
                dataSource = DataSourceConnection.getInstance().getDataSource();
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(e.getMessage());
                }
            }
		    
			// Construction loads the license, mobile and tracking settings, so the first call
			// reads the GUI configuration.
			initInstance();
		}
		return userSessionsManage;
	}
	
	/**
	 * Synchronized so that the constructor runs under the class lock; it assigns whatever instance
	 * it builds.
	 */
	private static synchronized void initInstance() throws Exception {
		userSessionsManage = new UserSessionsManage();		
	}
	/**
	 * This method is used for store the session for <b>GUI</b>, it will add / update the session according to the login user
	 * 
	 * @param request
	 * @param userInfo
	 * @param accessMethod, the web access method
	 */
	public synchronized boolean addUserSessionByGui(HttpServletRequest request, UserInfo userInfo, String accessMethod) throws Exception{
		try {
			// With no argument, getSession returns the current session or creates a new one, so
			// the branches below normally run.
			HttpSession session = request.getSession();
			
			if (session != null) {
				// The session is cached before any DB work, and it stays cached even if the DB
				// write later fails.
				map.put(session.getId(), session);
			}
			
			if(userInfo != null && session != null){
				String userName = userInfo.getUsername();
				String email = userInfo.getEmail();
				String ipAddress = getRemoteIP(request);
				String accessType = accessMethod;
				Role[] roleArray = userInfo.getRoles();
				// Role names are joined with ", ", so roles A and B give "A, B"; with no roles the
				// string stays empty.
				StringBuilder roles = new StringBuilder("");
				
				if(roleArray != null && roleArray.length > 0){
					for(Role role : roleArray){
						if(!roles.toString().equals("")){
							roles.append(", ").append(role.getName());
						}else{
							roles.append(role.getName());
						}
					}
				}
				// GUI logins carry no language; storeUserSession takes the login and last-activity
				// times from the HttpSession.
				storeUserSession(userName, email, roles, ipAddress, session, accessType,
		    			 null);
			}
			// storeUserSession logs its own DB errors, so true means the session was cached, not
			// that a row was written.
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return false;
		}
	}
	
	/**
	 * Token login. The DB row and the cache both use the session id taken from the token rather
	 * than the container id. The DB write is skipped while DBHelper.isDBActive() is false, but the
	 * session is still cached.
	 */
	public synchronized boolean addUserSessionByGui(String token, HttpSession session, UserInfo userInfo, String accessMethod, String ipAddress) throws Exception{
		try {
			String sessionId = WebServiceHelper.extractSessionIdFromToken(token);
			if(DBHelper.isDBActive() && userInfo != null && session != null){
				String userName = userInfo.getUsername();
				String email = userInfo.getEmail();
				String accessType = accessMethod;
				Role[] roleArray = userInfo.getRoles();
				StringBuilder roles = new StringBuilder("");
				
				if(roleArray != null && roleArray.length > 0){
					for(Role role : roleArray){
						if(!roles.toString().equals("")){
							roles.append(", ").append(role.getName());
						}else{
							roles.append(role.getName());
						}
					}
				}
			    
				// The token's session id is passed explicitly, while the login and last-activity
				// times still come from the HttpSession.
				storeUserSession(sessionId, userName, email, roles, ipAddress, session, accessType, null ,session.getCreationTime(), session.getLastAccessedTime());
			}
			if (session != null) {
				// The cache key is the token-derived id; the debug line logs session.getId(),
				// which can differ from it.
				map.put(sessionId, session);
				logger.debug(String.format("Add session <%s> into cache", session.getId()));
			}
			return true;
		} catch (Exception e) {
			logger.error(e);
			return false;
		}
	}
	
	/**
	 * Picks the client address in a fixed order. A non-empty $WSRA header wins outright. Otherwise
	 * x-forwarded-for is used unless its value contains the text "null", and failing that the
	 * socket's remote address. A comma-separated forwarded chain is returned whole, not split.
	 */
	public String getRemoteIP(HttpServletRequest request){
		String ipAddress = "";
		if(request.getHeader("$WSRA")!=null && !"".equals(request.getHeader("$WSRA"))){
			ipAddress =	request.getHeader("$WSRA");
			return ipAddress;
		}else if(request.getHeader("x-forwarded-for") != null){
			// Any forwarded value containing "null" falls back to the socket address.
			if(request.getHeader("x-forwarded-for").contains("null")){
				ipAddress = request.getRemoteAddr();
			}else{
				ipAddress = request.getHeader("x-forwarded-for");
			}
            
		}else{
			ipAddress = request.getRemoteAddr();
		}		
	
		return ipAddress;
	}

	/**
	 * This method is used for store or update the session for <b>SDK</b>, it will add / update the session according to the login user.
	 * 
	 * @param session, the user login session
	 * @param userInfo
	 * @param accessMethod, the web access method
	 * @param ip, the client IP address
	 */
	public synchronized boolean addUserSessionBySDK(HttpSession session, UserInfo userInfo, String accessMethod, String ip) throws Exception{
		try {
			if (session != null) {
				map.put(session.getId(), session);
			}
		
			if(userInfo != null && session != null){
				String userName = userInfo.getUsername();
				String email = userInfo.getEmail();
				String ipAddress = ip;
				String accessType = accessMethod;
				Role[] roleArray = userInfo.getRoles();
				StringBuilder roles = new StringBuilder("");
				
				if(roleArray != null && roleArray.length > 0){
					for(Role role : roleArray){
						if(!roles.toString().equals("")){
							roles.append(", ").append(role.getName());
						}else{
							roles.append(role.getName());
						}
					}
				}
				storeUserSession(userName, email, roles, ipAddress, session, accessType, null);
			}
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}
	
	/**
	 * This method is used for store the session, it will add the current session into the database.
	 * 
	 * @param userName, the login user
	 * @param email, the user e-mail
	 * @param roles, the user roles
	 * @param ipAddress, the client IP address
	 * @param session, the user login session
	 * @param accessType, the web access method
	 * @param acceptLanguage, the client language
	 * @throws Exception
	 */
	private synchronized void storeUserSession(String userName, String email, StringBuilder roles, String ipAddress,  HttpSession session,  String accessType, String acceptLanguage) throws Exception{
		// Uses the container session id and the session's own creation and last-access times, so a
		// non-null session is required here.
		storeUserSession(session.getId(), userName, email, roles, ipAddress, session, accessType, acceptLanguage, session.getCreationTime(), session.getLastAccessedTime());
	}
	
	/**
	 * Builds the session record, writes it to the live table only if its id is absent, and for
	 * "IPhone" or "Android" access refreshes the notification registration table. With tracking on
	 * it also appends a login history row. Exceptions from the DB steps are logged here, not
	 * rethrown.
	 */
	private synchronized void storeUserSession(String sessionId, String userName, String email, StringBuilder roles, String ipAddress,  HttpSession session,  String accessType, String acceptLanguage, long loginTime, long lastActiveTime) throws Exception{
	
		// Runs outside the try, so a failure while building the record, such as resolving the
		// local host, reaches the caller instead of being logged here.
		UserSessions userSession = constructUserSessionObject(sessionId, userName, email, roles, ipAddress, session, accessType, acceptLanguage, loginTime, lastActiveTime,isTrackUserSession());
    	Connection conn = null; 
		try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
            conn = dataSource.getConnection();
            // isTrackUserSession rereads the configuration on every call; the record, the
            // live-table insert and the history step each ask separately.
            storeToLiveSessionsTable(conn, userSession, isTrackUserSession());
            // Exact, case-sensitive match. A null accessType throws here, after the live row is
            // written, and the catch below logs it.
            if(accessType.equals("IPhone")||accessType.equals("Android")){
                updateClientNotificationRegistrationTable(conn, userSession);
            }
            
            if (isTrackUserSession()) {
            	storeToSessionHistoryTableLoginEvent(conn, userSession);
            }
            
    	} catch (Exception ex) {
    		logger.error(ex.getMessage(), ex);
    	} finally {
    		// The connection is released whether or not a step failed.
    		DBHelper.freeDBResource(conn, null, null);
    	}
	}

	/**
	 * Appends a "login" event row on the caller's connection. The 17 placeholders are bound in
	 * column order, log-out GMT and stamp are set to 0 and null, and the event time equals the
	 * login time.
	 */
	private void storeToSessionHistoryTableLoginEvent(Connection conn, UserSessions userSession) throws SQLException {
		
		StringBuilder addHistoryDataSql = new StringBuilder("INSERT INTO PAC_USERS_SESSIONS_HISTORY " +
				"(TIME_STAMP_GMT,SESSION_ID,USER_NAME,LOG_IN_TIME_GMT,LOG_IN_TIME_STAMP,ACCESS_METHOD ,ROLES,USER_GROUPS,");
		addHistoryDataSql.append("IP_ADDRESS,EMAIL,LAST_ACTIVITY_TIME_GMT,LAST_ACTIVITY_TIME_STAMP,LOG_OUT_TIME_GMT,LOG_OUT_TIME_STAMP,EVENT_TIME_GMT,EVENT_TIME_STAMP,EVENT_TYPE) ");
		addHistoryDataSql.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		
		PreparedStatement pStmt = conn.prepareStatement(addHistoryDataSql.toString());
		int j = 1;
		
		// Write time for TIME_STAMP_GMT, separate from the event time copied from the record.
		long gmtTime = System.currentTimeMillis();
		
		pStmt.setLong(j++, gmtTime); // TIME_STAMP_GMT
		pStmt.setString(j++, userSession.getSessionId()); // SESSION_ID
		pStmt.setString(j++, userSession.getUserName());  // USER_NAME
		pStmt.setLong(j++, userSession.getLogInTimeGmt()); // LOG_IN_TIME_GMT
		pStmt.setTimestamp(j++, userSession.getLogInTimeStamp()); // LOG_IN_TIME_STAMP
		pStmt.setString(j++, userSession.getAccessMethod());  // ACCESS_METHOD
		pStmt.setString(j++, userSession.getRoles());  // ROLES
		pStmt.setString(j++, userSession.getUserGroups());  // USER_GROUPS
		pStmt.setString(j++, userSession.getIpAddress());  // IP_ADDRESS
		pStmt.setString(j++, userSession.getEmail());  // EMAIL
		pStmt.setLong(j++, userSession.getLastActivityTimeGmt());  // LAST_ACTIVITY_TIME_GMT
		pStmt.setTimestamp(j++, userSession.getLastActivityTimeStamp());  // LAST_ACTIVITY_TIME_STAMP
		pStmt.setLong(j++, 0);  // LOG_OUT_TIME_GMT
		pStmt.setTimestamp(j++, null);  // LOG_OUT_TIME_STAMP
		pStmt.setLong(j++, userSession.getLogInTimeGmt()); // EVENT_TIME_GMT
		pStmt.setTimestamp(j++, userSession.getLogInTimeStamp());  // EVENT_TIME_STAMP
		pStmt.setString(j++, "login"); // EVENT_TYPE
		
		pStmt.executeUpdate();
	}
	
	/**
	 * Writes a logout-type history row by copying columns from the matching live rows with INSERT
	 * ... SELECT, so it must run before those rows are deleted. A null or empty sessionId selects
	 * every row whose SERVER_HOSTNAME is this machine's canonical host name, giving one history
	 * row per live row.
	 */
	private static void storeToSessionHistoryTableLogoutEvent(Connection conn, String sessionId, String event) throws SQLException, UnknownHostException {
		
		PreparedStatement pStmt = null;
		long logoutTimeGmt = System.currentTimeMillis();
		Timestamp logoutTime = new Timestamp(logoutTimeGmt);
		StringBuilder sqlsInsert = new StringBuilder("INSERT INTO PAC_USERS_SESSIONS_HISTORY " +
				"(TIME_STAMP_GMT,SESSION_ID,USER_NAME,LOG_IN_TIME_GMT,LOG_IN_TIME_STAMP,ACCESS_METHOD ,ROLES,");
		sqlsInsert.append("USER_GROUPS,IP_ADDRESS,EMAIL,LAST_ACTIVITY_TIME_GMT,LAST_ACTIVITY_TIME_STAMP,LOG_OUT_TIME_GMT,LOG_OUT_TIME_STAMP,EVENT_TIME_GMT,EVENT_TIME_STAMP,EVENT_TYPE)");
		sqlsInsert.append(" SELECT ?,SESSION_ID,USER_NAME,LOG_IN_TIME_GMT,LOG_IN_TIME_STAMP,ACCESS_METHOD ,ROLES,USER_GROUPS,");
		// The logout time in milliseconds is placed in the SQL text as a number for
		// LOG_OUT_TIME_GMT, and again below for EVENT_TIME_GMT; only the stamps and the event type
		// are bound.
		sqlsInsert.append(" IP_ADDRESS,EMAIL,LAST_ACTIVITY_TIME_GMT,LAST_ACTIVITY_TIME_STAMP "  ).append(",").append(logoutTimeGmt).append(",").append("?").append(",");
		sqlsInsert.append(logoutTimeGmt).append(",").append("?"); 
		sqlsInsert.append(",").append("?"); 
		sqlsInsert.append(" FROM PAC_USERS_SESSIONS ");
		String conditionValue;
		if(StringUtils.isNotEmpty(sessionId)){
			sqlsInsert.append("where SESSION_ID=?");
			conditionValue = sessionId;
		}else{
			String serverHostName = InetAddress.getLocalHost().getCanonicalHostName(); 
			sqlsInsert.append("where SERVER_HOSTNAME=?");
			conditionValue = serverHostName;
		}
		pStmt = conn.prepareStatement(sqlsInsert.toString());
		
		// Placeholder order follows the SQL text: the write time, LOG_OUT_TIME_STAMP,
		// EVENT_TIME_STAMP, EVENT_TYPE, then the WHERE value.
		pStmt.setLong(1, System.currentTimeMillis());
		pStmt.setTimestamp(2, logoutTime);
		pStmt.setTimestamp(3, logoutTime);
		// A null or empty event is recorded as "logout", which is what removeUserSessions(null,
		// null) produces.
		pStmt.setString(4, StringUtils.isEmpty(event) ? EVENT_LOGOUT : event);
		pStmt.setString(5, conditionValue);
		
		// An insert failure is logged here and not rethrown, so the caller still goes on to delete
		// the live rows.
		try {
			pStmt.executeUpdate();
		} catch (SQLException sql) {
			logger.error(sql.getMessage(), sql);
		} finally {
			DBHelper.freeDBResource(null, pStmt, null);
		}	
	}

	/**
	 * Inserts the session into the live sessions table unless it is already there.
	 * @param conn
	 * @param userSession
	 * @param trackSessions
	 * @throws SQLException
	 */
	private void storeToLiveSessionsTable(Connection conn,
			UserSessions userSession, boolean trackSessions) throws SQLException {
    	
		// Checks for the id first. A session id already present is logged and left unchanged, so
		// adding a session again never overwrites its stored user or times.
		String sql = " SELECT SESSION_ID FROM PAC_USERS_SESSIONS WHERE SESSION_ID=?";
    	PreparedStatement pStmt = null;
        ResultSet res = null;
        try {           	
            pStmt = conn.prepareStatement(sql);
            
            pStmt.setString(1, userSession.getSessionId());
            
            res = pStmt.executeQuery();
            
            boolean sessionIdAlreadyExisting = false;
                        
            if (res.next()) {
            	if(res.getString("SESSION_ID")!=null){
            		sessionIdAlreadyExisting = true;
            	}
            }			
            
            // The lookup statement is closed before the variable is reused for the insert; the
            // result set is released in finally.
            pStmt.close();
			
            if (sessionIdAlreadyExisting) {
            	logger.error("Session Id already exists in the DB. Ignoring adding a new entry");
            } else {
				String addSessionSqlsTrackingDisabled = "INSERT INTO PAC_USERS_SESSIONS(SESSION_ID,USER_NAME,ACCESS_METHOD,SERVER_ROUTE,SERVER_HOSTNAME,MAP_USER_NAME) VALUES(?,?,?,?,?,?)";
				String addSessionSqlsTrackingEnabled = "INSERT INTO PAC_USERS_SESSIONS(SESSION_ID,USER_NAME,ACCESS_METHOD,SERVER_ROUTE,SERVER_HOSTNAME,MAP_USER_NAME,LOG_IN_TIME_GMT," +
						"LOG_IN_TIME_STAMP,ROLES,USER_GROUPS,IP_ADDRESS,EMAIL, LAST_ACTIVITY_TIME_GMT,LAST_ACTIVITY_TIME_STAMP, WS_LOGIN_TYPE) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				// With tracking off only the six identity columns are written. With tracking on,
				// fifteen are written, including times, roles, groups, IP, email, and a null
				// WS_LOGIN_TYPE.
				String addSessionSQL = trackSessions ? addSessionSqlsTrackingEnabled
						: addSessionSqlsTrackingDisabled;
				
	            // Autocommit makes the insert take effect without an explicit commit.
	            conn.setAutoCommit(true);
	            
	        	pStmt = conn.prepareStatement(addSessionSQL);
	        	
	        	
	            int i = 1;	
	            pStmt.setString(i++, userSession.getSessionId());
	            pStmt.setString(i++, userSession.getUserName());
	            pStmt.setString(i++, userSession.getAccessMethod());
	            // Route of the form scheme, server IP and port, assembled in
	            // constructUserSessionObject.
	            pStmt.setString(i++, userSession.getServerRoute());
	            pStmt.setString(i++, userSession.getServerName());
	            // Null unless an account mapping file is configured.
	            pStmt.setString(i++, userSession.getMappingUser());
	            
	            if (trackSessions) {
	            	pStmt.setLong(i++, userSession.getLogInTimeGmt());
					pStmt.setTimestamp(i++, userSession.getLogInTimeStamp());
					pStmt.setString(i++, userSession.getRoles());
					pStmt.setString(i++, userSession.getUserGroups());
					pStmt.setString(i++, userSession.getIpAddress());
					pStmt.setString(i++, userSession.getEmail());
					pStmt.setLong(i++, userSession.getLastActivityTimeGmt());
					pStmt.setTimestamp(i++, userSession.getLastActivityTimeStamp());
					pStmt.setString(i++, null);
	            }
				pStmt.executeUpdate();
            }
        } finally {
        	DBHelper.freeDBResource(null, pStmt, res);
        }
	}
	
	/**
	 * Builds the session record that is stored in the DB.
	 * @return the session record
	 * @throws Exception
	 */
	private UserSessions constructUserSessionObject(String sessionId, String userName, String email, StringBuilder roles, String ipAddress,  HttpSession session,  String accessType, String acceptLanguage, long loginTime, long lastActiveTime, boolean trackUserSessions) throws Exception {
		// With a mapping file, USER_NAME holds the original account from AccountMappingUtil and
		// the login name goes to the mapping user. Without one, the login name is stored and the
		// mapping user stays null.
		UserSessions userSessions = new UserSessions();
		Timestamp logInTimeStamp = new Timestamp(loginTime);
		Timestamp lastActiveTimeStamp = new Timestamp(lastActiveTime);
		boolean hasMappingFile = false;
		if(AccountMappingUtil.getInstance().isConfiguredMappingFile()){
            userSessions.setUserName(AccountMappingUtil.getInstance().getOriginalUser(userName));
            hasMappingFile = true;
        }else{
            userSessions.setUserName(userName);
        }
		// Values come from the local host, so each server writes its own address and name;
		// SERVER_HOSTNAME is what host-wide removal matches on.
		String serverIP = InetAddress.getLocalHost().getHostAddress();
		String serverHostName = InetAddress.getLocalHost().getCanonicalHostName(); 
		String httpPort = System.getProperty("default.http.port");
		String httpsPort = System.getProperty("default.https.port");
		String port = httpPort;
		if(httpMode.equalsIgnoreCase("https://")){
			port = httpsPort;
		}
		String serverRoute = httpMode + serverIP + ":" + port;
        userSessions.setSessionId(sessionId);
        userSessions.setAccessMethod(accessType);
        userSessions.setServerName(serverHostName);
        userSessions.setServerRoute(serverRoute);
        userSessions.setAcceptLanguage(acceptLanguage);
        if(hasMappingFile){
        	userSessions.setMappingUser(userName);
        }
        // The remaining fields are filled only with tracking on, and only the tracking-enabled
        // insert reads them.
        if(trackUserSessions){
            
	        userSessions.setEmail(email);
	        userSessions.setIpAddress(ipAddress);
	        userSessions.setLastActivityTimeGmt(lastActiveTime);
	        userSessions.setLastActivityTimeStamp(lastActiveTimeStamp);
	        userSessions.setLogInTimeGmt(loginTime);
	        userSessions.setLogInTimeStamp(logInTimeStamp);
	        userSessions.setRoles(roles.toString());        
	        String groupName = null;
	        // Web-service logins pass no session, so their group column stays unset; a failed
	        // group lookup is logged and the record is still returned.
	        if (null != session) {
				try {
					groupName = getUserGroup(userName, session.getServletContext());
					userSessions.setUserGroups(groupName);
				} catch (Exception e) {
					logger.error("Error in retrieving group name from user: " + userName, e);
				}
			}
        }
        
        
		return userSessions;
	}
	/**
	 * This method is used for multiple login
	 * remove the last session of login user
	 * @param token
	 * @throws Exception
	 */
	public void removeLastSession(String token) throws Exception {
		// Deletes only the notification registration row for the token's session id; the live
		// sessions table and the session cache are not touched.
		String sessionId = WebServiceHelper.extractSessionIdFromToken(token);
		Connection conn = null;
		PreparedStatement pStmt = null;
        
        try {
        	if (dataSource == null) {
                dataSource = DataSourceConnection.getInstance().getDataSource();
            }
            conn = dataSource.getConnection();
            String sqlDelete = " DELETE FROM CLIENT_NOTIFICATION_REGISTRATION WHERE SESSION_ID=?";
            pStmt = conn.prepareStatement(" DELETE FROM CLIENT_NOTIFICATION_REGISTRATION WHERE SESSION_ID=?");
            
            pStmt.setString(1, sessionId);
            
            pStmt.executeUpdate();       
            
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        } finally {
        	// Errors are logged and not rethrown, and the connection is released either way.
        	DBHelper.freeDBResource(conn, pStmt, null);
        }
	}
	
	/**
	 * Keeps one registration row per client IP. If a row with this IP exists, its user, access
	 * method, session id and language are overwritten; otherwise a new row is inserted. It runs on
	 * the caller's connection, and storeUserSession calls it only for IPhone and Android access.
	 */
	public static void updateClientNotificationRegistrationTable(Connection conn, UserSessions userSession) throws Exception{
	    //if there is a IP address in table, just update session
	    String querySql = "Select IP_ADDRESS from CLIENT_NOTIFICATION_REGISTRATION where IP_ADDRESS=?";
	    PreparedStatement pStmt = conn.prepareStatement(querySql);
	    pStmt.setString(1, userSession.getIpAddress());
	    ResultSet res = pStmt.executeQuery();
	    
	    if(res.next()){
	        String updateSql = "update CLIENT_NOTIFICATION_REGISTRATION set USER_NAME=?,ACCESS_METHOD=?,SESSION_ID=?,LANGUAGE=? where IP_ADDRESS=?";
	        pStmt = conn.prepareStatement(updateSql);
        
        	pStmt.setString(1, userSession.getUserName()); // USER_NAME
            pStmt.setString(2, userSession.getAccessMethod());  // ACCESS_METHOD
            pStmt.setString(3, userSession.getSessionId());  // SESSION_ID
            pStmt.setString(4, userSession.getAcceptLanguage());  // LANGUAGE
            pStmt.setString(5, userSession.getIpAddress());  // IP_ADDRESS
            
            pStmt.executeUpdate();
            
	    }
	    // otherwise insert a new registration
	    else{
	        StringBuilder addHistoryDataSql = new StringBuilder("INSERT INTO CLIENT_NOTIFICATION_REGISTRATION" +
                " (SESSION_ID,USER_NAME,ACCESS_METHOD,IP_ADDRESS,LANGUAGE) ");
	        addHistoryDataSql.append(" VALUES(?,?,?,?,?)");
	        // Closes the lookup statement before the variable is reused for the insert.
	        if(pStmt != null){
	            pStmt.close();
	        }
	        pStmt = conn.prepareStatement(addHistoryDataSql.toString());
	        
	        pStmt.setString(1, userSession.getSessionId());  // SESSION_ID
	        pStmt.setString(2, userSession.getUserName()); // USER_NAME
	        pStmt.setString(3, userSession.getAccessMethod());  // ACCESS_METHOD
	        pStmt.setString(4, userSession.getIpAddress());  // IP_ADDRESS
	        pStmt.setString(5, userSession.getAcceptLanguage());  // LANGUAGE
	        pStmt.executeUpdate();
	    }
	}
	
	/**
	 * This interface is for WebService
	 * 
	 * @param token
	 * @param userName
	 * @param ipAddress
	 * @param accessMethod
	 * @param acceptLanguage
	 * @throws Exception
	 */
	public boolean addUserSessionByWS(String token, String userName, String ipAddress, String accessMethod, String acceptLanguage) throws Exception{
		try {
			// Joins user, user-role and role on USER_NAME, giving one row per role. Rows (R1, e)
			// and (R2, e) give roles "R1, R2" and email e; a user with no roles keeps empty roles
			// and an empty email.
			StringBuilder getRolesSql = new StringBuilder(" select r.ROLE_NAME,u.USER_EMAIL from PMC_USER u ,PMC_USER_ROLE ur, PMC_ROLE r ");
			getRolesSql.append(" where u.USER_NAME=? ");
			getRolesSql.append(" and u.USER_ID=ur.USER_ID and ur.ROLE_ID=r.ROLE_ID ");
			Connection conn = null;
			PreparedStatement pStmt = null;
	        ResultSet res = null;
	        StringBuilder roles = new StringBuilder("");
	        String email = "";
	        try {
	        	if (dataSource == null) {
	                dataSource = DataSourceConnection.getInstance().getDataSource();
	            }
	            conn = dataSource.getConnection();
	            pStmt = conn.prepareStatement(getRolesSql.toString());
	            pStmt.setString(1, userName);
	            res = pStmt.executeQuery();
	            
	            while(res.next()){
	            	if(roles.toString().equals("")){
	            		roles.append(res.getString(1));
	            	}else{
	            		roles.append(", ").append(res.getString(1));
	            	}
	            	email = res.getString(2);
	            }
	            // No HttpSession exists for this path, so login and last-activity are both the
	            // current time and the group lookup is skipped.
	            storeUserSession(
	    	    			WebServiceHelper.extractSessionIdFromToken(token)
	    	    			, userName
	    	    			, email
	    	    			, roles
	    	    			, ipAddress
	    	    			, null
	    	    			, accessMethod
	    	    			, acceptLanguage
	    	    			, System.currentTimeMillis()
	    	    			, System.currentTimeMillis());
	        }catch (Exception ex) {
	            logger.error(ex.getMessage(), ex);
	            // Inner failures are logged and still answer true; false comes only from the outer
	            // catch.
	            return true;
	        }finally {
	            DBHelper.freeDBResource(conn, pStmt, res);
	        }	
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}
	
	/**
	 * Looks up the userDao and groupUserDao beans in the web application context of the given
	 * servlet context. Group names are joined with ", " and the trailing separator is cut, so
	 * groups G1 and G2 give "G1, G2"; a user with no groups gives null.
	 */
	private String getUserGroup(String userName, ServletContext servletContext) throws Exception{
		StringBuilder groupList = new StringBuilder("");
		String userGroup = null;
		ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(servletContext); 
        UserDaoImpl userDaoImpl = (UserDaoImpl) ctx.getBean("userDao");
        GroupUserDaoImpl groupDaoImpl = (GroupUserDaoImpl)ctx.getBean("groupUserDao");
        User user= userDaoImpl.findByName(userName);
        List<GroupUser> groupUsers = groupDaoImpl.listByUsers(user);
        if(null != groupUsers && !groupUsers.isEmpty()){
        	for(GroupUser groupUser:groupUsers){
        		groupList.append(groupUser.getGroup().getName()+", ");
        	}
        	userGroup = groupList.toString().substring(0, groupList.toString().length()-2);
        }
		return userGroup;
	}
	
	/** 
	 * This interface is called when user logout the GUI
	 * @param session, the login session
	 * @return
	 */
	public synchronized boolean delUserSessionByGui(HttpSession session){
	    // Logout is the default event.
	    return delUserSessionByGui(session, EVENT_LOGOUT);
	}
	/** 
	 * This interface is called when user logout the GUI
	 * @param session, the login session
	 * @return
	 */
	
	public synchronized boolean delUserSessionByGui(HttpSession session, String action){
	    // Uses the container id, so session must not be null here.
	    return delUserSessionByGui(session, session.getId(), action);
	}
	
	public synchronized boolean delUserSessionByGui(HttpSession session, String sessionId, String action){
		// Invalidates the session by default.
		return delUserSessionByGui(session, sessionId, action, true);	
	}
	
	/**
	 * An empty sessionId does nothing and returns false. Only SQLException is caught, so other
	 * exceptions, including one from a null sessionId, reach the caller.
	 */
	public synchronized boolean delUserSessionByGui(HttpSession session, String sessionId, String action, boolean invalidate){
		boolean sessionDeleted = false;
		try {
		    if(!sessionId.equals("")){
                // The cache is cleared under the given id, while the token map is cleared under
                // session.getId(); the two can differ for token logins.
                map.remove(sessionId);    
                // remove the jessionid to token map item	
                if (session != null) {
                	getJsessionIdToACTokenMap().remove(session.getId());
                }
                if(DBHelper.isDBActive()){
                    removeUserSessions(sessionId, action);
                }
                // Invalidation happens after the DB removal; with invalidate false the HttpSession
                // stays valid.
                if(invalidate && session != null){
                    session.invalidate();
                }
                
                // True once the steps ran; the result of removeUserSessions is not consulted.
                sessionDeleted = true;
		    }
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
        }
		return sessionDeleted;
	}
	
	/**
	 * Removes the session of the given web service token as timed out.
	 * @param token
	 * @return
	 */
	public static synchronized boolean delTimeOutUserTokenByWS(String token) throws Exception{
		
		try {
			// An empty token does nothing and returns true. Otherwise the DB records are removed
			// with the timeout event; the session cache is not touched.
			if(StringUtils.isNotEmpty(token)){
				token = WebServiceHelper.extractSessionIdFromToken(token);
				removeUserSessions(token, EVENT_TIMEOUT);	
			}		
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * If the session id is an empty String then all the sessions for this PAC server will be removed from the DB. 
	 * @param sessionId session id to remove. If an empty String then all the sessions for this server will be removed from the DB
	 */
	@SuppressWarnings("resource")
	public static boolean removeUserSessions(String sessionId, String action) throws SQLException {
		
		// When the DB is inactive it returns true without doing anything. Otherwise it writes the
		// history row first, because that insert copies from the live rows, then deletes them. A
		// null or empty sessionId covers every row for this server's host name.
		if (logger.isTraceEnabled()) {
			logger.trace("Start in class UserSessionsManage in method removeUserSessions with parameters: "
				+ "sessionId: [" + sessionId + "] action: "+ action);
		}
		boolean userSessionsRemoved = false; 
    	
    	if (!DBHelper.isDBActive()) {
    		logger.warn("DB is not active. Will ignore deleting from the DB");
    		return true;
    	}
    	
    	Connection conn = null;
    	
        try {
        	if (dataSource == null) {
                dataSource = DataSourceConnection.getInstance().getDataSource();
            }
        	
            conn = dataSource.getConnection();
            
			conn.setAutoCommit(true);
			// Store the logout event in the session history
			if(getInstance().isTrackUserSession()) {
				storeToSessionHistoryTableLogoutEvent(conn, sessionId, action);
			}
			
            removeFromLiveSessionsTable(conn, sessionId);
            
            // Set once both steps return; the delete helper's own false result is not checked.
            userSessionsRemoved = true;
            
        } catch (SQLException e) {
        	logger.error(e.getMessage(), e);
    	} catch (Exception e) {
    		logger.error(e.getMessage(), e);
		} finally {
			DBHelper.freeDBResource(conn, null, null);
		}
        
        return userSessionsRemoved;
	}

	/**
	 * @param sessionId
	 */
	private static boolean removeFromLiveSessionsTable(Connection conn,
			String sessionId) {
		String sqlsDelete;
		PreparedStatement pStmt = null;
        try {
			// The column name comes only from these two literals and the value is bound, so an
			// empty id switches to a host-wide delete on SERVER_HOSTNAME.
			String conditionKey = "SESSION_ID";
			String conditionValue = sessionId;
			if(StringUtils.isEmpty(sessionId)){
				conditionKey =  "SERVER_HOSTNAME";
				conditionValue = InetAddress.getLocalHost().getCanonicalHostName();
			}
			
			sqlsDelete = " DELETE FROM PAC_USERS_SESSIONS WHERE " + conditionKey + "=?";        
            pStmt = conn.prepareStatement(sqlsDelete);    
            pStmt.setString(1, conditionValue);
            pStmt.executeUpdate();
            
        }catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            // Any error is logged and reported as false.
            return false;
        }finally {
            DBHelper.freeDBResource(conn, pStmt, null);
        }
       
		return true;
	}
	
	/**
	 * Removes all the sessions for this PAC server from the DB. 
	 */
	public synchronized boolean removeUserSessions() throws SQLException {
		// Removes every live row for this server and records each as a "logout" event when
		// tracking is on.
		return removeUserSessions(null, null);
	}
	
	public boolean isAdmin(String userName){
		
		// A cached Boolean is returned without a query, including a cached false.
		if(admins.get(userName)!=null && !"".equals(admins.get(userName))){
			if(admins.get(userName).equals(true)){
				return true;
			}else{
				return false;
			}
		}
		
		StringBuffer sqls = new StringBuffer("");
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		boolean isAdmin = false;
		try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
			// Lists the user's role names; the user is an admin if any of them equals the admin
			// role exactly.
			sqls.append("select r.ROLE_NAME as ROLE_NAME from PMC_ROLE r,PMC_USER_ROLE ur,PMC_USER u where r.ROLE_ID=ur.ROLE_ID and u.USER_ID = ur.USER_ID and u.USER_NAME=?");
			pStmt = conn.prepareStatement(sqls.toString());

			int i = 1;
			pStmt.setString(i, userName);
			result = pStmt.executeQuery();
			while (result.next()) {
				if(PAC_ADMIN_ROLE.equals(result.getString("ROLE_NAME"))){
					isAdmin = true;
					break;
				}
			}
		    // Both outcomes are cached; an error returns false without caching, so the next call
		    // queries again.
		    admins.put(userName, isAdmin);
            return isAdmin;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return isAdmin;	
		} finally {
			DBHelper.freeDBResource(conn, pStmt, result);
		}
	}	
	
    /**
     * Rewrites the configuration file with the two limit flags. Lines containing a key are
     * replaced in place, and missing keys are inserted before a marker line by rereading the file.
     * The buffer built by the last pass that ran is written back in UTF-8. Only IOException is
     * turned into false; other exceptions propagate after the streams are closed.
     */
    public synchronized boolean savePropertiesFile(boolean limiteLicense, boolean reserveLicense, boolean mobileUsersLimit) throws Exception{
		
		BufferedReader br = null;
		BufferedReader br2 = null;
		BufferedReader br3 = null;
		OutputStream outputStream =null; 
		try {
			File file = new File(CONF_FILE);
			FileReader fr = new FileReader(file);
			br = new BufferedReader(fr);
			String s = "";
			StringBuilder sb = new StringBuilder("");
			boolean existLicenseLimitParameter = false;
			boolean existMobileUsersLimitParameter = false;
			// First pass: each line whose trimmed text contains a key name is replaced whole by
			// key=value. For example, "  license_limit = no" becomes "license_limit=true" when
			// limiteLicense is true; other lines are copied with a newline added.
			while ((s = SafeCodeHelper.safeReadLine(br)) != null) {
				if (s.trim().contains(LICENSE_LIMIT)) {
						s = s.replace(s, LICENSE_LIMIT +  EQUAL_MARK +   limiteLicense);			
						existLicenseLimitParameter = true;
				}else if(s.trim().contains(MOBILE_CONNECTIONS_LIMIT)){
					s = s.replace(s, MOBILE_CONNECTIONS_LIMIT +  EQUAL_MARK +  mobileUsersLimit);					
					existMobileUsersLimitParameter = true;
				}
				
				sb.append(s);
				sb.append(ENTER_MARK);
			}

			br.close();
			if (!existLicenseLimitParameter) {
				// With no license line found, the file is reread into a fresh buffer. A note line
				// and license_limit=value are inserted before the first line containing the end
				// flag, once only.
				sb = new StringBuilder("");
				FileReader fr2 = new FileReader(file);
				br2 = new BufferedReader(fr2);
				while ((s = SafeCodeHelper.safeReadLine(br2)) != null) {
					if (s.trim().contains(PMC_CONF_END_FLAG)&& !existLicenseLimitParameter) {
						String tmp = s;
						s = s.replace(s, LIMIT_LICENSE_NOTE);
						sb.append(s);
						sb.append(ENTER_MARK);
						sb.append(LICENSE_LIMIT + EQUAL_MARK + limiteLicense);
						sb.append(ENTER_MARK);
						sb.append(tmp);
						sb.append(ENTER_MARK);
						existLicenseLimitParameter = true;
					} else {
						sb.append(s);
						sb.append(ENTER_MARK);
					}
				}
				br2.close();
			}
      		// Still absent means no end-flag line exists, so the same insertion is tried before
      		// the first line containing "###".
      		if (!existLicenseLimitParameter) {
				sb = new StringBuilder("");
				FileReader fr3 = new FileReader(file);
				br3 = new BufferedReader(fr3);
				while ((s = SafeCodeHelper.safeReadLine(br3)) != null) {
					if (s.trim().contains(PMC_CONF_NOTE_FLAG)
							&& !existLicenseLimitParameter) {
						String tmp = s;
						s = s.replace(s, LIMIT_LICENSE_NOTE);
						sb.append(s);
						sb.append(ENTER_MARK);
						sb.append(LICENSE_LIMIT + EQUAL_MARK + limiteLicense);
						sb.append(ENTER_MARK);
						sb.append(tmp);
						sb.append(ENTER_MARK);
						existLicenseLimitParameter = true;
					} else {
						sb.append(s);
						sb.append(ENTER_MARK);
					}
				}
				br3.close();
			}
      		
			// With no mobile line found, the file is reread into a fresh buffer and the note and
			// mobile_connections_limit=value are inserted before the first end-flag line.
			if (!existMobileUsersLimitParameter) {			
				sb = new StringBuilder("");
				FileReader fr2 = new FileReader(file);
				br2 = new BufferedReader(fr2);
				while ((s = SafeCodeHelper.safeReadLine(br2)) != null) {
					if (s.trim().contains(PMC_CONF_END_FLAG) && !existMobileUsersLimitParameter) {
						String tmp = s;
						s = s.replace(s, LIMIT_MOBILESESSIONS_NOTE);
						sb.append(s);
						sb.append(ENTER_MARK);
						sb.append(MOBILE_CONNECTIONS_LIMIT + EQUAL_MARK+ mobileUsersLimit);
						sb.append(ENTER_MARK);
						sb.append(tmp);
						sb.append(ENTER_MARK);
						existMobileUsersLimitParameter = true;
					} else {
						sb.append(s);
						sb.append(ENTER_MARK);
					}
				}
				br2.close();
			}
			if(!existLicenseLimitParameter){
				sb = new StringBuilder("");
				FileReader fr3 = new FileReader(file);
				br3 = new BufferedReader(fr3);
				while ((s = SafeCodeHelper.safeReadLine(br3)) != null) {
					if(s.trim().contains(PMC_CONF_NOTE_FLAG) && !existMobileUsersLimitParameter){					
						String tmp = s;
						s = s.replace(s, LIMIT_MOBILESESSIONS_NOTE);
						sb.append(s);
						sb.append(ENTER_MARK);
						sb.append(MOBILE_CONNECTIONS_LIMIT + EQUAL_MARK+ mobileUsersLimit);
						sb.append(ENTER_MARK);
						sb.append(tmp);
						sb.append(ENTER_MARK);
						existMobileUsersLimitParameter = true;					
					}else {
						sb.append(s);
						sb.append(ENTER_MARK);
					}
				}
				br3.close();
			}
		    // Truncates and overwrites the configuration file with the last buffer built.
		    outputStream = new FileOutputStream(CONF_FILE);
			outputStream.write(sb.toString().getBytes(FILE_ENCODING));	

		} catch (IOException io) {
			logger.error(io.getMessage());
			return false;
		}finally {
			if(outputStream != null){
				outputStream.close();
			}
			if(br != null){
				br.close();
			}
			if(br2 != null){
				br2.close();
			}
			if(br3 != null){
				br3.close();
			}
		}
		return true;
	}	
    
	/**
	 * Call setting properties 
	 */
	private void getSetProperties() throws Exception {

		// Order of loading: license limit, mobile limit, tracking, then reserve license. Reserve
		// license comes from the default factory settings, which are true unless replaced
		// beforehand; the mobile timeout is not loaded here and stays at its default until
		// loadMobileTimeoutProperty runs.
		loadLimitLicenseUsersProperty();
		loadLimitMobileUsersProperty();
		loadLogonTrackingProperty();
		setReserveLicense(getDefaultFactoryLoginSettings().isReserveLicense());
	}
	
	public boolean hasLoginAdmin() {
		StringBuffer sqls = new StringBuffer("");
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
			// Reads ROLES from every live row, across all servers; this column is only filled for
			// sessions stored while tracking was on.
			sqls.append("SELECT  ROLES FROM PAC_USERS_SESSIONS");
			pStmt = conn.prepareStatement(sqls.toString());
			result = pStmt.executeQuery();
			while (result.next()) {
				String roles = result.getString("ROLES");
				String[] role = roles.split(",");
				if(role !=null && role.length>0){
					for(int i=0; i<role.length; i++){
						// Each comma-separated role is trimmed and searched for the admin role
						// name as a substring; the first hit ends the scan with true.
						if(role[i].trim().contains(PAC_ADMIN_ROLE)){
							return true;
						}
					}
				}
			}
			return false;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, result);
		}
	}
	
	public String getRemoteLsfHostProperties() throws Exception{
		// Plain read of the REMOTE_LSF key from the GUI configuration.
		String remoteLsf = GuiHelper.getInstance().getConfigValue(REMOTTE_LSF);
		return remoteLsf;
	}
	
	public String getRemotePacUrl() throws Exception{
		// Plain read of the REMOTE_PAC_URL key from the GUI configuration.
		String remotePacs = GuiHelper.getInstance().getConfigValue(REMOTTE_PAC);
		return remotePacs;
	}
	
	/**
	 * Loads the mobile connections limit flag from the configuration.
	 * @return
	 */
	private boolean loadLimitMobileUsersProperty() throws Exception {
		
		// A missing key gives false. Boolean.parseBoolean accepts only "true" in any case, so
		// "yes" also gives false.
		boolean mobileLimit = false;
		if(GuiHelper.getInstance().getConfigValue(MOBILE_CONNECTIONS_LIMIT)!=null){
			mobileLimit = Boolean.parseBoolean(GuiHelper.getInstance().getConfigValue(MOBILE_CONNECTIONS_LIMIT));
		}
		setLimitMobileConnections(mobileLimit);

		return mobileLimit;
	}
	
	/**
	 * Loads the license limit flag from the configuration; always on for CE.
	 * @return
	 */
	private boolean loadLimitLicenseUsersProperty() throws Exception {
		
		// CE edition always limits, whatever the configuration says; otherwise the key is parsed
		// like the mobile flag and defaults to false.
		boolean licenseLimit = LicenseComplianceUtil.isCEEdition();
		if(!LicenseComplianceUtil.isCEEdition()){
			if(GuiHelper.getInstance().getConfigValue(LICENSE_LIMIT)!=null){
				licenseLimit = Boolean.parseBoolean(GuiHelper.getInstance().getConfigValue(LICENSE_LIMIT));
			}
		}
		
		setLimiteLicense(licenseLimit);
		
		return licenseLimit;
	}


    /**
     * get the expired time of mobile connection
     *
     */
	public int loadMobileTimeoutProperty() throws Exception{
		// Returns the parsed value, or -1 when the key is missing or empty, but stores only
		// positive values. "600" sets 600 seconds, while "0" is returned and the stored timeout is
		// left as it was; non-numeric text throws NumberFormatException to the caller.
		String timeoutStr = GuiHelper.getInstance().getConfigValue(MOBILE_CONNECTION_TIMEOUT);
		int timeout = -1;
		if(timeoutStr!=null && timeoutStr.length()>0){
			timeout = Integer.valueOf(timeoutStr);
		}
		if(timeout>0){
			mobileTimeout 	= timeout;
		}
		return timeout;		
	}
	
	public void saveMobileTimeoutProperty(int timeout) throws Exception{
		
		// Non-positive values are ignored without writing. A positive value is stored, set as a
		// decimal string and written to the configuration file.
		if(timeout>0){
			mobileTimeout 	= timeout;
			Integer tt = mobileTimeout;
			String timeoutStr = tt.toString();
			GuiHelper.getInstance().setConfigValue(MOBILE_CONNECTION_TIMEOUT, timeoutStr);
			GuiHelper.getInstance().writePMCConf();
		}
	}
	
	/**
     * get the boolean value of tracking user sessions
     *    
     */
	public boolean loadLogonTrackingProperty() throws Exception{
		// Only "Y" or "YES", ignoring case, enable tracking, so "true" or "1" turn it off; the
		// result also replaces the field.
		String trackStr = GuiHelper.getInstance().getConfigValue(USER_LOGON_TRACKING);
		boolean track = false;
		if(trackStr!=null && trackStr.length()>0 && (trackStr.equalsIgnoreCase("Y") || trackStr.equalsIgnoreCase("YES"))){
			track = true;
		}
		trackUserSession = track;
		return track;		
	}
	
	public void saveLogonTrackingProperty(boolean track) throws Exception{
		// The field changes before the write; a failed write is logged and rethrown.
		trackUserSession = track;
		String trackStr = track ? "Y" :"N";

		try {
			GuiHelper.getInstance().setConfigValue(USER_LOGON_TRACKING, trackStr);
			GuiHelper.getInstance().writePMCConf(true);
		} catch (Exception e) {
			logger.error("Failed while enabling/disabling session tracking property: ", e);
			throw e;
		}
	}

    /**
     * Method for get the login session by session id from the Map: "map"
     * 
     * @param sessionId, session id
     * @return the HttpSession
     */
	public synchronized HttpSession getSessionInstance(String sessionId){
		// Null gives null; other ids are trimmed before the cache lookup.
		if(sessionId==null){
			return null;
		}
		return map.get(sessionId.trim());
	}
	
	/**
     * Method for get the current virtual license usage
     * 
     * @return the amount of the license used
     */
	public synchronized int getUsedLicenseAmount() {
		// Delegates to the sessions service.
		return this.userSessionsService.getUsedLicenses();
	}	
	
	public synchronized int getUsedLicenseAmount(UserSessionsSummary userSessionsSummary) {
		return this.userSessionsService.getUsedLicenses(userSessionsSummary);
	}	
	
	/**
     * Method for get the current virtual mobile connection usage
     * 
     * @return the amount of the mobile connection used
     */
	public synchronized int getUsedMobileConnectionsAmount() {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class UserSessionsManage in method getUsedMobileConnectionsAmount with parameters: "
					+ this.userSessionsService);
		}

		return this.userSessionsService.getUsedMobileConnections();
	}		
	
	public synchronized int getUsedMobileConnectionsAmount(UserSessionsSummary userSessionsSummary) {
		return this.userSessionsService.getUsedMobileConnections(userSessionsSummary);
	}
	
	/**
     * Method for get default login setting
     * 
     * @return default login setting
     */
	public LoginSettings getDefaultFactoryLoginSettings() {
		// Built once with both limits off, reserve license on, and -1 for the amounts and usage
		// counts.
		if (defaultFactoryLoginSettings == null) {
			defaultFactoryLoginSettings = new LoginSettings();
			defaultFactoryLoginSettings.setLimitLicense(false);
			defaultFactoryLoginSettings.setLicensedAmounts(-1);
			defaultFactoryLoginSettings.setLimitMobileUsers(false);
			defaultFactoryLoginSettings.setPermittedMobileConnections(-1);
			defaultFactoryLoginSettings.setReserveLicense(true);
			defaultFactoryLoginSettings.setUsedLicenses(-1);
			defaultFactoryLoginSettings.setUsedMobileConnections(-1);
		}
		return defaultFactoryLoginSettings;		
	}

    /**
     * Method for get the value stored for a token in the Map: "maps"
     * 
     * @param token
     * @return
     */
	public Object getToken(String token){
		// Null gives null without touching the map.
		if(token==null){
			return null;
		}
		return maps.get(token);
	}

    /**
     * Put token into MAP:"maps"
     * 
     * @param key
     * @param value
     */
	public synchronized void setToken(String key, Object value){	
		maps.put(key, value);
	}	
	
	public boolean isLimiteLicense() {
		try {
			// Reloads the setting first; if reloading fails, the last loaded value is returned.
			loadLimitLicenseUsersProperty();
		} catch (Exception e) {
			logger.error (e.getMessage(), e);
		}
		return limiteLicense;
	}

	public void setLimiteLicense(boolean limiteLicense) {
		this.limiteLicense = limiteLicense;
	}

	public boolean isReserveLicense() {
		return reserveLicense;
	}

	public void setReserveLicense(boolean reserveLicense) {
		this.reserveLicense = reserveLicense;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public Map<String, Object> getAdmins() {
		return admins;
	}

	public void setAdmins(Map<String, Object> admins) {
		this.admins = admins;
	}

	public boolean isLimitMobileConnections() {
		try {
			// Reloads the setting first; if reloading fails, the last loaded value is returned.
			loadLimitMobileUsersProperty();
		} catch (Exception e) {
			logger.error (e.getMessage(), e);
		}
		return limitMobileConnections;
	}

	public void setLimitMobileConnections(boolean limitMobileConnections) {
		this.limitMobileConnections = limitMobileConnections;
	}

	public void setDefaultFactoryLoginSettings(
			LoginSettings defaultFactoryLoginSettings) {
		this.defaultFactoryLoginSettings = defaultFactoryLoginSettings;
	}

	/**
	 * Android or IPhone access, in any case, is checked against the mobile limit; everything else
	 * is checked against the local user license. The limit counts as reached only when the maximum
	 * is positive and no greater than the count in use. For example, a maximum of 10 with 10 in
	 * use gives true, 9 in use gives false, and a maximum of 0 or -1 never blocks.
	 */
	public boolean checkIfLimitHasReached(String accessMethod) throws Exception {
		

		if (logger.isDebugEnabled()) {
			logger.debug("Start in class UserSessionsManage in method checkIfLimitHasReached with parameters: accessMethod: "+ accessMethod);
		}

		boolean limitHasReached = false;
		boolean isAccessMethodMobile = false;
		if (null != accessMethod
				&& (accessMethod.equalsIgnoreCase("Android") || accessMethod
						.equalsIgnoreCase("IPhone"))) {
			isAccessMethodMobile = true;
		}
		LicenseComplianceLoader licenseComplianceLoader = null;
		if (isAccessMethodMobile) {
			if (UserSessionsManage.getInstance().isLimitMobileConnections()) {
				licenseComplianceLoader = new LicenseComplianceLoader();
				int usedMobileSessions = UserSessionsManage.getInstance()
						.getUsedMobileConnectionsAmount();
				int permittedMobileSessions = licenseComplianceLoader
						.getMaxMobileConnections();
				if (permittedMobileSessions > 0 &&  permittedMobileSessions <= usedMobileSessions) {
					limitHasReached = true;
				}
			}
		} else {
			if (UserSessionsManage.getInstance().isLimiteLicense()) {
				licenseComplianceLoader = new LicenseComplianceLoader();
				int usedLicenseAmount = UserSessionsManage.getInstance()
						.getUsedLicenseAmount();

				if (logger.isTraceEnabled()) {
					logger.trace("The used license amount: "
							+ usedLicenseAmount);
				}
				// get the max amount of local pac users allowed by the current
				// license
				int licensedAmount = licenseComplianceLoader.getMaxLocalPacUsers();

				if (logger.isTraceEnabled()) {
					logger.trace("The max local pac users configured: "
							+ licensedAmount);
				}

				if (licensedAmount > 0 && licensedAmount <= usedLicenseAmount) {
					limitHasReached = true;
				}
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("End in class UserSessionsManage in method checkIfLimitHasReached with return: "
					+ "boolean: "+ limitHasReached);
		}

		return limitHasReached;
	}
	
	/**
	 * Builds the service and wires a new DAO into it on first call, then returns the same object.
	 */
	public UserSessionsService getUserSessionsService() {
		if(userSessionsService==null){
			userSessionsService = new UserSessionsServiceImpl();
			UserSessionsDao userSessionsDao = new UserSessionsDaoImpl();
			userSessionsService.setUserSessionsDao(userSessionsDao);
		}
		
		return userSessionsService;
	}

	/**
	 * this method is used if session is killed by admin user
	 * @param token
	 * @return
	 */
	public boolean isKilledByAdmin(String token) {
		// Compares the argument directly with SESSION_ID, without extracting anything from a
		// token. Only the newest history event counts, so a "kill" followed by a later login
		// answers false.
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet res = null;
		try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance()
						.getDataSource();
			}

			conn = dataSource.getConnection();
			conn.setAutoCommit(true);

			pStmt = conn.prepareStatement(
					"SELECT EVENT_TYPE FROM PAC_USERS_SESSIONS_HISTORY WHERE SESSION_ID=? order by EVENT_TIME_GMT desc");
			pStmt.setString(1, token);
			
			res = pStmt.executeQuery();
	         boolean isExisted = false;
	         if(res.next()){
	        	 // Case-insensitive match against "kill"; no history row gives false.
	        	 if(res.getObject(1).toString().equalsIgnoreCase("kill")){
	        		 isExisted = true;
	        	 }
	         }
	         return isExisted;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, res);
		}
	}
	
	public int getMobileTimeout() {
		return mobileTimeout;
	}

	public void setMobileTimeout(int mobileTimeout) {
		this.mobileTimeout = mobileTimeout;
	}
	
	public boolean isTrackUserSession() {
		try {
			// Rereads the configuration on each call; if that fails, the last stored value is
			// returned.
			loadLogonTrackingProperty();
		} catch (Exception e) {
			logger.error(e);
		}
		return trackUserSession;
	}

	public void setTrackUserSession(boolean trackUserSession) {
		this.trackUserSession = trackUserSession;
	}

	/**
	 * Does nothing unless tracking is on. Otherwise it copies each live row's latest activity
	 * time, across all servers, into its LAST_ACTIVITY columns.
	 */
	public void updateSessionActivityTime() {
		if(!isTrackUserSession()){
			return;
		}
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		long lastTime = 0;
		StringBuilder getSessionIdSql = new StringBuilder("SELECT SESSION_ID,ACCESS_METHOD,LAST_ACTIVITY_TIME_GMT FROM PAC_USERS_SESSIONS");
    	try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement(getSessionIdSql.toString());
	        result = pStmt.executeQuery();
	        while(result.next()){
	        	String sessionId = result.getString("SESSION_ID");
	        	String sqlsUpdate = " UPDATE PAC_USERS_SESSIONS SET LAST_ACTIVITY_TIME_GMT=?,LAST_ACTIVITY_TIME_STAMP=? WHERE SESSION_ID=?";
	        	pStmt = conn.prepareStatement(" UPDATE PAC_USERS_SESSIONS SET LAST_ACTIVITY_TIME_GMT=?,LAST_ACTIVITY_TIME_STAMP=? WHERE SESSION_ID=?");
	        	// Browser rows take the last-access time of the cached HttpSession. A row whose
	        	// session is not cached on this server, or whose session throws
	        	// IllegalStateException once invalidated, is skipped.
	        	if("Browser".equals(result.getString("ACCESS_METHOD"))){
	        		HttpSession session = UserSessionsManage.getInstance().getSessionInstance(sessionId); 
	        		if (session != null){
		        		try {
		        			lastTime = session.getLastAccessedTime();
		        		} catch (IllegalStateException ex) {
		        			logger.error("Failed to update session: " + session, ex);
		        			session = null;
		        		}
	        		}
	        		if (null == session){
	        			continue;
	        		}
	        		
	        		pStmt.setLong(1, lastTime);
		        	Timestamp activeTime = new Timestamp(lastTime);
		        	pStmt.setTimestamp(2, activeTime);
		        	pStmt.setString(3, sessionId);
			        pStmt.executeUpdate();
	        	}else{
	        		// Other access methods take the time recorded by WebServiceHelper for that id;
	        		// rows with no recorded time are left unchanged.
	        		if(WebServiceHelper.getWsActivityTime(sessionId)!=null){
	        			pStmt.setLong(1, (Long) WebServiceHelper.getWsActivityTime(sessionId));
			        	Timestamp activeTime = new Timestamp(((Long) WebServiceHelper.getWsActivityTime(sessionId)).longValue());
			        	pStmt.setTimestamp(2, activeTime);
			        	pStmt.setString(3, sessionId);
			        	pStmt.executeUpdate();
	        		}
	        	
	        		if(WebServiceHelper.getWsActivityTime(sessionId)!=null){
	        			pStmt.setLong(1, (Long) WebServiceHelper.getWsActivityTime(sessionId));
			        	Timestamp activeTime = new Timestamp(((Long) WebServiceHelper.getWsActivityTime(sessionId)).longValue());
			        	pStmt.setTimestamp(2, activeTime);
			        	pStmt.setString(3, sessionId);
			        	pStmt.executeUpdate();
	        		}
	        	}
	        	// Closes the update statement prepared for this row.
	        	if(pStmt!=null){
	        		pStmt.close();
	        	}
	        }
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			DBHelper.freeDBResource(conn, pStmt, result);
		}
	}
	
	/**
	 * @param sessionId
	 * @return
	 */
	public UserSessions findBySessionId(String sessionId) {
		
		// Fills only the session id and user name; no row or any error gives null.
		Connection conn = null; 
    	String sql = " SELECT SESSION_ID,USER_NAME FROM PAC_USERS_SESSIONS WHERE SESSION_ID=?";
    	PreparedStatement pStmt = null;
    	UserSessions userSession = null;
        ResultSet res = null;
		
    	try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
			
            pStmt = conn.prepareStatement(sql);
            
            pStmt.setString(1, sessionId);
            
            res = pStmt.executeQuery();
            
            if (res.next()) {
            	String userName = res.getString("USER_NAME");
            	userSession = new UserSessions(sessionId, userName);
            }
            
    	} catch (Exception ex) {
    		logger.error(ex.getMessage(), ex);
    	} finally {
    		DBHelper.freeDBResource(conn, pStmt, res);
    	}
    	
		return userSession; 
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static void setApplicationContext(ApplicationContext applicationContext) {
		UserSessionsManage.applicationContext = applicationContext;
	}
	
	public int getLicenseUsersLimit() {
		// -1 when the license limit is off or an error occurs; otherwise the licensed maximum of
		// local users.
		int licenseUsersLimit = -1;
		try {
			if (UserSessionsManage.getInstance().isLimiteLicense()) {
				LicenseComplianceLoader licenseComplianceLoader = new LicenseComplianceLoader();
				licenseUsersLimit = licenseComplianceLoader.getMaxLocalPacUsers();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
			return licenseUsersLimit;
	}

	public int getMobileUsersLimit() {
		// -1 when the mobile limit is off or an error occurs; otherwise the permitted maximum of
		// mobile connections.
		int mobileUsersLimit = -1;
		try {
			if (UserSessionsManage.getInstance().isLimitMobileConnections()) {
				LicenseComplianceLoader licenseComplianceLoader = new LicenseComplianceLoader();
				mobileUsersLimit = licenseComplianceLoader
						.getMaxMobileConnections();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return mobileUsersLimit;
	}

	public boolean logoutSessions(String[] sessionIds) {
		// True when the service reports no failed ids; CollectionUtils.isEmpty also treats a null
		// list as empty.
		List<String> sessionFailedIDs = userSessionsService.logoutSessions(sessionIds);
		return CollectionUtils.isEmpty(sessionFailedIDs);
	}
	
	/**
	 * @return the jsessionIdToACTokenMap
	 */
	public Map<String, String> getJsessionIdToACTokenMap() {
		// Hands out the live map rather than a copy.
		return jsessionIdToACTokenMap;
	}

	/**
	 * @param jsessionIdToACTokenMap the jsessionIdToACTokenMap to set
	 */
	public void setJsessionIdToACTokenMap(Map<String, String> jsessionIdToACTokenMap) {
		this.jsessionIdToACTokenMap = jsessionIdToACTokenMap;
	}
}
