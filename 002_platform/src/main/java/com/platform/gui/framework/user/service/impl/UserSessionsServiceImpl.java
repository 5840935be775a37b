package com.platform.gui.framework.user.service.impl;

import com.platform.gui.common.util.MessageUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.framework.user.model.UserSessions;
import com.platform.gui.framework.user.model.UserSessionsSummary;
import com.platform.gui.framework.user.service.UserSessionsDao;
import com.platform.gui.framework.user.service.UserSessionsService;
import com.platform.gui.webservice.model.SessionLimitWarnings;
import com.platform.gui.webservice.model.User;
import com.platform.gui.webservice.util.UserAuthentication;

import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class UserSessionsServiceImpl implements UserSessionsService {

    /**
     * Log4j logger.
     */
    private static Logger              logger = Logger.getLogger(UserSessionsServiceImpl.class);

    /**
     * user's sessions data touching object
     */
    private UserSessionsDao            userSessionsDao;

    /**
     * get a list of user sessions based on limit criteria
     * 
     * @param map
     *            with search criterion
     */
    @Override
    public List<UserSessions> getUserSessionsList(Map<String, Object> parameters) {

        try {
            // The incoming value is a number of minutes; it is replaced in the map by an absolute
            // epoch-millisecond cutoff, e.g. 5 becomes now minus 300000. A non-numeric value is
            // logged and left unchanged in the map for the DAO.
            if (parameters.get("lastActivityTime") != null && !"".equals(parameters.get("lastActivityTime"))) {
                long currentTime = System.currentTimeMillis();
                // Multiplication is done in long because the minutes value is parsed as Long, so
                // large minute counts do not overflow int.
                long lastActivityTime = currentTime - (60 * 1000)
                        * Long.valueOf(String.valueOf(parameters.get("lastActivityTime")));
                parameters.put("lastActivityTime", lastActivityTime);
            }
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return userSessionsDao.getUserSessionsList(parameters);
    }

    /**
     * get the count of total user's sessions result for paging limitation
     * 
     * @param map
     * @return total record count
     */
    @Override
    public int getTotalRecord(Map<String, Object> parameters) {

        // The map is changed in place, so the caller's map holds DB access method names after this
        // call.
        if (parameters.get("accessMethod") != null) {
            String[] newAccessMethods = mapUIAccessMethodsToDBAccessMethods((String[]) parameters.get("accessMethod"));
            parameters.put("accessMethod", newAccessMethods);
        }

        return userSessionsDao.getTotalRecord(parameters);
    }

    /**
     * get the user session detail for popup window
     * 
     * @param param
     *            user name
     * @return userSessions user session object
     */
    @Override
    public List<UserSessions> getUserSessionsDetail(String userName, String sortBy, String orderBy, int startIndex,
            int pageSize) {
        return userSessionsDao.getUserSessionsDetail(userName, sortBy, orderBy, startIndex, pageSize);
    }

    public UserSessionsDao getUserSessionsDao() {
        return userSessionsDao;
    }

    public void setUserSessionsDao(UserSessionsDao userSessionsDao) {
        this.userSessionsDao = userSessionsDao;
    }

    /**
     * Method for mapping UI access method name to database access method names.The access method names used in database
     * are different from them used in UI. We have only one entry of Mobile in UI naturally.
     * 
     * @param uiAccessMethods
     *            the access method names getting from UI
     * @return the string array of access method names in DB
     */
    private String[] mapUIAccessMethodsToDBAccessMethods(String[] uiAccessMethods) {
        if (ArrayUtils.isNotEmpty(uiAccessMethods)) {
            List<String> dbAccessMethods = new ArrayList<String>();

            for (String tempUIAccessMethod : uiAccessMethods) {
                if (("Mobile").equals(tempUIAccessMethod)) {
                    dbAccessMethods.add("IPhone");
                    dbAccessMethods.add("Android");
                }
                else {
                    dbAccessMethods.add(tempUIAccessMethod);
                }
            }

            // The array is sized to the input, not the output; toArray allocates a larger array
            // when "Mobile" expands to two entries, so the result length is the mapped count, e.g.
            // {"Mobile","Browser"} becomes {"IPhone","Android","Browser"}.
            String[] dbAccessMethodsArray = new String[uiAccessMethods.length];
            return dbAccessMethods.toArray(dbAccessMethodsArray);
        }
        else {
            // Null, not an empty array, is returned for null or empty input; callers pass it on to
            // the DAO as "no access method filter".
            return null;
        }
    }

    /**
     * End user's sessions with session id.
     * 
     * @param sessionIds
     *            the session id
     * @param accessMethods
     *            the corresponding access methods. If the access method is browser the HTTP session is ended, otherwise
     *            the user is removed from the web service user list; in both cases the record is removed from the
     *            database.
     * @return the session ids that could not be ended
     */
    public List<String> endSession(String[] sessionIds, String[] accessMethods, String action) throws Exception {
        // Arrays are concatenated directly, so the debug line shows array identities, not their
        // contents.
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class UserSessionsServiceImpl in method killSession with parameters: sessionIds: "
                    + sessionIds + ", accessMethods: " + accessMethods);
        }
        // Null is returned when either array is null or empty, so callers must tell null apart
        // from an empty list meaning all ended.
        List<String> failedEndedSessions = null;

        //check the sessionIds and accessMethods array
        if (ArrayUtils.isNotEmpty(sessionIds) && ArrayUtils.isNotEmpty(accessMethods)) {
            failedEndedSessions = new ArrayList<String>();
            // Every id starts as failed and is removed only once its DB record is confirmed
            // removed, so an exception or a false result leaves the id in the returned list.
            failedEndedSessions.addAll(Arrays.asList(sessionIds));

            // Both arrays are read by the same index, so accessMethods must be no longer than
            // sessionIds; an extra access method would index past sessionIds and be caught and
            // logged per iteration.
            for (int i = 0; i < accessMethods.length; i++) {
                try {
                    boolean sessionFound = false;
                    boolean removeSessionFromDb = false;

                    if (accessMethods[i].equals("Browser")) {
                        HttpSession session = UserSessionsManage.getInstance().getSessionInstance(sessionIds[i]);
                        if (session != null) {
                            sessionFound = true;
                            removeSessionFromDb = UserSessionsManage.getInstance().delUserSessionByGui(session,
                                    sessionIds[i], action);
                            // If ending the HTTP session did not remove the record, the record is
                            // removed directly so the DB does not keep a session that is already
                            // ended in memory.
                            if (!removeSessionFromDb) {
                                removeSessionFromDb = UserSessionsManage.removeUserSessions(sessionIds[i], action);
                            }
                        }
                    }
                    else {
                        List<User> userListWebService = (ArrayList<User>)UserSessionsManage.getInstance().
                                getToken(UserAuthentication.getUsersListName());
                        if (userListWebService != null) {
                            // reset session list again after remove current session
                            synchronized (userListWebService) {
                            for (Iterator<User> iterator = userListWebService.iterator(); iterator.hasNext();) {
                                User user = iterator.next();
                                // Matching uses contains, not equals, so a token holding the
                                // session id as a substring counts as a match; only the first
                                // matching user is removed.
                                if (user.getToken() != null && user.getToken().contains(sessionIds[i])) {

                                    sessionFound = true;
                                    iterator.remove();
                                    // The list is written back under the same key after the
                                    // removal so the stored token list reflects it.
                                    UserSessionsManage.getInstance().setToken(UserAuthentication.getUsersListName(),
                                            userListWebService);
                                    removeSessionFromDb = UserSessionsManage.removeUserSessions(sessionIds[i], action);

                                    break;
                                }
                            }
                            }
                        }
                    }

                    // A session missing from memory is still removed from the DB, so stale records
                    // left after a restart or an earlier failure can be cleared.
                    if (!sessionFound) {
                        logger.error("Ending session failed. Cannot find session in memory with session ID: ["
                                + sessionIds[i] + "] . Will remove from DB");
                        removeSessionFromDb = UserSessionsManage.removeUserSessions(sessionIds[i], action);
                    }

                    if (removeSessionFromDb) {
                        // List.remove(Object) drops only the first equal entry, so a session id
                        // passed twice stays once in the failed list unless it is ended twice.
                        failedEndedSessions.remove(sessionIds[i]);
                    }
                    else {
                        logger.error("Ending Session failed for with session ID: [" + sessionIds[i]
                                + "] and access method: [" + accessMethods[i] + "]");
                    } // end of if
                }
                catch (Exception e) {
                    logger.error("Exception occurred when ending session: " + sessionIds[i] + ".", e);
                }
            }
        }
        return failedEndedSessions;
    }

    /**
     * Log out users in batch mode.
     * 
     * @param userNames
     *            the users' name
     * @return true if log out successfully, else false
     */
    @Override
    public boolean logOutUsers(String[] userNames) {
        // A null access method list maps to null, which filters by user names only.
        return logOutUserSessionsByAccessMethods(userNames, null);
    }

    /**
     * Get the used licenses.
     * @see com.platform.gui.framework.user.service.UserSessionsService#getUsedLicenses()
     */
    @Override
    public int getUsedLicenses() {
        return getUsedLicenses(getUserSessionsSummary());
    }

    /**
     * Get the used licenses from UserSessionsSummary. The summary is loaded if none is given.
     * @see com.platform.gui.framework.user.service.UserSessionsService#getUsedLicenses(com.platform.gui.framework.user.model.UserSessionsSummary)
     */
    @Override
    public int getUsedLicenses(UserSessionsSummary userSessionsSummary) {
        // A null summary is loaded from the DAO so callers can pass an already loaded summary to
        // avoid a second query.
        if (userSessionsSummary == null) {
            userSessionsSummary = getUserSessionsSummary();
        }

        return userSessionsSummary.getTotalCountOfLicenseUsers();
    }

    /**
     * Get the used mobile connections.
     * @see com.platform.gui.framework.user.service.UserSessionsService#getUsedMobileConnections()
     */
    @Override
    public int getUsedMobileConnections() {
        if (logger.isTraceEnabled()) {
            logger.trace("Start in class UserSessionsServiceImpl in method getUsedMobileConnections with parameters: "
                    + new Object[0]);
        }

        return getUsedMobileConnections(getUserSessionsSummary());
    }

    /**
     * Get the used mobile sessions from userSessionSummary.
     * @see com.platform.gui.framework.user.service.UserSessionsService#getUsedMobileConnections(com.platform.gui.framework.user.model.UserSessionsSummary)
     */
    @Override
    public int getUsedMobileConnections(UserSessionsSummary userSessionsSummary) {
        if (userSessionsSummary == null) {
            userSessionsSummary = getUserSessionsSummary();
        }

        return userSessionsSummary.getTotalCountOfMobileUsers();
    }

    /**
     * Get the user sessions summary information.
     * @see com.platform.gui.framework.user.service.UserSessionsService#getUserSessionsSummary()
     */
    @Override
    public UserSessionsSummary getUserSessionsSummary() {
        if (logger.isDebugEnabled()) {
            logger.debug("Start in class UserSessionsServiceImpl in method getUserSessionsSummary with parameters: "
                    + userSessionsDao);
        }
        UserSessionsSummary userSessionsSummary = null;
        userSessionsSummary = userSessionsDao.getUserSessionsSummary();

        if (logger.isDebugEnabled()) {
            logger.debug("End in class UserSessionsServiceImpl in method getUserSessionsSummary with return: UserSessionsSummary: "
                    + userSessionsSummary);
        }

        return userSessionsSummary;
    }

    /**
     * Log out user sessions by user names and access methods.
     * @see com.platform.gui.framework.user.service.UserSessionsService#logOutUserSessionsByAccessMethods(java.lang.String[],
     *      java.lang.String[])
     */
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
            logger.debug("Start in class UserSessionsServiceImpl in method logOutUserSessionsByAccessMethod with parameters: userNames: "
                    + userNamesString + ", accessMethods: " + accessMethodsString);
        }

        // remove session record base on: userNames, accessMethods
        accessMethods = mapUIAccessMethodsToDBAccessMethods(accessMethods);
        List<UserSessions> userList = userSessionsDao.retrieveUserSessionsByUserNamesAndAccessMethods(userNames,
                accessMethods);

        try {
            // With no matching sessions the result is false, even though nothing is left logged
            // in.
            if (userList != null && userList.size() > 0) {
                String[] sessionIdArray = new String[userList.size()];
                String[] accessMethodArray = new String[userList.size()];

                for (int i = 0; i < userList.size(); i++) {
                    UserSessions usersession = userList.get(i);
                    sessionIdArray[i] = usersession.getSessionId();
                    accessMethodArray[i] = usersession.getAccessMethod();
                }

                // Finally end selected session(s)
                endSession(sessionIdArray, accessMethodArray, "kill");

                // True means sessions were found and endSession returned without throwing, not
                // that every session was ended; per-session failures are only logged.
                sessionLoggedOut = true;
            }
        }
        catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("End in class UserSessionsServiceImpl in method logOutUserSessionsByAccessMethod with return: boolean: "
                    + sessionLoggedOut);
        }

        return sessionLoggedOut;
    }

    @Override
    public List<UserSessions> getAllUserSessionsList() {
        return userSessionsDao.getAllUserSessionsList();
    }

    /**
     * Retrieve the warnings for Session Limit Exceeded according to the session limits and the used sessions number.
     * If the license or mobile session limits are reached or exceeded, the corresponding warning messages are
     * returned; otherwise null is returned.
     */
    @Override
    public SessionLimitWarnings getSessionLimitWarnings(boolean isLimitLicense, int licenseLimit,
            boolean isLimitMobile, int mobileLimit) {

        SessionLimitWarnings warnings = new SessionLimitWarnings();
        // Both counts are loaded before the checks even when a limit is disabled.
        int usedLicenseAmount = getUsedLicenses();
        int usedMobileSessions = getUsedMobileConnections();

        try {
            // Get license limit warnings
            if (isLimitLicense) {
                String licenseLimitWarning = "";
                // License warnings are only built when at least one license is in use; a used
                // count below the limit gives no warning.
                if (usedLicenseAmount > 0) {
                    if (licenseLimit == usedLicenseAmount) {
                        if (licenseLimit == 1) {
                            // Max.concurrent sessions is 1.Current num of concurrent sessions is 1:
                            licenseLimitWarning = getMessage("pac.userSession.license.reach.message.short.singular");
                        }
                        else {
                            // Max.concurrent sessions is 3.Current num of concurrent sessions is 3:
                            licenseLimitWarning = getMessage("pac.userSession.license.reach.message.short", String.valueOf(usedLicenseAmount));
                        }
                        licenseLimitWarning += " " + getMessage("pac.userSession.license.limitexceed.message.thirdpart");
                    }
                    else if (licenseLimit < usedLicenseAmount) {
                        // Current number of sessions exceeds the limit.
                        licenseLimitWarning = getMessage("pac.userSession.license.limitexceed.message.firstpart", String.valueOf(usedLicenseAmount));
                        if (licenseLimit == 1) {
                            licenseLimitWarning += " " + getMessage("pac.userSession.license.limitexceed.message.secondpart.singular", String.valueOf(licenseLimit));
                        }
                        else {
                            // Max.num of allowed is 3.
                            licenseLimitWarning += " " + getMessage("pac.userSession.license.limitexceed.message.secondpart", String.valueOf(licenseLimit));
                        }
                        licenseLimitWarning += " " + getMessage("pac.userSession.license.limitexceed.message.thirdpart");
                    }

                    if (licenseLimitWarning.length() > 0) {
                        warnings.setLicense(licenseLimitWarning);
                    }
                }
            }

            // Get mobile limit warnings
            if (isLimitMobile) {
                String mobileSessionsLimitWarning = "";
                // A mobile limit of zero or less disables the mobile warning even when the limit
                // flag is set.
                if (mobileLimit > 0) {
                    if (mobileLimit == usedMobileSessions) {
                        if (mobileLimit == 1) {
                            // Max concurrent mobile sessions is 1. Maximum mobile concurrent session limit reached.
                            mobileSessionsLimitWarning = getMessage("pac.userSession.mobilelimit.limitexceed.message.singular");
                        }
                        else {
                            // Current number of mobile sessions is 3.
                            mobileSessionsLimitWarning = getMessage("pac.userSession.mobilelimit.reach.message", String.valueOf(usedMobileSessions));
                        }

                        mobileSessionsLimitWarning += " " + getMessage("pac.userSession.mobilelimit.limitexceed.message.thirdpart");
                    }
                    else if (mobileLimit < usedMobileSessions) {
                        // Current number of mobile sessions is 4.
                        mobileSessionsLimitWarning = getMessage("pac.userSession.mobilelimit.limitexceed.message.firstpart", String.valueOf(usedMobileSessions));
                        if (mobileLimit == 1) {
                            // Max concurrent mobile sessions is 1.
                            mobileSessionsLimitWarning += " " + getMessage("pac.userSession.mobilelimit.limitexceed.message.secondpart.singular");
                        }
                        else {
                            // Max concurrent mobile sessions is 3.
                            mobileSessionsLimitWarning += " " + getMessage("pac.userSession.mobilelimit.limitexceed.message.secondpart", String.valueOf(mobileLimit));
                        }
                        mobileSessionsLimitWarning += " " + getMessage("pac.userSession.mobilelimit.limitexceed.message.thirdpart");
                    }

                    if (mobileSessionsLimitWarning.length() > 0) {
                        warnings.setMobile(mobileSessionsLimitWarning);
                    }
                }
            }

        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        
        // Null means no warning at all, so callers never get an object with both fields empty.
        if ((warnings.getLicense()==null) && (warnings.getMobile()==null)){
            return null;
        }

        return warnings;
    }

    private String getMessage(String key, Object... arguments) {
        // Resource bundle
        String RESOURCE_NAME = "com.platform.gui.framework.user.service.package";
        // The bundle is looked up on every message with the JVM default locale, not the request's
        // locale.
        ResourceBundle rb = ResourceBundle.getBundle(RESOURCE_NAME, Locale.getDefault());
        return MessageUtil.getMessage(rb, key, arguments);
    }

    /**
     * End user's sessions with session id
     * 
     * @param sessionIds
     *            session ids
     */
    public List<String> endSessions(String[] sessionIds, String action) {
        String[] accessMethods = null;
        List<String> failedEndedSessions = null;
        //check the sessionIds array
        if (ArrayUtils.isNotEmpty(sessionIds)) {
            failedEndedSessions = new ArrayList<String>();
            failedEndedSessions.addAll(Arrays.asList(sessionIds));
            try {
                // Each id gets "Browser" only when an HTTP session is held in memory under its
                // trimmed id; anything else goes through the web service user list path.
                accessMethods = new String[sessionIds.length];
                String[] trimmedSessionIds = new String[sessionIds.length];
                for (int i = 0; i < sessionIds.length; i++) {
                    // The trimmed id is used for this lookup and is also the id endSession
                    // receives.
                    trimmedSessionIds[i] = sessionIds[i].trim();
                    if (UserSessionsManage.getInstance().getSessionInstance(trimmedSessionIds[i]) != null) {
                        accessMethods[i] = "Browser";
                    }
                    else {
                        accessMethods[i] = "Nonbrowser";
                    }
                }
                // On an exception here the list keeps every id as failed, since the assignment
                // does not happen.
                failedEndedSessions=endSession(trimmedSessionIds, accessMethods, action);
            }
            catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }

        return failedEndedSessions;
    }

    @Override
    public List<String> killSessions(String[] sessionIds) {
        return endSessions(sessionIds, "kill");
    }

    @Override
    public List<String> logoutSessions(String[] sessionIds) {
        return endSessions(sessionIds, "logout");
    }

    @Override
    public List<String> endTimedOutSessions(String[] sessionIds) {
        return endSessions(sessionIds, "timeout");
    }

}
