package com.platform.gui.framework.user.service;

import com.platform.gui.framework.user.model.UserSessions;
import com.platform.gui.framework.user.model.UserSessionsSummary;

import java.util.List;
import java.util.Map;

/**
 * user sessions data access object
 */
public interface UserSessionsDao {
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
	 * @return 在线用户数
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
	 * retrieve current total used licenses
	 * 
	 * @return current used licenses
	 */
	int getUsedLicenses();

	/**
	 * retrieve user sessions by specified user name array
	 * 
	 * @param userNames
	 *            user name array
	 * @return user sessions which matches the condition
	 */
	List<UserSessions> retrieveUserSessionsByUserNames(String[] userNames);

	/**
	 * retrieve user sessions by specified user name/access methods array
	 * 
	 * @param userNames
	 *            user name array
	 * @param accessMethods
	 *            access method array
	 * @return user sessions which matches the condition
	 */
	List<UserSessions> retrieveUserSessionsByUserNamesAndAccessMethods(String[] userNames, String[] accessMethods);

	/**
	 * retrieve the user sessions summary
	 * 
	 * @return user sessions summary information
	 */
	UserSessionsSummary getUserSessionsSummary();
	
	
	   /**
     * 查询所有用户列表
     * 
     * @return 当前在线用户列表的List集合
     */
    List<UserSessions> getAllUserSessionsList();
}
