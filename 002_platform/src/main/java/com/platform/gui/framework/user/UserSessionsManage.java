/*
 * Tracks logged-in user sessions for the browser GUI, the SDK and web-service clients. It keeps an
 * in-memory map from session id to HttpSession and writes one row per session into a live-sessions
 * table, using SQL looked up by key in SqlMapping.properties; when logon tracking is on it also
 * writes login and logout events to a history table. The class is a lazily created singleton. Its
 * constructor wires the session service and loads the limit and tracking flags from the GUI
 * config. The add methods join the user's roles, build a UserSessions object and store it, while
 * the delete methods clear the caches and database rows and record a logout event. It also answers
 * license-limit checks by comparing the session service's counts with the LicenseComplianceLoader
 * maxima, and rewrites the license_limit and mobile_connections_limit keys in pmc.conf.
 */
package com.platform.gui.framework.user;

import com.platform.gui.common.DBHelper;
import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.PropertiesUtil;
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

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class UserSessionsManage {

    /** The logger. */
    private static Logger logger = Logger.getLogger(UserSessionsManage.class);

    /**
     * The singleton is created by initInstance and returned by getInstance. It stays null until
     * the first getInstance call.
     */
    private static UserSessionsManage userSessionsManage = null;
    
    private static final String LICENSE_PARAM_FILENAME = "pmc.conf";
    
    /**
     * This path is resolved once, when the class loads, from the GUI config directory.
     * savePropertiesFile reads this file and overwrites it in place.
     */
    private static final String CONF_FILE = GuiHelper.getInstance().getGuiConfDir() + File.separator + LICENSE_PARAM_FILENAME;
    
    private static final String EQUAL_MARK = "=";
    
    private static final String FILE_ENCODING = "utf-8";
    
    private static final String ENTER_MARK = "\n";
    
    private static final String LICENSE_LIMIT = "license_limit";
    
    private static final String MOBILE_CONNECTIONS_LIMIT = "mobile_connections_limit";
    
    /**
     * This comment line is written into pmc.conf by savePropertiesFile, directly above a
     * license_limit key that it inserts.
     */
    private static final String LIMIT_LICENSE_NOTE = "# whether limit license number";
    
    /**
     * This comment line is written into pmc.conf directly above an inserted
     * mobile_connections_limit key.
     */
    private static final String LIMIT_MOBILESESSIONS_NOTE = "# whether limit license number";
   
    private static final String MOBILE_CONNECTION_TIMEOUT = "MOBILE_CONNECTION_TIMEOUT";
    
    private static final String USER_LOGON_TRACKING = "USER_LOGON_TRACKING";
    
    /**
     * These marker texts locate an insertion point in pmc.conf when a limit key is missing. The
     * end flag is tried first, then the first line containing the note flag.
     */
    private static final String PMC_CONF_END_FLAG = "END OF FILE";
    
    private static final String PMC_CONF_NOTE_FLAG = "###";
    
    /**
     * Holds the live sessions, keyed either by the servlet session id or by the id extracted from
     * a web-service token. It is wrapped as a synchronized map because the add methods put into it
     * without holding the instance lock. getSessionInstance and updateSessionActivityTime read it.
     */
    private Map<String, HttpSession> map;

    /* The map for user SessionID and AC Token. */
    private Map<String, String> jsessionIdToACTokenMap;
    
    /**
     * Holds arbitrary values keyed by token. setToken writes to it and getToken reads from it;
     * nothing else in the class uses it.
     */
    private Map<String, Object> maps;
    
    /**
     * The starting value comes from the edition check. It is overwritten by
     * loadLimitLicenseUsersProperty in the constructor and again on every isLimiteLicense call.
     */
    private boolean limiteLicense = LicenseComplianceUtil.isCEEdition();
    
    /**
     * getSetProperties copies this from the default factory login settings, which set it to true.
     */
    private boolean reserveLicense = true;
    
    /**
     * Refreshed from the mobile_connections_limit config key on every isLimitMobileConnections
     * call.
     */
    private boolean limitMobileConnections = false;
    
    /** the default value is 30 min */
    private int mobileTimeout = 1800;
    
    /** whether or not track the session into database*/ 
    private boolean trackUserSession = false;
    
    
    /**
     * Built on first use by getDefaultFactoryLoginSettings unless a caller injects one through the
     * setter.
     */
    private LoginSettings defaultFactoryLoginSettings;
 
    private UserSessionsServiceImpl userSessionsService;
    
    /**
     * Only setAdmin and the no-argument isAdmin read or write this flag. The per-user check
     * isAdmin(String) uses the admins cache instead.
     */
    private boolean isAdmin = false;
    
    /**
     * Caches the isAdmin(String) result for each user name as a Boolean. A user's entry is
     * computed only once and is reused afterwards.
     */
    private Map<String, Object> admins;
    
    /**
     * isAdmin(String) compares role names to this text exactly. hasLoginAdmin only requires that a
     * role contains it.
     */
    private static final String PAC_ADMIN_ROLE = "Application Center Administrator";
    public static String httpMode = "http://";
    
    /**
     * A connection pool shared by all instance and static methods. getInstance tries to fill it,
     * and every database method retries the lookup when it is still null.
     */
    private static BasicDataSource dataSource = null;
    
    private static final String REMOTTE_LSF = "REMOTE_LSF";
    private static final String REMOTTE_PAC = "REMOTE_PAC_URL";
    
	/**
	 * These event names are passed as the action to removeUserSessions and end up in the history
	 * logout row.
	 */
	public static final String EVENT_LOGOUT = "logout";
	public static final String EVENT_TIMEOUT = "timeout";
    
    /**
     * Every SQL statement in the class is read from this properties file by a key named after the
     * class and method that uses it.
     */
    private static final String SQL_MAPPINGS =
    			GuiHelper.getInstance().getGuiConfDir() + File.separator + "SqlMapping.properties";
    
    /**
     * Only the session map is synchronized. Failures during setup are logged and not rethrown, so
     * the instance is still created, possibly with the field defaults for the limit and tracking
     * flags.
     */
    private UserSessionsManage() {
    	map = Collections.synchronizedMap(new HashMap<String,HttpSession>());
        maps = new HashMap<String, Object>();
        jsessionIdToACTokenMap = new HashMap<String, String>();
        admins = new HashMap<String, Object>();
        try {
            // The service is wired first, because the license counters depend on it. If the wiring
            // throws, getSetProperties is skipped.
            getUserSessionsService();
            getSetProperties();
        } catch (Exception e) {
            logger.error("Exception during initialization of UserSessionsManage: " + e.getMessage(), e);
        }
        
    }
    
    
    /**
     * Return a instance of current singleton class.
     *
     * @return The instance of current singleton class.
     */
    public static UserSessionsManage getInstance() throws Exception {
        // If the data source lookup fails, it is logged only at debug level. The database methods
        // repeat the lookup lazily, so the instance is still built.
        if (userSessionsManage == null) {
            try {
                dataSource = DataSourceConnection.getInstance().getDataSource();
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(e.getMessage());
                }
            }
             
            // The object is created inside a method synchronized on the class.
            initInstance();
        }
        
        return userSessionsManage;
    }
    
    /**
     * singleton model
     */
    private static synchronized void initInstance() throws Exception {
        userSessionsManage = new UserSessionsManage();
    }

    
  
    /**增加某个用户session信息
     * @param request HttpServletRequest
     * @param userInfo UserInfo
     * @param accessMethod String
     * @return boolean
     */
    public  boolean addUserSessionByGui(HttpServletRequest request, UserInfo userInfo, String accessMethod) throws Exception {
    	
        try {
			// getSession() returns the current session or creates a new one. The session is cached
			// under its own id even when userInfo is null.
			HttpSession session = request.getSession();
			if (session != null) {
				map.put(session.getId(), session);
	  		}
			
            if (userInfo != null && session != null) {
            	
                String userName = userInfo.getUsername();
                String email = userInfo.getEmail();
                String ip = getRemoteIP(request);
                String accessType = accessMethod; //"Browser";
                 
                // The role names are joined with ", " in array order; for roles [Admin, User] the
                // string becomes "Admin, User". A null or empty array leaves the string empty.
                Role[] rolearray = userInfo.getRoles();
                StringBuilder role = new StringBuilder("");
                if (rolearray != null && rolearray.length > 0) {
                    for(Role onerole : rolearray) {
                        if (!role.toString().equals("")) {
                            role.append(", " + onerole.getName());
                        } else {
                            role.append(onerole.getName());
                        }
                    }
                }
                
                // The session's own id and its creation and last-access times are used, and the
                // region argument is null.
                storeUserSession(userName, email, role, ip, session, accessType, null);
            }
            
            return true;
        } catch (Exception e) {
            logger.error(e.getMessage());
            return false;
        }
    }

    public boolean addUserSessionByGui(String token, HttpSession session,  UserInfo userInfo, String accessMethod, String ip) throws Exception {
        try {
        	
        	// The database row and the cache key both use the id extracted from the token, not
        	// session.getId(); the log message still prints the servlet session's own id.
        	String sessionId = WebServiceHelper.extractSessionIdFromToken(token);
        	// When the database is not active, the session is only cached and the call reports
        	// success without writing any row.
        	if (!DBHelper.isDBActive()) {
        		if (session != null) {
        			map.put(sessionId, session);
        			logger.debug(String.format("Add session <%s> into cache", session.getId()));
        		}
        		return true;
        	}
        	
			if (userInfo != null && session != null) {
				String userName = userInfo.getUsername();
                String email = userInfo.getEmail();
                String accessType = accessMethod; //"Browser";
                Role[] rolearray = userInfo.getRoles();
                StringBuilder role = new StringBuilder("");
                if (rolearray != null && rolearray.length > 0) {
                    for(Role onerole : rolearray) {
                        if (!role.toString().equals("")) {
                            role.append(", " + onerole.getName());
                        } else {
                            role.append(onerole.getName());
                        }
                    }
                }
                
                // Exceptions while building the session object, such as a failed local-host
                // lookup, escape storeUserSession. They skip the cache put below, so the method
                // returns false. Database errors are caught inside storeUserSession, so the
                // session is still cached after them.
                storeUserSession(sessionId, userName, email, role, ip, session, accessType, null, session.getCreationTime(), session.getLastAccessedTime());
            }
			
			if (session != null) {
				map.put(sessionId, session);
				logger.debug(String.format("Add session <%s> into cache", session.getId()));
	  		}
			
            return true;
        } catch (Exception e) {
        	logger.error(e);
            return false;
        }
    }
    
    public String getRemoteIP(HttpServletRequest request) {
        String ip = null;
        if (request.getHeader("$WSRA") != null && ! "".equals(request.getHeader("$WSRA"))) {//firstly use $WSRA
            ip = request.getHeader("$WSRA");
        } else if (request.getHeader("x-forwarded-for") != null) {
            String ipTmp = request.getHeader("x-forwarded-for");
            if (ipTmp.contains("null")) {
                ip = request.getRemoteAddr();
            } else {
                ip = request.getHeader("x-forwarded-for");
            }
        } else {
            ip = request.getRemoteAddr();
        }
          
        return ip;
    }

    /**add user session
     * @param session HttpSession
     * @param userInfo UserInfo
     * @param accessMethod String
     * @param ip String
     * @return boolean
     */
    public boolean addUserSessionBySDK(HttpSession session, UserInfo userInfo, String accessMethod,
                                       String ip) throws Exception {
        try {
        	// This works like the request-based GUI variant, except that the caller supplies the
        	// IP address and no request is read.
        	if (session != null) {
                map.put(session.getId(), session);
            }
        	
            if (userInfo != null && session != null) {
                String userName = userInfo.getUsername();
                String email = userInfo.getEmail();
                String ip1 = ip;
                String accessType = accessMethod;
                Role[] rolearray = userInfo.getRoles();
                StringBuilder role = new StringBuilder("");
                if (rolearray != null && rolearray.length > 0) {
                    for(Role onerole : rolearray) {
                        if (!role.toString().equals("")) {
                            role.append(", " + onerole.getName());
                        } else {
                            role.append(onerole.getName());
                        }
                    }
                }
                
                storeUserSession(userName, email, role, ip1, session, accessType, null);
            }
            
            return true;
        } catch (Exception e) {
            logger.error(e.getMessage(),e);
            return false;
        }
    }
    

    /**
     * The session's own id and its creation and last-access times are passed on, so the session
     * must be non-null.
     */
    private synchronized void storeUserSession(String userName, String email, StringBuilder role,
                                               String ip, HttpSession session, String accessType, String region) throws Exception{

    	storeUserSession(session.getId(), userName, email, role, ip, session, accessType, region,
						session.getCreationTime(), session.getLastAccessedTime());
    	
    }
   
 
    /**
     * Runs under the instance lock. It builds the session object, inserts the live row, registers
     * mobile clients for notification, and adds a history login row when tracking is on.
     */
    private synchronized void storeUserSession(String sessionId, String userName, String email, StringBuilder role,
            String ip, HttpSession session, String accessType, String acceptLanguage, long loginTime, long lastActiveTime) throws Exception{

		// This call is outside the try, so exceptions from building the object, such as
		// UnknownHostException, reach the caller. Database errors below are only logged.
		UserSessions userSession = constructUserSessionObject(sessionId, userName, email, role,
				  ip,  session,  accessType,  acceptLanguage, loginTime, lastActiveTime, isTrackUserSession());
		
		Connection conn = null;
		try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
			storeToLiveSessionsTable(conn, userSession, isTrackUserSession());
			
			// The equals check is case-sensitive and needs a non-null accessType. Only "IPhone"
			// and "Android" update the notification registration table.
			if (accessType.equals("IPhone") || accessType.equals("Android")) {
				updateClientNotificationRegistrationTable(conn, userSession);
			}
			if (isTrackUserSession()) {
				storeToSessionHistoryTableLoginEvent(conn, userSession);
			}			
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		} finally {
			// The pooled connection is released whether or not the store succeeded.
			DBHelper.freeDBResource(conn, null, null);
		}
	}

    private void storeToSessionHistoryTableLoginEvent(Connection conn, UserSessions userSession) throws SQLException {

		// Seventeen placeholders are bound in the order the mapped SQL expects. The logout-time
		// pair is bound as 0 and null, and the last three carry the login time again and the event
		// name "login".
		String addHistoryDataSql = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
				"com.platform.gui.framework.user.UserSessionsManage.storeToSessionHistoryTableLoginEvent.sql");
		
		PreparedStatement pStmt = conn.prepareStatement(addHistoryDataSql);
		int j = 1;
		long gmtTime = System.currentTimeMillis();
		pStmt.setLong(j++, gmtTime);
		pStmt.setString(j++, userSession.getSessionId());
		pStmt.setString(j++, userSession.getUserName());
		pStmt.setLong(j++, userSession.getLogInTimeGmt());
		pStmt.setTimestamp(j++, userSession.getLogInTimeStamp());
		pStmt.setString(j++, userSession.getAccessMethod());
		pStmt.setString(j++, userSession.getRoles());
		pStmt.setString(j++, userSession.getUserGroups());
		pStmt.setString(j++, userSession.getIpAddress());
		pStmt.setString(j++, userSession.getEmail());
		pStmt.setLong(j++, userSession.getLastActivityTimeGmt());
		pStmt.setTimestamp(j++, userSession.getLastActivityTimeStamp());
		pStmt.setLong(j++, 0l);
		pStmt.setTimestamp(j++, null);
		pStmt.setLong(j++, userSession.getLogInTimeGmt());
		pStmt.setTimestamp(j++, userSession.getLogInTimeStamp());
		pStmt.setString(j++, "login");

		pStmt.executeUpdate();
	}
    
    private static void storeToSessionHistoryTableLogoutEvent(Connection conn,
			String sessionId, String event) throws SQLException,
			UnknownHostException {
    	PreparedStatement pStmt = null;
    	
		// One timestamp is used both in the SQL text and for parameters 2 and 3, so the logout
		// time and event time match.
		long logoutTimeGmt = System.currentTimeMillis();
		Timestamp logoutTime = new Timestamp(logoutTimeGmt);
		
		String sqlsInsert = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
					"com.platform.gui.framework.user.UserSessionsManage.storeToSessionHistoryTableLogoutEvent.sql");

		// The GMT millisecond value is written straight into the SQL text in place of every
		// _logoutTimeGmt_ token.
		sqlsInsert = sqlsInsert.replaceAll("_logoutTimeGmt_", "" + logoutTimeGmt); 
		
		// With a session id the update targets that single session. With a null or empty id it
		// targets every row whose SERVER_HOSTNAME is this machine's canonical name, which is how
		// removeUserSessions() with no arguments logs out all sessions on this host.
		if (null != sessionId && !sessionId.isEmpty()) {
			sqlsInsert = sqlsInsert
					.replace("_WHERE_CAUSE_", "where SESSION_ID=? ");
		} else {
			// When sessionId is empty, we set SERVER_HOSTNAME as the where cause
			String serverHostName = java.net.InetAddress.getLocalHost().getCanonicalHostName();
			sqlsInsert = sqlsInsert
					.replaceAll("_WHERE_CAUSE_",
							"where SERVER_HOSTNAME='" + serverHostName + "' ");
		}
	
		pStmt = conn.prepareStatement(sqlsInsert);
		pStmt.setLong(1, System.currentTimeMillis());
		pStmt.setTimestamp(2, logoutTime);
		pStmt.setTimestamp(3, logoutTime);
		// An empty or null event is recorded as "logout".
		pStmt.setString(4, StringUtils.isEmpty(event) ? "logout" : event);
		// The fifth parameter exists only in the session-id form of the where clause; the
		// host-name form has its value inside the SQL text.
		if (null != sessionId && !sessionId.isEmpty()) {
			pStmt.setString(5, sessionId);
		}
		
		// Execution errors are logged and not thrown, so the caller goes on to delete the live row
		// anyway.
		try {
			pStmt.executeUpdate();
		} catch (SQLException sql) {
			logger.error(sql.getMessage(), sql);
		} finally {
			DBHelper.freeDBResource(null, pStmt, null);
		}

	}
    
    
	private void storeToLiveSessionsTable(Connection conn, UserSessions userSession,
			boolean trackSessions) throws SQLException {
		
		String sql = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
				"com.platform.gui.framework.user.UserSessionsManage.storeToLiveSessionsTable.sql");
		PreparedStatement pStmt = null;
		ResultSet res = null;

		try {
			// The lookup by session id stops a second live row for the same session. A duplicate
			// is logged and skipped without an error.
			pStmt = conn.prepareStatement(sql);
			pStmt.setString(1, userSession.getSessionId());
			
			res = pStmt.executeQuery();
			
			boolean sessionIdAlreadyExisting = res.next() && res.getString("SESSION_ID") != null;

			// The lookup statement is closed here because the variable is reused for the insert,
			// and the finally block frees only the last statement and the result set.
			pStmt.close();

			if (sessionIdAlreadyExisting) {
				logger.error("Session Id already exists in the DB. Ignoring adding a new entry");
			} else {
				
				// Two versions of the insert SQL: the tracking-enabled one also stores login and
				// activity times, roles, groups, IP address and e-mail of the session.
				String addSessionSqlsTrackingDisabled = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
						"com.platform.gui.framework.user.UserSessionsManage.storeToLiveSessionsTable.addSessionSqlsTrackingDisabled");
				String addSessionSqlsTrackingEnabled = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
						"com.platform.gui.framework.user.UserSessionsManage.storeToLiveSessionsTable.addSessionSqlsTrackingEnabled");
				String addSessionSQL = trackSessions ? addSessionSqlsTrackingEnabled : addSessionSqlsTrackingDisabled;
				// Autocommit makes the insert permanent at once, without a separate commit.
				conn.setAutoCommit(true);
				pStmt = conn.prepareStatement(addSessionSQL);
				
				// Six columns are always bound. Tracking adds nine more, so the tracking-enabled
				// SQL must have 15 placeholders and the disabled one 6.
				int i = 1;
				pStmt.setString(i++, userSession.getSessionId());
				pStmt.setString(i++, userSession.getUserName());
				pStmt.setString(i++, userSession.getAccessMethod());
				pStmt.setString(i++, userSession.getServerRoute());
				pStmt.setString(i++, userSession.getServerName());
				pStmt.setString(i++, userSession.getMappingUser());
				// The tracking columns are only filled when session tracking is enabled.
				if (trackSessions) {
					pStmt.setLong(i++, userSession.getLogInTimeGmt());
					pStmt.setTimestamp(i++, userSession.getLogInTimeStamp());
					pStmt.setString(i++, userSession.getRoles());
					pStmt.setString(i++, userSession.getUserGroups());
					pStmt.setString(i++, userSession.getIpAddress());
					pStmt.setString(i++, userSession.getEmail());
					pStmt.setLong(i++, userSession.getLastActivityTimeGmt());
					pStmt.setTimestamp(i++, userSession.getLastActivityTimeStamp());
					// The ninth tracking column is always bound as null.
					pStmt.setString(i++, null);
				}
				pStmt.executeUpdate();
					
			}
		} finally {
			DBHelper.freeDBResource(null, pStmt, res);

		}

	}
	
	private UserSessions constructUserSessionObject(String sessionId,
			String userName, String email, StringBuilder role, String ip,
			HttpSession session, String accessType, String acceptLanguage, long loginTime,
			long lastActiveTime, boolean trackUserSessions) throws Exception {
		
		UserSessions userSessions = new UserSessions();
		Timestamp logInTimeStamp = new Timestamp(loginTime);
		Timestamp lastActiveTimeStamp = new Timestamp(lastActiveTime);
		// With a mapping file configured, the stored user name is the mapped original user and the
		// mapping user holds the name that was passed in. Without a mapping file, the mapping user
		// stays unset.
		boolean hasMappingFile = false;
		if(AccountMappingUtil.getInstance().isConfiguredMappingFile()){
			userSessions.setUserName(AccountMappingUtil.getInstance().getOriginalUser(userName));
			hasMappingFile = true;
		}else{
			userSessions.setUserName(userName);
		}
		String serverIP;

		// getLocalHost can throw UnknownHostException, which propagates through storeUserSession
		// to the add methods.
		serverIP = java.net.InetAddress.getLocalHost().getHostAddress();

		String serverHostName = java.net.InetAddress.getLocalHost()
		.getCanonicalHostName();

		
		String httpPort = System.getProperty("default.http.port");
		String httpsPort = System.getProperty("default.https.port");
		String port = httpPort;
		if (httpMode.equalsIgnoreCase("https://")) {
			port = httpsPort;
		}
		String serverRoute = httpMode + serverIP + ":" + port;

		userSessions.setSessionId(sessionId);
		userSessions.setAccessMethod(accessType);
		userSessions.setServerName(serverHostName);
		userSessions.setServerRoute(serverRoute);
		userSessions.setAcceptLanguage(acceptLanguage);
		if (hasMappingFile) {					
			userSessions.setMappingUser(userName);					
		}	
		// mobile clients always record the ip address
		if (accessType.equals("IPhone") || accessType.equals("Android")) {
			userSessions.setIpAddress(ip);
		}

		if (trackUserSessions) {
			userSessions.setEmail(email);
			userSessions.setIpAddress(ip);
			userSessions.setLastActivityTimeGmt(lastActiveTime);
			userSessions.setLastActivityTimeStamp(lastActiveTimeStamp);
			userSessions.setLogInTimeGmt(loginTime);
			userSessions.setLogInTimeStamp(logInTimeStamp);
			userSessions.setRoles(role.toString());
			String groupName = null;
			// Web-service logins pass no session, so their group column stays unset. Group lookup
			// errors are logged and do not stop the store.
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
     * delete timeouted token from database @param token String
     * @throws Exception 
     */
    public void removeLastSession(String token) throws Exception {
    	// The row is deleted by the session id extracted from the token. Errors are logged, and no
    	// logout history is written here.
    	String sessionId = WebServiceHelper.extractSessionIdFromToken(token);
    	
    	Connection conn = null;
    	PreparedStatement pStmt = null;
		try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();

			String sqlDelete = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
					"com.platform.gui.framework.user.UserSessionsManage.removeLastSession.sqlDelete");
			pStmt = conn.prepareStatement(sqlDelete);
			pStmt.setString(1, sessionId);
			pStmt.executeUpdate();
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		} finally {
			DBHelper.freeDBResource(conn, pStmt, null);
		}

    }

    /**
     * add or update the client notification registration of a mobile session
     * @param conn Connection
     * @param userSession UserSessions
     * @throws Exception 
     */
    public static void updateClientNotificationRegistrationTable(Connection conn, UserSessions userSession ) throws Exception {
    	
        // Registration is keyed by the client's IP address: an existing row is updated with the
        // new user, access method, session and language, and otherwise a new row is inserted. The
        // connection belongs to the caller and is not released here.
        String querySql = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
				"com.platform.gui.framework.user.UserSessionsManage.updateClientNotificationRegistrationTable.querySql");
        PreparedStatement pStmt = conn.prepareStatement(querySql);
        pStmt.setString(1, userSession.getIpAddress());
        ResultSet res = pStmt.executeQuery();
        if (res.next()) {
        	String updateSql = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
					"com.platform.gui.framework.user.UserSessionsManage.updateClientNotificationRegistrationTable.updateSql");
            pStmt = conn.prepareStatement(updateSql);
            pStmt.setString(1, userSession.getUserName());
            pStmt.setString(2, userSession.getAccessMethod());
            pStmt.setString(3, userSession.getSessionId());
            pStmt.setString(4, userSession.getAcceptLanguage());
            pStmt.setString(5, userSession.getIpAddress());
            pStmt.executeUpdate();
        } else {
        	String addHistoryDataSql = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
					"com.platform.gui.framework.user.UserSessionsManage.updateClientNotificationRegistrationTable.addHistoryDataSql");
            // The lookup statement is closed before the variable is reused for the insert.
            if(pStmt != null){
            	pStmt.close();
            }
            pStmt = conn.prepareStatement(addHistoryDataSql.toString());
            pStmt.setString(1, userSession.getSessionId());
            pStmt.setString(2, userSession.getUserName());
            pStmt.setString(3, userSession.getAccessMethod());
            pStmt.setString(4, userSession.getIpAddress());
            pStmt.setString(5, userSession.getAcceptLanguage());
            pStmt.executeUpdate();
        }
    }
    
    /**add Web Services
     * @param token String
     * @param userName String
     * @param ip String
     * @param accessMethod String
     * @param acceptLanguage String
     * @return boolean
     */
    public boolean addUserSessionByWS(String token, String userName, String ip, String accessMethod, String  acceptLanguage) throws Exception {
        try {
           
        	// Each result row carries one role name in column 1 and an email in column 2. Roles
        	// are joined with ", ", and the email of the last row wins; rows (admin, a@x) and
        	// (user, a@x) give "admin, user" and "a@x".
        	String getRolesSql = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
					"com.platform.gui.framework.user.UserSessionsManage.addUserSessionByWS.getRolesSql");
            Connection conn = null;
            PreparedStatement pStmt = null;
            ResultSet res = null;
            StringBuilder role= new StringBuilder("");
            String email = "";
            
            try {
            	if (dataSource == null) {
            		dataSource = DataSourceConnection.getInstance().getDataSource();
            	}
    			conn = dataSource.getConnection();
    			pStmt = conn.prepareStatement(getRolesSql.toString());
                pStmt.setString(1, userName);
                res = pStmt.executeQuery();
                while (res.next()) {
                    if (role.toString().equals("")) {
                        role.append(res.getString(1));
                    } else {
                        role.append(", " + res.getString(1));
                    }
                    email = res.getString(2);
                }
                
                // The session has no HttpSession, so both the login and last-activity times are
                // the current time and no group is looked up.
                storeUserSession(WebServiceHelper.extractSessionIdFromToken(token), userName, email, role, ip, null, accessMethod,
                            acceptLanguage, System.currentTimeMillis(), System.currentTimeMillis());

        	} catch (Exception e) {
        		// Errors in the lookup or the store are logged, and the method still returns true.
        		// Only a failure outside this block, such as reading the SQL mapping, returns
        		// false.
        		logger.error(e.getMessage(), e);
                return true;
        	} finally {
    			DBHelper.freeDBResource(conn, pStmt, res);
    		}
            return true;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        }
    }

    
    /**
     * Get current user's group name
     * 
     * @return The groupname
     * @throws Exception 
     */
    private String getUserGroup(String userName, ServletContext servletContext) throws Exception {
        
    	// The DAOs come from the Spring web context of the given servlet context. Group names are
    	// joined with ", " and the trailing two characters are cut, so groups g1 and g2 give "g1,
    	// g2". A user with no groups yields null.
    	StringBuilder groupList = new StringBuilder("");
        String userGroup = null;
        ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(servletContext);
        UserDaoImpl userDaoImpl = (UserDaoImpl) ctx.getBean("userDao");
        GroupUserDaoImpl groupDaoImpl = (GroupUserDaoImpl) ctx.getBean("groupUserDao");
        
        User user = userDaoImpl.findByName(userName);
        List<GroupUser> groupUsers = groupDaoImpl.listByUsers(user);
        if (null != groupUsers && !groupUsers.isEmpty()) {
            for (GroupUser groupUser : groupUsers) {
                groupList.append( groupUser.getGroup().getName() + ", ");
            }
            userGroup = groupList.toString().substring(0,
                groupList.toString().length() - 2);    
        }

        
        return userGroup;
        
    }
    

    /**delete user intormation
     * @param session HttpSession
     * @return boolean
     */
    public synchronized boolean delUserSessionByGui(HttpSession session) {
        // The overloads chain down: the action defaults to "logout", the id defaults to
        // session.getId(), and invalidation defaults to true.
        return delUserSessionByGui(session,  "logout");
    }
    
    public synchronized boolean delUserSessionByGui(HttpSession session, String action) {
        
    	return delUserSessionByGui(session, session.getId(), action);
    }

    public synchronized boolean delUserSessionByGui(HttpSession session, String sessionId, String action) {
    	
    	return delUserSessionByGui(session, sessionId, action, true);
    }
    
    
    public synchronized boolean delUserSessionByGui(HttpSession session, String sessionId, String action, boolean invalidate) {
    	
    	boolean sessionDeleted = false;
        
        try {
			// sessionId must be non-null; an empty id removes nothing and returns false.
			if (!sessionId.equals("")) {
			    map.remove(sessionId);
			    if (session != null) {
	    		       // The AC token map is keyed by the servlet session id, while the session
	    		       // cache uses the sessionId argument, which can be a token-derived id.
	    		       getJsessionIdToACTokenMap().remove(session.getId());
			    }
				if (DBHelper.isDBActive()) {
					removeUserSessions(sessionId, action);
				}
			
			    if (invalidate) {
			    	// A null session or an already invalidated one throws here. The exception is
			    	// caught and logged, so the deletion still counts as done.
			    	try {
			    		session.invalidate(); 
			    	} catch (Exception e) {
			    		logger.error("Unable to invalidate session, bypassing this step.", e);
			    	}
			    }
			    // This reports success even if the database removal returned false, because that
			    // result is not checked.
			    sessionDeleted = true;
			}
		    
		} catch(SQLException e) {
			logger.error(e.getMessage(), e);
		} 
       return sessionDeleted;
    }

    /**
     * delete timeouted token from database
     * @param token String
     * @throws Exception 
     */
    public static synchronized boolean delTimeOutUserTokenByWS(String token) throws Exception {
        try {
            // An empty token is a no-op that returns true. Otherwise the extracted id is removed
            // with the "timeout" event, and the removal result is ignored.
            if (StringUtils.isNotEmpty(token)) {
            	
            	token = WebServiceHelper.extractSessionIdFromToken(token);
            	
            	removeUserSessions(token, "timeout");
            }
            return true;
        } catch (Exception e) {
        	logger.error(e.getMessage(), e);
            return false;
        }
    }

    
    /**delete user's information from database
     * @return boolean
     */
    public static boolean removeUserSessions(String sessionId, String action) throws SQLException {
	    if (logger.isTraceEnabled()) {
	       	 logger.trace("Start in class UserSessionsManage in method removeUserSessions with parameters: sessionId: [" + sessionId +"] action: " + action);
	    }
	    
	    boolean userSessionsRemoved = false;
	    // When the database is inactive, nothing is removed, but the call still reports true.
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
			
			// The logout history row is written before the live row is deleted. getInstance() is
			// needed because this method is static, and the tracking flag is re-read from the
			// config.
			if (getInstance().isTrackUserSession()) {
				storeToSessionHistoryTableLogoutEvent(conn, sessionId, action);
			}
			
			// true is set regardless of the delete result, because removeFromLiveSessionsTable
			// reports its own errors only through its return value.
			removeFromLiveSessionsTable(conn, sessionId);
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

	private static boolean removeFromLiveSessionsTable(Connection conn,
			String sessionId) {
		
		PreparedStatement pStmt = null;
		try {

			// An empty or null id switches the delete to every row of this host. The _CONDITION_
			// token in the mapped SQL is replaced by the column name, and the value is bound as
			// parameter 1.
			String conditionKey ="SESSION_ID";
			String conditionValue = sessionId;
			
			if (StringUtils.isEmpty(sessionId)) {
				conditionKey = "SERVER_HOSTNAME";
				conditionValue = java.net.InetAddress.getLocalHost().getCanonicalHostName();
			}

			String sqlsDelete = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
				"com.platform.gui.framework.user.UserSessionsManage.removeFromLiveSessionsTable.sqlsDelete")
				.replace("_CONDITION_", conditionKey);

			pStmt = conn.prepareStatement(sqlsDelete);			
			pStmt.setString(1, conditionValue);

			pStmt.executeUpdate();
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			return false;
		} finally {
			DBHelper.freeDBResource(conn, pStmt, null);
		}
		
		return true;
	}
	
	
    public synchronized boolean removeUserSessions() throws SQLException {
    	
    	// Passing null for both arguments removes every live session of this server host and
    	// records them with the default "logout" event.
    	return removeUserSessions(null, null);
    	
    }
    
    
   
    public boolean isAdmin(String userName) {
        // A cached answer is returned without a query. Both true and false are cached, but a query
        // error returns false without caching it.
        if (admins.get(userName) != null && !"".equals(admins.get(userName))) {
            if (admins.get(userName).equals(true)) {
                return true;
            }    
            return false;
        }
        
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet result = null;
        boolean isAdmin = false;
        
        try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
            String sql = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
            			"com.platform.gui.framework.user.UserSessionsManage.isAdmin.sql");
            pStmt = conn.prepareStatement(sql);
            pStmt.setString(1, userName);
            result = pStmt.executeQuery();
            while (result.next()) { 
                // Only an exact match with the administrator role name counts; the loop stops at
                // the first match.
                if (PAC_ADMIN_ROLE.equals(result.getString("ROLE_NAME"))) {
                    isAdmin = true;
                    break;
                }
            }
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
     * modify the license limit and mobile connection limit keys in the conf file
     * @param limiteLicense boolean
     * @param reserveLicense boolean
     * @param mobileUsersLimit boolean
     */
    public synchronized boolean savePropertiesFile(boolean limiteLicense, boolean reserveLicense, boolean mobileUsersLimit) throws Exception {
    
       // The first pass copies the file and replaces every line whose text contains a key with
       // key=value. For example, "license_limit=false" becomes "license_limit=true", and a comment
       // line mentioning the key is replaced too. Later passes run only for missing keys: each
       // rereads the file and inserts the note and the key before the first END OF FILE line, or
       // failing that before the first ### line.
       BufferedReader br = null;
       BufferedReader br2 = null;
       BufferedReader br3 = null;
       OutputStream outputStream = null;
    
       try {
        
            File file = new File(CONF_FILE);
            FileReader fr = new FileReader(file);
            br = new BufferedReader(fr);
            String s = "";
            StringBuilder sb = new StringBuilder("");
            boolean existLicenseLimitParameter = false;
            boolean existMobileUsersLimitParameter = false;
            
            // Reading continues until safeReadLine returns null.
            while ((s = SafeCodeHelper.safeReadLine(br)) != null) {
                
                if (s.trim().contains(LICENSE_LIMIT)) {
                    s = s.replace(s, LICENSE_LIMIT + EQUAL_MARK + limiteLicense);
                    existLicenseLimitParameter = true;
                } else if (s.trim().contains(MOBILE_CONNECTIONS_LIMIT)) {
                    s = s.replace(s, MOBILE_CONNECTIONS_LIMIT + EQUAL_MARK + mobileUsersLimit);
                    existMobileUsersLimitParameter = true;
                }
                
                sb.append(s);
                sb.append(ENTER_MARK);
            }
            
            br.close();
            
            
            if (!existLicenseLimitParameter) {
                sb = new StringBuilder("");
                
                FileReader fr2 = new FileReader(file);
                br2 = new BufferedReader(fr2);
                String tmp;
                while ((s = SafeCodeHelper.safeReadLine(br2)) != null) {
                    if (s.trim().contains(PMC_CONF_END_FLAG) && !existLicenseLimitParameter) {
                        tmp = s;
                        s = s.replace(s, LIMIT_LICENSE_NOTE);
                        sb.append(s);
                        sb.append(ENTER_MARK);
                        sb.append(LICENSE_LIMIT + EQUAL_MARK + limiteLicense);
                        sb.append(ENTER_MARK);
                        sb.append(tmp);
                        sb.append(ENTER_MARK);
                        existLicenseLimitParameter = true;
                        continue;
                    }    
                    sb.append(s);
                    sb.append(ENTER_MARK);
                }
                
                br2.close();
            }
            
            if (!existLicenseLimitParameter) {
                sb = new StringBuilder("");
                
                FileReader fr3 = new FileReader(file);
                br3 = new BufferedReader(fr3);
                String tmp;
                while ((s = SafeCodeHelper.safeReadLine(br3)) != null) {
                    
                    if (s.trim().contains(PMC_CONF_NOTE_FLAG) && !existLicenseLimitParameter) {
                        tmp = s;
                        s = s.replace(s, LIMIT_LICENSE_NOTE);
                        sb.append(s);
                        sb.append(ENTER_MARK);
                        sb.append(LICENSE_LIMIT + EQUAL_MARK + limiteLicense);
                        sb.append(ENTER_MARK);
                        sb.append(tmp);
                        sb.append(ENTER_MARK);
                        existLicenseLimitParameter = true;
                        continue;
                    }    
                    sb.append(s);
                    sb.append(ENTER_MARK);
                }
                
                br3.close();
            }
            
            if (!existMobileUsersLimitParameter) {
                sb = new StringBuilder("");
                
                FileReader fr2 = new FileReader(file);
                br2 = new BufferedReader(fr2);
                String tmp;
                while ((s = SafeCodeHelper.safeReadLine(br2)) != null) {
                    
                    if (s.trim().contains(PMC_CONF_END_FLAG) && !existMobileUsersLimitParameter) {
                        tmp = s;
                        s = s.replace(s, LIMIT_MOBILESESSIONS_NOTE);
                        sb.append(s);
                        sb.append(ENTER_MARK);
                        sb.append(MOBILE_CONNECTIONS_LIMIT + EQUAL_MARK + mobileUsersLimit);
                        sb.append(ENTER_MARK);
                        sb.append(tmp);
                        sb.append(ENTER_MARK);
                        existMobileUsersLimitParameter = true;
                        continue;
                    }
                    
                    sb.append(s);
                    sb.append(ENTER_MARK);
                }
                
                br2.close();
            }
            
            if (!existLicenseLimitParameter) {
                sb = new StringBuilder("");
                
                FileReader fr3 = new FileReader(file);
                br3 = new BufferedReader(fr3);
                String tmp;
                while ((s = SafeCodeHelper.safeReadLine(br3)) != null) {
                    
                    if (s.trim().contains(PMC_CONF_NOTE_FLAG) && !existMobileUsersLimitParameter) {
                        tmp = s;
                        s = s.replace(s, LIMIT_MOBILESESSIONS_NOTE);
                        sb.append(s);
                        sb.append(ENTER_MARK);
                        sb.append(MOBILE_CONNECTIONS_LIMIT + EQUAL_MARK + mobileUsersLimit);
                        sb.append(ENTER_MARK);
                        sb.append(tmp);
                        sb.append(ENTER_MARK);
                        existMobileUsersLimitParameter = true;
                        continue;
                    }
                    
                    sb.append(s);
                    sb.append(ENTER_MARK);
                }
                
                br3.close();
            }
            
        
            // FileOutputStream truncates the file, so the whole rebuilt text is written back as
            // UTF-8.
            outputStream = new FileOutputStream(CONF_FILE);
            outputStream.write(sb.toString().getBytes(FILE_ENCODING));
        
        } catch (IOException io) {
            logger.error(io.getMessage());
            return false;
        } finally {
            if (null != outputStream) {
                outputStream.close();
            }
            
            if (null != br) {
                br.close();
            }

            if (null != br2) {
                br2.close();
            }
            
            if (null != br3) {
                br3.close();
            }
        }
        return true;
    }

    private void getSetProperties() throws Exception {
        // Called once from the constructor, this loads the license limit, mobile limit and
        // tracking flags from the GUI config, then copies reserveLicense from the factory
        // defaults.
        loadLimitLicenseUsersProperty();
        loadLimitMobileUsersProperty();
        loadLogonTrackingProperty();
        setReserveLicense(getDefaultFactoryLoginSettings().isReserveLicense());

    }
    
    /**
     * check if admin privilege exists in DB
     * @return boolean
     */
    public  boolean hasLoginAdmin() {
        Connection conn = null;
        PreparedStatement pStmt = null;
        ResultSet result = null;
        
        try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
            String sqls = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
        			"com.platform.gui.framework.user.UserSessionsManage.hasLoginAdmin.sqls");
            pStmt = conn.prepareStatement(sqls);
            result = pStmt.executeQuery();
            // Each row's ROLES value is split on commas and each part trimmed. The method returns
            // true at the first part that contains the administrator role name, and false when no
            // row matches or on any error.
            while (result.next()) { 
                String roles = result.getString("ROLES");
                String[] role = roles.split(",");
                if (role != null && role.length > 0) {
                    for (int i = 0; i < role.length; i++) {
                        if (role[i].trim().contains(PAC_ADMIN_ROLE)) {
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
    
    /** get REMOTE_LSF from pmc conf file
     * @return String
     */
    public String getRemoteLsfHostProperties() throws Exception {
        String remoteLsf = GuiHelper.getInstance().getConfigValue(REMOTTE_LSF);
        return remoteLsf;
    }
    
    
    /** get REMOTE PAC URL from pmc conf file
     * @return String
     * @throws Exception 
     */
    public String getRemotePacUrl() throws Exception {
        String remotePacs = GuiHelper.getInstance().getConfigValue(REMOTTE_PAC);
        return remotePacs;
    }
    
    
           
    /**
     * load mobile connection limit key from properties file
     * @return boolean
     */
    private boolean loadLimitMobileUsersProperty() throws Exception {
        boolean mobileLimit = false;     
     
        if (GuiHelper.getInstance().getConfigValue(MOBILE_CONNECTIONS_LIMIT) != null) {
            // parseBoolean yields true only for "true" in any case, so any other value, or a
            // missing key, leaves the flag false.
            mobileLimit = Boolean.parseBoolean(GuiHelper.getInstance().getConfigValue(MOBILE_CONNECTIONS_LIMIT));
        }
        
        setLimitMobileConnections(mobileLimit);
        
        return mobileLimit;
        
    }
    
    /**
     * load limit license key from properties file
     * if is CE version notuse the value in property file
     * @return boolean
     */
    private boolean loadLimitLicenseUsersProperty()  throws Exception {
        // On the CE edition the limit is always on and the config key is ignored. Otherwise the
        // key decides, and the default is false.
        boolean licenseLimit = LicenseComplianceUtil.isCEEdition();
        if (!LicenseComplianceUtil.isCEEdition() && GuiHelper.getInstance().getConfigValue(LICENSE_LIMIT) != null) {
                licenseLimit = Boolean.parseBoolean(GuiHelper.getInstance().getConfigValue(LICENSE_LIMIT));
        }
        
        setLimiteLicense(licenseLimit);
        
        return licenseLimit;
        
    }

    
    /**
     * get mobile connection timeout value
     * Note: if not set in PMCconf, will return -1
     * @return int
     */
    public int loadMobileTimeoutProperty()  throws Exception {
        
    	String timeoutStr = GuiHelper.getInstance().getConfigValue(MOBILE_CONNECTION_TIMEOUT);
      		int timeout = -1;
     
        // A missing or empty key returns -1. A non-numeric value throws NumberFormatException to
        // the caller. Only a positive value, such as "600", replaces mobileTimeout, which
        // otherwise stays at its 1800-second default.
        if (timeoutStr != null && timeoutStr.length() > 0) {
        	timeout = Integer.valueOf(timeoutStr);
        } 
           
        if (timeout > 0) {
        	mobileTimeout = timeout;
        }
        
        return timeout;
        
    }
    
    /**
     * Save mobile timeout value to pmc.conf file
     * @param timeout time value to be set; values not greater than 0 are ignored
     */
    public void saveMobileTimeoutProperty(int timeout) throws Exception {
        
    	// Values of zero or below change nothing. A positive value updates the field, the
    	// in-memory config and the pmc.conf file.
    	if (timeout > 0) {
    		mobileTimeout = timeout;
    		Integer tt = mobileTimeout;
    		String timeoutStr = tt.toString();
    		GuiHelper.getInstance().setConfigValue(MOBILE_CONNECTION_TIMEOUT, timeoutStr);
    		GuiHelper.getInstance().writePMCConf();
    		
    	}      
    }
    
    /**
    * get log tracking property value
    * Note: if not set in PMCconf, will return false
    * @return boolean
    */
    public boolean loadLogonTrackingProperty()  throws Exception {
       
    	String trackStr = GuiHelper.getInstance().getConfigValue(USER_LOGON_TRACKING);
       	boolean track = false;
     
        if (trackStr != null && trackStr.length() > 0) {
           	// Only "Y" or "YES", in any case, turn tracking on; every other value, or a missing
           	// key, turns it off.
           	if (trackStr.equalsIgnoreCase("Y") || trackStr.equalsIgnoreCase("YES")) {
           		track= true;
           	}
        } 
           
        trackUserSession = track;
       
        return track;
       
    }
   
    /**
     * Save log tracking property value to pmc.conf file
     * @param track whether user logons are tracked
     */
    public void saveLogonTrackingProperty(boolean track) throws Exception {
       
    	// The field changes before the write, so it keeps the new value even when saving fails and
    	// the exception is rethrown.
    	trackUserSession = track;
    	String trackStr;
    	if (track) {
    		trackStr = "Y";
    	} else {
    		trackStr = "N";
    	}
        
 		try {
			GuiHelper.getInstance().setConfigValue(USER_LOGON_TRACKING, trackStr);
			GuiHelper.getInstance().writePMCConf(true);
			
		} catch (Exception e) {
			logger.error("Failed while enabling/disabling session tracking property: ", e);
			throw e;
		}
    }

    /**
     *
     * @return HttpSession
     */
    public synchronized  HttpSession getSessionInstance(String sessionId) {
        if (sessionId == null) return null;
        // The id is trimmed before lookup, so ids with surrounding whitespace still match.
        return map.get(sessionId.trim());
    }
   
    
   
    /**
     * get used user amount
     * @return int
     */
    public synchronized int getUsedLicenseAmount() {
    	
    	// The counting is delegated to the session service, which is wired in the constructor.
    	return userSessionsService.getUsedLicenses();
    	
    }
    
    
    public synchronized int getUsedLicenseAmount(UserSessionsSummary userSessionsSummary) {

    	return userSessionsService.getUsedLicenses(userSessionsSummary);

    }

    
    /**
     * get used mobile users amount
     * @return int
     */
    public synchronized int getUsedMobileConnectionsAmount() {
        if (logger.isDebugEnabled()) { 
            logger.debug("Start in class UserSessionsManage in method getUsedMobileConnectionsAmount with parameters: " 
        		+ userSessionsService);
        }	
    	return userSessionsService.getUsedMobileConnections();
    
    }
    
   
    
    public synchronized int getUsedMobileConnectionsAmount(UserSessionsSummary userSessionsSummary) {
    	
        return userSessionsService.getUsedMobileConnections(userSessionsSummary);
    
    }

    /**
     * get Factory Login Settings Object
     * @return LoginSettings
     */
    public LoginSettings getDefaultFactoryLoginSettings() {
        if (defaultFactoryLoginSettings == null) {
        	// The factory defaults turn both limits off and set every amount to -1, with
        	// reserveLicense true.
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
     * get user token
     * @param token String
     * @return Object
     */
    public Object getToken(String token) {
        
        if (token == null) {
            return null;
        }
            
        // A null token returns null without touching the map.
        return maps.get(token);
    }

    /**
     * set user token for session
     * @param key String
     * @param value Object
     */
    public synchronized void setToken(String key, Object value) {
        maps.put(key, value);
    }

    public boolean isLimiteLicense() {
        // The flag is reloaded from config on every call. If loading fails, the last loaded value
        // is returned.
        try {
            loadLimitLicenseUsersProperty();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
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
            loadLimitMobileUsersProperty();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return limitMobileConnections;
    }

    public void setLimitMobileConnections(boolean limitMobileConnections) {
        this.limitMobileConnections = limitMobileConnections;
    }

    public void setDefaultFactoryLoginSettings(LoginSettings defaultFactoryLoginSettings) {
        this.defaultFactoryLoginSettings = defaultFactoryLoginSettings;
    }

    
    /**
	 * If the number of users for the corresponding access method has reached the
	 * limit, return true, otherwise return false
	 * 
	 * @param accessMethod
	 *            : accessMethod
	 * @return true if reached limit otherwise false
	 * @throws Exception
	 */

    public boolean checkIfLimitHasReached(String accessMethod) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class UserSessionsManage in method checkIfLimitHasReached with parameters: " 
                + "accessMethod: " + accessMethod);
        }	
        
        boolean limitHasReached = false;
        boolean isAccessMethodMobile = false;
        // Android and IPhone, in any case, are checked against the mobile limit. Every other
        // access method, including null, is checked against the license user limit.
        if (null != accessMethod && (accessMethod.equalsIgnoreCase("Android")     
				|| accessMethod.equalsIgnoreCase("IPhone"))) {
		
			isAccessMethodMobile = true;
		}
        
        LicenseComplianceLoader licenseComplianceLoader = null;
        
		// For mobile access method
		if (isAccessMethodMobile) {
			if (getInstance().isLimitMobileConnections()) {
				licenseComplianceLoader = new LicenseComplianceLoader();
				int usedMobileSessions = getInstance()
						.getUsedMobileConnectionsAmount();
				int permittedMobileSessions = licenseComplianceLoader
						.getMaxMobileConnections();

				// The limit is reached only when a positive maximum is configured and the usage
				// has hit it. With 10 permitted and 10 used the result is true, while a maximum of
				// 0 or below never blocks.
				if (permittedMobileSessions > 0
						&& permittedMobileSessions <= usedMobileSessions) {
					limitHasReached = true;
				}
			}

		} 
        // for browser access method
        else {
            if (getInstance().isLimiteLicense()) {
                	licenseComplianceLoader = new LicenseComplianceLoader();	
                	int usedLicenseAmount = 
						getInstance().getUsedLicenseAmount();
                	logger.trace("The used license amount: " + usedLicenseAmount);
                
                    int licensedAmount = licenseComplianceLoader.getMaxLocalPacUsers();
                    logger.trace("The max local pac users configured: " + licensedAmount);
                
                    if (licensedAmount > 0 && licensedAmount <= usedLicenseAmount) {
                        limitHasReached = true;
                        
				}
                
            }
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("End in class UserSessionsManage in method checkIfLimitHasReached with return: "
            		+ "boolean: " + limitHasReached);
        }
        
        return limitHasReached;
    }
    
    public UserSessionsService getUserSessionsService() {
        // The service and its DAO are created together on first use and reused afterwards.
        if (userSessionsService == null) { 
            userSessionsService = new UserSessionsServiceImpl();
            UserSessionsDao userSessionsDao = new UserSessionsDaoImpl();
            userSessionsService.setUserSessionsDao(userSessionsDao);
        }
        return userSessionsService;
    }
    
    public boolean isKilledByAdmin(String token) {
    	Connection conn = null;
        PreparedStatement pStmt = null;
        // The mapped SQL marks the token with '_TOKEN_'. Each quoted marker becomes a placeholder,
        // and two are bound, so the template must contain exactly two.
        String selToken = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
				"com.platform.gui.framework.user.UserSessionsManage.isKilledByAdmin.selToken").replace("'_TOKEN_'", "?");
        try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();
	        conn.setAutoCommit(true);
	        pStmt = conn.prepareStatement(selToken);
	        pStmt.setString(1, token);
	        pStmt.setString(2, token);
	        ResultSet res = pStmt.executeQuery();
	        if (res.next()) {
	            // A session counts as killed only when the first column of the first row equals
	            // "kill" in any case. No row, or any error, returns false.
	            if (res.getObject(1).toString().equalsIgnoreCase("kill")) {
	                return true;
	            } else {
	                return false;
	            }
	        } else {
	            return false;
	        }
	        
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        } finally {
            DBHelper.freeDBResource(conn, pStmt, null);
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
			// The tracking flag is re-read from config on every call. If loading fails, the
			// previous value is kept.
			loadLogonTrackingProperty();
		} catch(Exception e) {
			logger.error(e);
		}
		return trackUserSession;
	}

	public void setTrackUserSession(boolean trackUserSession) {
		this.trackUserSession = trackUserSession;
	}
	
	/**
	 * update the activity data and last activity time
	 */
	public void updateSessionActivityTime() {
		// Runs only while tracking is on. For each session row returned by the mapped query, the
		// last activity time is refreshed: browser sessions take it from the cached HttpSession,
		// and other clients from the activity time recorded by WebServiceHelper.
		if (!isTrackUserSession()) {
			return;
		}
		
		Connection conn = null;
		PreparedStatement pStmt = null;
		ResultSet result = null;
		long lastTime = 0L;
		String getSessionIdSql = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
				"com.platform.gui.framework.user.UserSessionsManage.updateSessionActivityTime.getSessionIdSql");
		try {
			if (dataSource == null) {
				dataSource = DataSourceConnection.getInstance().getDataSource();
			}
			conn = dataSource.getConnection();

			conn.setAutoCommit(true);
			pStmt = conn.prepareStatement(getSessionIdSql.toString());
			result = pStmt.executeQuery();
			String sessionId;
			while (result.next()) {
				sessionId = result.getString("SESSION_ID");
				String sqlsUpdate = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
					"com.platform.gui.framework.user.UserSessionsManage.updateSessionActivityTime.sqlsUpdate");
				pStmt = conn.prepareStatement(sqlsUpdate);

				if ("Browser".equals(result.getString("ACCESS_METHOD"))) {
					HttpSession session = getInstance().getSessionInstance(
							sessionId);
					if (session != null) {
						try {
							// An invalidated session throws IllegalStateException. It is then
							// treated as missing, and its row is skipped.
							lastTime = session.getLastAccessedTime();
						} catch(IllegalStateException ex) {
							logger.error("Failed to update session: " + session, ex);
							session = null;
						}
					}
					if (null == session) {
						continue;
					}
					pStmt.setLong(1, lastTime);
					Timestamp activeTime = new Timestamp(lastTime);
					pStmt.setTimestamp(2, activeTime);
					pStmt.setString(3, sessionId);
					pStmt.executeUpdate();
				} else {
					// Rows with no recorded web-service activity time are left unchanged.
					if (WebServiceHelper.getWsActivityTime(sessionId) != null) {
						pStmt.setLong(1, (Long) WebServiceHelper.getWsActivityTime(sessionId));
						Timestamp activeTime = new Timestamp(
								((Long) WebServiceHelper.getWsActivityTime(sessionId)).longValue());
						pStmt.setTimestamp(2, activeTime);
						pStmt.setString(3, sessionId);
						pStmt.executeUpdate();
					}
					if (WebServiceHelper.getWsActivityTime(sessionId) != null) {
						pStmt.setLong(1, (Long) WebServiceHelper.getWsActivityTime(sessionId));
						Timestamp activeTime = new Timestamp(
								((Long) WebServiceHelper.getWsActivityTime(sessionId)).longValue());
						pStmt.setTimestamp(2, activeTime);
						pStmt.setString(3, sessionId);
						pStmt.executeUpdate();
					}

				}
				if (null != pStmt) {
					pStmt.close();
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			DBHelper.freeDBResource(conn, pStmt, result);
		}

	}
	
	public UserSessions findBySessionId(String sessionId) {
		Connection conn = null;
		
		String sql = PropertiesUtil.getPropertyVal(SQL_MAPPINGS,
    			"com.platform.gui.framework.user.UserSessionsManage.updateSessionActivityTime.findBySessionId.sql");
      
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

			// Only the session id and user name are filled in. A missing row or any error returns
			// null.
			if (res.next()) { // found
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
	
	public int getLicenseUsersLimit() {
		// -1 is returned when the compliance loader cannot be built or read.
		int licenseUsersLimit = -1;
		try {
			LicenseComplianceLoader licenseComplianceLoader = new LicenseComplianceLoader();	
			licenseUsersLimit = licenseComplianceLoader.getMaxLocalPacUsers();
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return licenseUsersLimit;
	}
	
	public int getMobileUsersLimit() {
		int mobileUsersLimit = -1;
		try {
			LicenseComplianceLoader licenseComplianceLoader = new LicenseComplianceLoader();	
			mobileUsersLimit = licenseComplianceLoader.getMaxMobileConnections();
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return mobileUsersLimit;
	}

	public boolean logoutSessions(String[] sessionIds) {
		List<String> sessionFailedIDs = userSessionsService.logoutSessions(sessionIds);
		
		// Success means the service returned no failed ids, whether as an empty list or as null.
		return CollectionUtils.isEmpty(sessionFailedIDs);
	}

	public Map<String, String> getJsessionIdToACTokenMap() {
		// The live map is returned, so callers' changes, such as removals in delUserSessionByGui,
		// act on this instance's state.
		return jsessionIdToACTokenMap;
	}

	public void setJsessionIdToACTokenMap(Map<String, String> jsessionIdToACTokenMap) {
		this.jsessionIdToACTokenMap = jsessionIdToACTokenMap;
	}

}
