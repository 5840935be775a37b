package com.platform.gui.framework.user.service.impl;

import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.framework.user.model.UserSessions;
import com.platform.gui.framework.user.model.UserSessionsSummary;
import com.platform.gui.framework.user.service.UserSessionsDao;
import com.platform.gui.framework.user.service.UserSessionsService;
import com.platform.gui.webservice.model.SessionLimitWarnings;
import com.platform.gui.webservice.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Implementation service class for the <code> UserSessions </code>
 */
public class UserSessionsServiceImpl implements UserSessionsService {

	private static Logger logger = Logger.getLogger(UserSessionsServiceImpl.class);

	/**
	 * The instance of <code>UserSessionsDao</code>
	 */
	private UserSessionsDao userSessionsDao;

	/**
	 * Get the list of <code>UserSessions</code>
	 * 
	 * @see com.platform.gui.framework.user.service.UserSessionsService#getUserSessionsList(java.util.Map)
	 * 
	 * @param searchCriteria
	 * @return List<UserSessions>
	 */
	@Override
	public List<UserSessions> getUserSessionsList(Map<String, Object> searchCriteria) {
		try {
			// The value is read as a number of minutes and replaced in the map by an
			// epoch-millisecond cutoff. For example, 15 becomes now minus 900000. The caller's map
			// is changed in place.
			if (searchCriteria.get("lastActivityTime") != null && !"".equals(searchCriteria.get("lastActivityTime"))) {
				long currentTime = System.currentTimeMillis();
				long lastActivityTime = currentTime
						- (60 * 1000L * Long.valueOf(String.valueOf(searchCriteria.get("lastActivityTime"))));
				searchCriteria.put("lastActivityTime", lastActivityTime);
			}
		} catch (Exception e) {
			// A value that does not parse is logged and left in the map unchanged, and the query
			// still runs.
			logger.error(e.getMessage(), e);
		}
		// Unlike getTotalRecord, this does not map "Mobile" to the DB access methods, so the two
		// may filter differently for the same criteria.
		return userSessionsDao.getUserSessionsList(searchCriteria);
	}

	/**
	 * Get the total number of <code>UserSessions</code>
	 * 
	 * @see com.platform.gui.framework.user.service.UserSessionsService#getTotalRecord(java.util.Map)
	 * 
	 * @param searchCriteria
	 * @return int
	 */
	@Override
	public int getTotalRecord(Map<String, Object> searchCriteria) {

		// map UI access method to DB access method
		if (searchCriteria.get("accessMethod") != null) {
			// The value must be a String[]; any other type fails this cast. The mapped array
			// replaces the caller's entry in place, so mapping the same map twice is harmless
			// because "Mobile" no longer appears after the first pass.
			String dbAccessMethods[] = mapUIAccessMethodsToDBAccessMethods(
					(String[]) searchCriteria.get("accessMethod"));
			searchCriteria.put("accessMethod", dbAccessMethods);
		}

		// get the count of records
		return userSessionsDao.getTotalRecord(searchCriteria);
	}

	/**
	 * Get the User Sessions details
	 * 
	 * @see com.platform.gui.framework.user.service.UserSessionsService#getUserSessionsDetail(java.lang.String,
	 *      java.lang.String, java.lang.String, int, int)
	 * 
	 * @param userName
	 * @param sortBy
	 * @param orderBy
	 * @param startIndex
	 * @param pageSize
	 * @return List<UserSessions>
	 */
	@Override
	public List<UserSessions> getUserSessionsDetail(String userName, String sortBy, String orderBy,
			int startIndex, int pageSize) {
		return userSessionsDao.getUserSessionsDetail(userName, sortBy, orderBy, startIndex, pageSize);
	}

	public UserSessionsDao getUserSessionsDao() {
		return userSessionsDao;
	}

	public void setUserSessionsDao(UserSessionsDao userSessionsDao) {
		this.userSessionsDao = userSessionsDao;
	}

	/**
	 * Map access methods from UI values to DB ones
	 * 
	 * Note: Mobile access method from UI refers to IPhone and Android access
	 * methods in DB
	 * 
	 * @param uiAccessMethods
	 * @return String[] DB access methods, null if none were given
	 */
	private String[] mapUIAccessMethodsToDBAccessMethods(String[] uiAccessMethods) {

		if (ArrayUtils.isNotEmpty(uiAccessMethods)) {
			List<String> dbAccessMethods = new ArrayList<String>();
			for (String tempUIAccessMethod : uiAccessMethods) {
				if ("Mobile".equals(tempUIAccessMethod)) {
					dbAccessMethods.add("IPhone");
					dbAccessMethods.add("Android");
				} else {
					dbAccessMethods.add(tempUIAccessMethod);
				}
			}
			// The array is sized to the UI input, but toArray allocates a larger one when "Mobile"
			// expands to two entries. For example, {"Mobile","Browser"} gives three DB values.
			String[] dbAccessMethodsArray = new String[uiAccessMethods.length];
			return dbAccessMethods.toArray(dbAccessMethodsArray);

		}

		// A null result makes the DAO queries receive null for the access methods.
		return null;
	}

	/**
	 * End the User Sessions
	 * 
	 * @param sessionsIds
	 * @param accessMethods
	 * @param action
	 *            kill, logout, timeout
	 * @return List<String> list of failed ended sessions. Null or empty if all
	 *         sessions have been ended
	 */
	public List<String> endSession(final String[] sessionsIds, final String[] accessMethods, final String action)
			throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("Start in class UserSessionsServiceImpl in method killSession with parameters: "
					+ "sessionIds: " + sessionsIds + ", accessMethods: " + accessMethods);
		}

		// Stays null when either array is null or empty; otherwise every id starts out as failed
		// and is dropped from the list only once its DB row is removed.
		List<String> failedEndedSessions = null;
		if (ArrayUtils.isNotEmpty(sessionsIds) && ArrayUtils.isNotEmpty(accessMethods)) {
			failedEndedSessions = new ArrayList<String>();
			failedEndedSessions.addAll(Arrays.asList(sessionsIds));
			// Each index pairs sessionsIds[i] with accessMethods[i], so accessMethods must be at
			// least as long as sessionsIds, or the lookup of sessionsIds[i] throws.
			for (int i = 0; i < accessMethods.length; i++) {
				boolean sessionFound = false;
				boolean removeSessionFromDb = false;

				if (accessMethods[i].equals("Browser")) {
					HttpSession session = UserSessionsManage.getInstance().getSessionInstance(sessionsIds[i]);

					if (session != null) {
						sessionFound = true;
						removeSessionFromDb = UserSessionsManage.getInstance().delUserSessionByGui(session,
								sessionsIds[i], action);
						// The GUI removal reported no DB removal, so the row is removed directly
						// for a session that is already gone but still stored.
						if (!removeSessionFromDb) {
							// session already lost,but still in DB
							removeSessionFromDb = UserSessionsManage.removeUserSessions(sessionsIds[i], action);
						}
					}
				} else {
					List<User> userListWebService = (ArrayList<User>) UserSessionsManage.getInstance()
							.getToken("users_list_name");
					if (userListWebService != null) {
						for (User user : userListWebService) {
							String token = user.getToken();
							// Matches when the token merely contains the session id, not only when
							// it equals it; the first user whose token matches is the one removed.
							if (token.contains(sessionsIds[i])) {
								sessionFound = true;
								// The loop breaks right after this removal, so changing the list
								// while iterating it does not reach the next step of the iterator.
								userListWebService.remove(user);
								UserSessionsManage.getInstance().setToken("users_list_name",
										userListWebService);
								removeSessionFromDb = UserSessionsManage.removeUserSessions(sessionsIds[i], action);
								break;
							}
						}
					}
				}

				// A session missing from memory is still cleared from the DB, so a stale row
				// counts as ended when the DB removal succeeds.
				if (!sessionFound) {
					logger.error("Ending session failed. Cannot find session in memory with session ID: ["
							+ sessionsIds[i] + "] . Will remove from DB");
					removeSessionFromDb = UserSessionsManage.removeUserSessions(sessionsIds[i], action);
				}

				if (removeSessionFromDb) {
					// List.remove(Object) drops only the first match, so an id passed twice stays
					// in the result once unless both passes succeed.
					failedEndedSessions.remove(sessionsIds[i]);
				} else {
					logger.error("Ending Session failed for with session ID: [" + sessionsIds[i]
							+ "] and access method: [" + accessMethods[i] + "]");
				}
			}
		}
		return failedEndedSessions;
	}

	/**
	 * Method to log out all sessions of the given users, regardless of access
	 * method.
	 * 
	 * @param userNames
	 * @return boolean true if sessions were found and ending them was
	 *         attempted
	 */
	@Override
	public boolean logOutUsers(String[] userNames) {

		return logOutUserSessionsByAccessMethods(userNames, null);
	}

	/**
	 * method to calculate used licenses.
	 * 
	 * @return integer
	 */
	@Override
	public int getUsedLicenses() {

		UserSessionsSummary userSessionsSummary = getUserSessionsSummary();
		return getUsedLicenses(userSessionsSummary);
	}

	@Override
	public int getUsedLicenses(UserSessionsSummary userSessionsSummary) {
		if (userSessionsSummary == null) {
			userSessionsSummary = getUserSessionsSummary();
		}

		Set<String> activeLicenses = new HashSet<String>();

		// ActiveUserByAccessMethod list contains the names of active users for
		// each access method
		// therefore, the amount of used licensed = number of unique active
		// users. get from activeUsers
		activeLicenses.addAll(userSessionsSummary.getActiveUsersByAccessMethod()
				.get("Web Services"));
		activeLicenses.addAll(
				userSessionsSummary.getActiveUsersByAccessMethod().get("Desktop"));
		activeLicenses.addAll(
				userSessionsSummary.getActiveUsersByAccessMethod().get("Browser"));
		int usedLicenses = activeLicenses.size();
		return usedLicenses;
	}

	/**
	 * method to calculate used Mobile connection.
	 * 
	 * @return integer
	 */
	@Override
	public int getUsedMobileConnections() {
		if (logger.isDebugEnabled()) {
			logger.debug(
					"Start in class UserSessionsServiceImpl in method getUsedMobileConnections with parameters: "
							+ new Object[0]);
		}
		UserSessionsSummary userSessionsSummary = getUserSessionsSummary();

		return getUsedMobileConnections(userSessionsSummary);
	}

	@Override
	public int getUsedMobileConnections(UserSessionsSummary userSessionsSummary) {
		if (userSessionsSummary == null) {
			userSessionsSummary = getUserSessionsSummary();
		}

		// Works because getUserSessionsSummary always puts a "Mobile" entry. Counted by session,
		// not by user.
		int usedMobileConnections = userSessionsSummary.getActiveSessionsByAccessMethod()
				.get("Mobile").size();
		return usedMobileConnections;
	}

	/**
	 * This method will return number of active users and sessions by access
	 * method
	 * 
	 * @return UserSessionsSummary user session information inside summary
	 *         object
	 */
	@Override
	public UserSessionsSummary getUserSessionsSummary() {

		if (logger.isDebugEnabled()) {
			logger.debug("Start in class UserSessionsServiceImpl in method getUserSessionsSummary with parameters: "
					+ userSessionsDao);
		}

		UserSessionsSummary userSessionsSummary = null;

		userSessionsSummary = userSessionsDao.getUserSessionsSummary();

		// combine all access methods related to mobile into one group
		/** <accessMethod,List<activeSession> */
		Map<String, List<String>> activeSessions = userSessionsSummary.getActiveSessionsByAccessMethod();
		// Any "Mobile" entry returned by the DAO is overwritten and rebuilt from the IPhone and
		// Android entries. This changes the summary's own maps.
		activeSessions.put("Mobile", new ArrayList<String>());

		if (activeSessions.get("IPhone") != null) {
			activeSessions.get("Mobile").addAll(activeSessions.get("IPhone"));
		}

		if (activeSessions.get("Android") != null) {
			activeSessions.get("Mobile").addAll(activeSessions.get("Android"));

		}

		/** <accessMethod,Set<activeUser> */
		Map<String, Set<String>> activeUsers = userSessionsSummary.getActiveUsersByAccessMethod();
		// A set, so a user active on both IPhone and Android appears once in "Mobile".
		activeUsers.put("Mobile", new HashSet<String>());

		if (activeUsers.get("IPhone") != null) {
			activeUsers.get("Mobile").addAll(activeUsers.get("IPhone"));

		}

		if (activeUsers.get("Android") != null) {
			activeUsers.get("Mobile").addAll(activeUsers.get("Android"));

		}
		if (logger.isDebugEnabled()) {
			logger.debug("End in class UserSessionsServiceImpl in method getUserSessionsSummary with return: "
					+ "UserSessionsSummary: " + userSessionsSummary);
		}

		return userSessionsSummary;
	}

	/**
	 * Method to log off users based on user names and access methods. The
	 * sessions found are ended with the kill action.
	 * 
	 * @param userNames
	 *            string[]
	 * @param accessMethods
	 *            string[]
	 **/
	@Override
	public boolean logOutUserSessionsByAccessMethods(String[] userNames, String[] accessMethods) {
		boolean sessionLoggedOut = false;

		if (logger.isDebugEnabled()) {
			String userNamesString = "";
			if (ArrayUtils.isNotEmpty(userNames)) {
				userNamesString = StringUtils.join(userNames, ", ");
			}
			String accessMethodsString = "";
			if (ArrayUtils.isNotEmpty(accessMethods)) {
				accessMethodsString = StringUtils.join(accessMethods, ", ");
			}
			logger.debug("Start in class UserSessionsServiceImpl in method logOutUserSessionsByAccessMethod with "
					+ "parameters: userNames: " + userNamesString + ", accessMethods: " + accessMethodsString);
		}

		// Map the access methods for UI(Browser,Desktop,Web Services) to DB
		// value
		accessMethods = mapUIAccessMethodsToDBAccessMethods(accessMethods);

		List<UserSessions> userList = userSessionsDao.retrieveUserSessionsByUserNamesAndAccessMethods(userNames,
				accessMethods);
		try {
			if (userList != null && userList.size() > 0) {

				String[] sessionIdArray = new String[userList.size()];
				String[] accessMethodArray = new String[userList.size()];
				for (int i = 0; i < userList.size(); i++) {
					UserSessions usersession = (UserSessions) userList.get(i);
					sessionIdArray[i] = usersession.getSessionId();
					accessMethodArray[i] = usersession.getAccessMethod();
				}
				// Failures from endSession are not checked; true means only that sessions were
				// found and ending them was tried.
				endSession(sessionIdArray, accessMethodArray, "kill");
				sessionLoggedOut = true;
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("End in class UserSessionsServiceImpl in method logOutUserSessionsByAccessMethod with return: "
					+ "boolean: " + sessionLoggedOut);
		}
		return sessionLoggedOut;
	}

	/**
	 * This method will return all user sessions list from DB
	 * 
	 * @return List<UserSessions> all user sessions
	 */
	@Override
	public List<UserSessions> getAllUserSessionsList() {
		return userSessionsDao.getAllUserSessionsList();
	}

	/**
	 * Method to get license or Mobile connections Limit Warnings &&check the
	 * current used licenses/mobile connections reach total limit.
	 * 
	 * @param isLimitLicense
	 * @param licenseLimit
	 * @param isLimitMobile
	 * @param mobileLimit
	 * @return SessionLimitWarnings msgObject
	 */
	@Override
	public SessionLimitWarnings getSessionLimitWarnings(boolean isLimitLicense, int licenseLimit, boolean isLimitMobile,
			int mobileLimit) {

		SessionLimitWarnings warnings = new SessionLimitWarnings();
		int usedLicenseAmount = getUsedLicenses();
		int usedMobileSessions = getUsedMobileConnections();

		try {
			if (isLimitLicense) {
				String licenseLimitWarning = "";
				// With no used licenses, no license warning is produced even when the limit is 0.
				if (usedLicenseAmount > 0) {

					// Equal means the limit has been reached exactly; below the limit, no message
					// is set.
					if (licenseLimit == usedLicenseAmount) {

						// license defined limit has been reached, no new logins
						// allowed
						if (licenseLimit == 1) {
							licenseLimitWarning = getMessage(
									"pac.userSession.license.reach.message.short.singular");
						} else {
							// licenses have reached the limit: X
							licenseLimitWarning = getMessage("pac.userSession.license.reach.message.short",
									String.valueOf(usedLicenseAmount));
						}
						licenseLimitWarning = licenseLimitWarning + " "
								+ getMessage("pac.userSession.license.limitexceed.message.thirdpart");

					} else if (licenseLimit < usedLicenseAmount) {

						licenseLimitWarning = getMessage("pac.userSession.license.limitexceed.message.firstpart",
								String.valueOf(usedLicenseAmount));

						if (licenseLimit == 1) {
							licenseLimitWarning = licenseLimitWarning + " "
									+ getMessage("pac.userSession.license.limitexceed.message.secondpart.singular",
											String.valueOf(licenseLimit));
						} else {
							licenseLimitWarning = licenseLimitWarning + " "
									+ getMessage("pac.userSession.license.limitexceed.message.secondpart",
											String.valueOf(licenseLimit));
						}
						licenseLimitWarning = licenseLimitWarning + " "
								+ getMessage("pac.userSession.license.limitexceed.message.thirdpart");
					}

					if (licenseLimitWarning.length() > 0) {
						warnings.setLicense(licenseLimitWarning);
					}
				}
			}

			if (isLimitMobile) {

				String mobileSessionsLimitWarning = "";
				// A mobile limit of 0 or less produces no warning, unlike the license check, which
				// depends on usage.
				if (mobileLimit > 0) {
					if (mobileLimit == usedMobileSessions) {
						// Mobile connections limit has been reached
						if (mobileLimit == 1) {
							mobileSessionsLimitWarning = getMessage(
									"pac.userSession.mobilelimit.limitexceed.message.singular");
						} else {
							mobileSessionsLimitWarning = getMessage("pac.userSession.mobilelimit.reach.message",
									String.valueOf(usedMobileSessions));
						}
						mobileSessionsLimitWarning = mobileSessionsLimitWarning + " " + getMessage(
								"pac.userSession.mobilelimit.limitexceed.message.thirdpart");
					} else if (mobileLimit < usedMobileSessions) {

						mobileSessionsLimitWarning = getMessage("pac.userSession.mobilelimit.limitexceed.message.firstpart",
								String.valueOf(usedMobileSessions));

						// mobile connections allocated limit has been exceeded
						if (mobileLimit == 1) {
							mobileSessionsLimitWarning = mobileSessionsLimitWarning + " " + getMessage(
									"pac.userSession.mobilelimit.limitexceed.message.secondpart.singular");
						} else {
							mobileSessionsLimitWarning = mobileSessionsLimitWarning + " " + getMessage(
									"pac.userSession.mobilelimit.limitexceed.message.secondpart",
									String.valueOf(mobileLimit));
						}
						mobileSessionsLimitWarning = mobileSessionsLimitWarning + " "
								+ getMessage("pac.userSession.mobilelimit.limitexceed.message.thirdpart");
					}

					if (mobileSessionsLimitWarning.length() > 0) {
						warnings.setMobile(mobileSessionsLimitWarning);
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// Null when neither warning was set, including when a message lookup threw partway
		// through.
		return ((warnings.getLicense() == null && warnings.getMobile() == null) ? null : warnings);
	}

	/**
	 * This method will return a message string which retrieves from package
	 * based on locale.
	 * 
	 * @param key
	 * @param arguments
	 * @return String String
	 */
	private String getMessage(String key, Object... arguments) {

		final String RESOURCE_NAME = "com.platform.gui.framework.user.service.package";
		// The bundle is looked up on each call using the server's default locale, not the user's
		// locale.
		ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_NAME, Locale.getDefault());
		return MessageUtil.getMessage(rb, key, arguments);

	}

	public List<String> endSessions(final String[] sessionsIds, String action) {

		String[] accessMethods = null;
		List<String> failedEndedSessions = null;
		if (ArrayUtils.isNotEmpty(sessionsIds)) {
			failedEndedSessions = new ArrayList<String>();
			failedEndedSessions.addAll(Arrays.asList(sessionsIds));

			try {
				// The array is the same length as sessionsIds, which meets endSession's pairing
				// rule.
				accessMethods = new String[sessionsIds.length];

				for (int i = 0; i < sessionsIds.length; i++) {
					// derive the access method from whether a GUI session
					// exists in memory for this session id
					if (UserSessionsManage.getInstance().getSessionInstance(sessionsIds[i].trim()) != null) {
						accessMethods[i] = "Browser";
					} else {
						// also reached when the gui session has already been
						// killed but still exists in DB
						accessMethods[i] = "Nonbrowser";
					}

				}
				// When endSession throws, the full starting list is returned, so every id is
				// reported as failed.
				failedEndedSessions = endSession(sessionsIds, accessMethods, action);

			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		return failedEndedSessions;
	}
	
	@Override
	public List<String> killSessions(final String[] sessionsIds) {
		return endSessions(sessionsIds, "kill");
	}
	@Override
	public List<String> logoutSessions(final String[] sessionsIds) {
		return endSessions(sessionsIds, "logout");
	}
	@Override
	public List<String> endTimedOutSessions(final String[] sessionsIds) {
		return endSessions(sessionsIds, "timeout");		
	}
}
