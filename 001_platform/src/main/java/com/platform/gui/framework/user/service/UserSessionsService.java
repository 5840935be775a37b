package com.platform.gui.framework.user.service;

import com.platform.gui.framework.user.model.UserSessions;
import com.platform.gui.framework.user.model.UserSessionsSummary;
import com.platform.gui.webservice.model.SessionLimitWarnings;

import java.util.List;
import java.util.Map;

/**
 * user sessions service
 */
public interface UserSessionsService {
	/**
	 * 根据查询条件查询用户列表
	 * 
	 * @param paramMap
	 *            查询条件列表
	 * @return 当前在线用户列表的List集合
	 */
	List<UserSessions> getUserSessionsList(Map<String, Object> paramMap);

	/**
	 * 获取数据列表的总数
	 * 
	 * @param paramMap
	 *            查询条件列表
	 * @return total record number
	 */
	int getTotalRecord(Map<String, Object> paramMap);

	/**
	 * retrieve detailed user session information by user name and access
	 * method.
	 * 
	 * Results will be ordered by the specified field
	 * 
	 * @param userName
	 *            user name
	 * @param accessMethod
	 *            access method
	 * @param orderField
	 *            the order column's field
	 * @return user sessions matches the condition
	 */
	List<UserSessions> getUserSessionsDetail(String userName, String accessMethod, String orderField, int start,
			int limit);
	
	  /**
     * 查询所有用户列表
     * 
     * @return 当前在线用户列表的List集合
     */
    List<UserSessions> getAllUserSessionsList();

	/**
	 * log out user's session by user name array
	 * 
	 * @param userNames
	 *            user name array
	 * @return result
	 */
	boolean logOutUsers(String[] userNames);

	/**
	 * log out user's session by user name and access methods array
	 * 
	 * @param userNames
	 *            user name array
	 * @param accessMethods
	 *            access method array
	 * @return result flag
	 */
	boolean logOutUserSessionsByAccessMethods(String[] userNames, String[] accessMethods);

	/**
	 * get used licenses
	 * 
	 * @return used licenses
	 */
	int getUsedLicenses();

	/**
	 * get used licenses from the given user sessions summary
	 * 
	 * @param target
	 *            target user sessions summary information
	 * @return used licenses
	 */
	int getUsedLicenses(UserSessionsSummary target);

	/**
	 * get the user sessions summary
	 * 
	 * @return user sessions summary information
	 */
	UserSessionsSummary getUserSessionsSummary();

	/**
	 * retrieve the used mobile connections
	 * 
	 * @return used mobile connections
	 */
     int getUsedMobileConnections();

	/**
	 * retrieve the used mobile connections on provide user sessions summary
	 * information
	 * 
	 * @param targetSummary
	 *            target user sessions summary information
	 * @return used mobile connections
	 */
	int getUsedMobileConnections(UserSessionsSummary targetSummary);

	/**
	 * retrieve if the session limits was reach
	 * 
	 * @param checkBrowserLimits
	 *            check browser access method or not
	 * @param totalBrowserSessionLimits
	 *            browser session limits
	 * @param checkWSSessions
	 *            check ws session limits or not
	 * @param totalWSSessionLimits
	 *            ws session limits
	 * @return limits warnings
	 */
	SessionLimitWarnings getSessionLimitWarnings(boolean checkBrowserLimits, int totalBrowserSessionLimits,
			boolean checkWSSessions, int totalWSSessionLimits);

	/**
	 * kill user sessions by session ids
	 * 
	 * @param sessionIds
	 *            session ids
	 * @return killed session ids
	 */
	List<String> killSessions(String[] sessionIds);

	/**
	 * logout user sessions by session ids
	 * 
	 * @param sessionIds
	 *            session ids
	 * @return logged-out session ids
	 */
	List<String> logoutSessions(String[] sessionIds);

	/**
	 * end timed-out user session by session ids
	 * 
	 * @param sessionIds
	 *            session ids
	 * @return end-up session ids
	 */
	List<String> endTimedOutSessions(String[] sessionIds);
}
