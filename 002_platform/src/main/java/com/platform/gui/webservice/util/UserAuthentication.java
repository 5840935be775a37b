package com.platform.gui.webservice.util;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.framework.license.LicenseManager;
import com.platform.gui.framework.security.AuthenticationException;
import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.webservice.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.HttpHeaders;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Authenticate web service users.
 */

public class UserAuthentication {

	//this is an arrayList to track all the users who are using web service.
	private static List<User> userList = new ArrayList<User>();
	private static Logger logger = Logger.getLogger(UserAuthentication.class);
	private String ipAdrress;
	private static int timeoutInMinutes;
	private static Timer timer = null;
	private static final String SERVER_FILENAME = "server.xml";
	private static final String CONF_FILE = GuiHelper.getInstance().getGuiConfDir() + File.separator + SERVER_FILENAME;
	public static final String USERS_LIST_NAME = "users";
	//the timer run interval
	private static int RUN_INTERVAL_IN_MINS;
	//RUN_INTERVAL TO MILLISECONDS
	private static int RUN_INTERVAL_IN_MILLISECONDS;
	static {
		try {
			// server.xml gives invalidationTimeout in seconds, so it is converted to whole minutes
			// here. For example, 1800 gives 30 minutes. getTimeout already returns 3600 when it
			// cannot read the file, so this fallback of 60 applies only to exceptions raised
			// outside that method.
			timeoutInMinutes = getTimeout(CONF_FILE) / 60;
			if (logger.isDebugEnabled()) {
				logger.debug("The web service session expire time : " + timeoutInMinutes);
			}
		} catch (Exception e) {
			timeoutInMinutes = 60;
		}
		//run timer set time 1/3 timeoutinminutes
		RUN_INTERVAL_IN_MINS = Math.max(1, timeoutInMinutes / 3);
		//RUN_INTERVAL Transition MILLISECONDS
		RUN_INTERVAL_IN_MILLISECONDS = RUN_INTERVAL_IN_MINS * 60 * 1000;
		// The timer is a daemon, so it does not keep the JVM alive. It sweeps every third of the
		// timeout, at most once a minute. With 30 minutes, that is a 10-minute interval, or
		// 600000 ms. Any remainder is truncated by integer division.
		timer = new Timer(true);
		TimerTask task =new TimerTask() {
		@Override
		public void run() {
		    timeout();
		}
		};
		// The first sweep waits one full interval. Each sweep then cuts every tracked session's
		// remaining minutes by RUN_INTERVAL_IN_MINS.
		timer.schedule(task, RUN_INTERVAL_IN_MILLISECONDS, RUN_INTERVAL_IN_MILLISECONDS);
	}

	public UserAuthentication(String ipAdrress) {
		this.ipAdrress = ipAdrress;
	}

              /**
               * Authenticate a user
               * 
               * @param userName
               *          the name user.
               * @param password
               *          the password user.
               * @return the logged-in user session.
               * @throws Exception if the user name or password is missing or the authentication fails.
               */
	public User performLogin(String userName, String password, HttpHeaders requestHeaders) throws Exception {
		User sessUser;
		//if the user name or password is empty, throw an exception that the error message is for the user to pay
		//attention to fill the user name or password
		if (userName == null || password == null) {
			logger.error("Failed to authenticate user due to empty username or password.");
			throw new Exception(getMessage("pacwebservice.clientwebservice.api.auth.empty.userpassword"));
		}
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Web service user is logging on as " + userName);
			}
			// The token is validated straight after it is issued. A failure in either call ends up
			// in the catch below as the same localized failure message.
			String token = OSAuth.getInstance().authUserToken(userName, password);
			OSAuth.getInstance().validUserToken(token);
			sessUser = new User(token, userName);
			if (logger.isDebugEnabled()) {
				logger.debug("Web service user logged on: " + userName);
			}
		} catch (Exception ex) {
			logger.error("Failed to authenticate user:" + userName);
			throw new Exception(getMessage("pacwebservice.clientwebservice.api.auth.user.failed", userName));
		}
                                  //requests without an access method are marked as web services
                                  String accessMethod = null;
                                  List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
                                  // Only the first access_method header value is used. When the
                                  // header is absent, the session is tagged "Web Services".
                                  if ((null != accessMethods) && (!accessMethods.isEmpty())) {
                                    accessMethod = accessMethods.get(0);
                                    if (accessMethod != null)
                                                sessUser.setAccessMethod(accessMethod);
                                   } else {
                                                 accessMethod = "Web Services";
                                                 sessUser.setAccessMethod(accessMethod);
                                  }
                                 // At most one session is kept per user name and access method. A
                                 // new login replaces the earlier one, and its user session is
                                 // removed first. The same user can still hold separate sessions
                                 // under different access methods.
                                 synchronized (userList) {
                                                // if this user exist, remove it from userList and add it back later.
                                                for (int i = 0; i < userList.size(); i++) {
                                                                if (userName.equals(userList.get(i).getName()) && accessMethod.equals(userList.get(i).getAccessMethod()))  {
                                                                               removeUserSession(userList.get(i).getToken());
                                                                               userList.remove(i);
                                                                               break;
                                                                 }
                                                 }
			sessUser.setTimeout(timeoutInMinutes);
			userList.add(sessUser);
			 // This runs after the list update, so the session registered here belongs to the user
			 // just added.
			 addUserSession(sessUser.getName(), sessUser.getToken(), requestHeaders);
                                                 try {
                                                                // After every change, the whole list is republished
                                                                // under USERS_LIST_NAME. A failure here is only
                                                                // logged, and the login still succeeds.
                                                                UserSessionsManage.getInstance().setToken(USERS_LIST_NAME, userList);
                                                 } catch (Exception e) {
                                                                logger.error(e.getMessage());
                                                 }
                                                 return sessUser;
			}
	}

	/**
	 * Log a user on with an existing token.
	 * 
	 * @param userName
	 *          the name user.
	 * @param token
	 *          the token of the user.
	 * @param requestHeaders
	 *          the headers of the request.
	 * @return the logged-in user session.
	 * @throws Exception if the user session cannot be created.
	 */
	public User loginByUserAndToken(String userName, String token, HttpHeaders requestHeaders) throws Exception {
		User sessUser;
		try {
			// The token must pass OS validation and must also name the same user as the caller.
			// Any failure is reported with one generic message.
			if (userName == null || token == null || !OSAuth.getInstance().validUserToken(token)) {
				throw new Exception("The token is invalid.");
			}
			User tokenUser = new User(token);
			if (!userName.equals(tokenUser.getName())) {
				throw new Exception("The token does not belong to the user.");
			}
			sessUser = new User(token, userName);
			if (logger.isDebugEnabled()) {
				logger.debug("Web service user logged on: " + userName);
			}
		} catch (Exception ex) {
			logger.error("Failed to authenticate user:" + userName);
			throw new Exception("Failed to authenticate user:" + userName);
		}
		//requests without an access method are marked as web services
		String accessMethod = null;
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
		if ((null != accessMethods) && (!accessMethods.isEmpty())) {
			accessMethod = accessMethods.get(0);
			if (accessMethod != null)
				sessUser.setAccessMethod(accessMethod);
		} else {
			accessMethod = "Web Services";
			sessUser.setAccessMethod(accessMethod);
		}
		synchronized (userList) {
			// if this user exist, remove it from userList and add it back later.
			for (int i = 0; i < userList.size(); i++) {
				if (userName.equals(userList.get(i).getName()) && accessMethod.equals(userList.get(i).getAccessMethod())) {
					removeUserSession(userList.get(i).getToken());
					userList.remove(i);
					break;
				}
			}
			sessUser.setTimeout(timeoutInMinutes);
			userList.add(sessUser);
			addUserSession(sessUser.getName(), sessUser.getToken(), requestHeaders);
			try {
				UserSessionsManage.getInstance().setToken(USERS_LIST_NAME, userList);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			return sessUser;
		}
	}

	public String verifyToken(String token, HttpHeaders requestHeaders) throws Exception {
		// A token that is already tracked only has its countdown reset to the full timeout. No
		// license or OS check runs on this path.
		synchronized (userList) {
			// refresh the timeout if the token is already tracked
			for (int i = 0; i < userList.size(); i++) {
				if (token.equals(userList.get(i).getToken())) {
					userList.get(i).setTimeout(timeoutInMinutes);
					return userList.get(i).getName();
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("The session has been expired for the given token.");
		}
		try {
			//the token is not tracked, so validate it and start a new session
			LicenseManager.checkin(token, LicenseManager.FEATURE_ENTERPRISE);
			boolean validToken = false;
			try {
				validToken = OSAuth.getInstance().validUserToken(token);
			} catch (AuthenticationException e) {
				logger.error(e.getMessage());
			}
			if (!validToken) {
				throw new Exception("The token is invalid.");
			}
			User sessUser = new User(token);
			sessUser.setToken(token);
			sessUser.setTimeout(timeoutInMinutes);
			synchronized (userList) {
				userList.add(sessUser);
				addUserSession(sessUser.getName(), sessUser.getToken(), requestHeaders);
				try {
					UserSessionsManage.getInstance().setToken(USERS_LIST_NAME, userList);
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Renew a token for user: " + sessUser.getName());
			}
			String accessMethod = null;
			List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
			if ((null != accessMethods) && (!accessMethods.isEmpty())) {
				accessMethod = accessMethods.get(0);
			}
			boolean isAccessMethodMobile = false;
			// Only Android and IPhone, in any letter case, count as mobile for the license
			// checkout.
			if ((null != accessMethod) && (accessMethod.equalsIgnoreCase("Android") || accessMethod.equalsIgnoreCase("IPhone"))) {
				isAccessMethodMobile = true;
			}
			checkOutLicense(token, isAccessMethodMobile);
			return sessUser.getName();
		} catch (Exception ex) {
			String errMsg = getMessage("pacwebservice.clientwebservice.api.auth.token.failed");
			logger.info(errMsg);
			// Errors whose message contains "license" reach the caller unchanged. All other errors
			// are replaced by the generic token-failure message.
			if (ex.getMessage() != null) {
				if (ex.getMessage().indexOf("license") != -1) {
					errMsg = ex.getMessage();
					logger.error(errMsg);
				}
			}
			throw new Exception(errMsg);
		}
	}

	/**
	 * This is synchronized on the class and on the shared list. Expired users are collected first and removed afterwards,
	 * so the list is never changed while the loop is iterating over it. For example, a 30-minute
	 * session with a 10-minute interval is removed on the third sweep.
	 */
	private synchronized static void timeout() {
		synchronized (userList) {
		List<User> removeUserList = new ArrayList<User>();
		for (User uInfo : userList) {
			int timeout = uInfo.getTimeout();
			timeout -= RUN_INTERVAL_IN_MINS;
			if (timeout <= 0) {
				removeUserList.add(uInfo);
			} else {
				uInfo.setTimeout(timeout);
			}
		}

		for (User uInfo : removeUserList) {
			// For each expired user, the stored session is dropped, the user leaves the list, and
			// its enterprise license is checked in.
			removeTimeoutToken(uInfo.getToken());
			userList.remove(uInfo);
			LicenseManager.checkin(uInfo.getToken(), LicenseManager.FEATURE_ENTERPRISE);
		}
		try {
			UserSessionsManage.getInstance().setToken(USERS_LIST_NAME, userList);
		} catch (Exception e) {
			logger.error(e);
		}
		}
	}

	/**
	 * Remove a user
	 * 
	 * @param token
	 *          token of the user to remove
	 */
	public synchronized static boolean removeBrowserUser(String token) {

		// This removes only the first entry with the token. It returns false when the token is not
		// tracked. Unlike removeUser, it neither checks in a license nor removes the user session.
		synchronized (userList) {
		int index = -1;
		for (int i = 0; i < userList.size(); i++) {
			if (token.equals(userList.get(i).getToken())) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return false;
		}
		userList.remove(index);
		try {
			UserSessionsManage.getInstance().setToken(USERS_LIST_NAME, userList);
		} catch (Exception e) {
			logger.error(e);
		}
		return true;
		}
	}

	/**
	 * Remove a user
	 * 
	 * @param token
	 *          token of the user to remove
	 */
	public synchronized void removeUser(String token) {
		synchronized (userList) {
		int index = -1;
		for (int i = 0; i < userList.size(); i++) {
			if (token.equals(userList.get(i).getToken())) {
				index = i;
				break;
			}
		}
		// An unknown token is ignored. A known one has its license checked in, its user session
		// dropped and its entry removed, and then the list is republished.
		if (index != -1) {
          	LicenseManager.checkin(token, LicenseManager.FEATURE_ENTERPRISE);
			removeUserSession(userList.get(index).getToken());
			userList.remove(index);
			try {
				UserSessionsManage.getInstance().setToken(USERS_LIST_NAME, userList);
			} catch (Exception e) {
				logger.error(e);
			}
		}
		}
	}

	public static List<User> getUserList() {
		// This returns the live shared list, not a copy. Callers that iterate over it should hold
		// its lock.
		return userList;
	}

	private static void removeTimeoutToken(String token) {
		try {
			String startStr = "";
			// The stored session is looked up by at most the first 30 characters of the token. A
			// null token is looked up as an empty key.
			if (token != null && token.length() > 30) {
				startStr = token.substring(0, 30);
			} else {
				startStr = token == null ? "" : token;
			}
			if (UserSessionsManage.getInstance().getToken(startStr) != null) {
				Object saveToken = UserSessionsManage.getInstance().getToken(startStr);
				saveToken = null;
			}
			// Deletion uses the full token, not the 30-character prefix.
			UserSessionsManage.delTimeOutUserTokenByWS(token);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void addUserSession(String userName, String token, HttpHeaders requestHeaders) {
		//requests without an access method are marked as web services
		String accessMethod = "Web Services";
		List<String> accessMethods = requestHeaders.getRequestHeader("access_method");
		if ((null != accessMethods) && (!accessMethods.isEmpty())) {
			accessMethod = accessMethods.get(0);
			if (accessMethod == null || accessMethod.trim().equals("")) {
				accessMethod = "Web Services";
			}
		}
		// Android User gcmRegId
		String registrationId = null;
		List<String> registrationIDs = requestHeaders.getRequestHeader("gcm_registration_id");
		if ((null != registrationIDs) && (!registrationIDs.isEmpty())) {
			registrationId = registrationIDs.get(0);
			if (registrationId != null) {
				// A push registration id replaces the address given to the constructor. The
				// ipAdrress field changes for later calls on this object too.
				ipAdrress = registrationId;
			}
		}
		// Iphone User deviceToken
		String deviceToken = null;
		List<String> deviceTokens = requestHeaders.getRequestHeader("apns_device_token");
		if ((null != deviceTokens) && (!deviceTokens.isEmpty())) {
			deviceToken = deviceTokens.get(0);
			if (deviceToken != null) {
				// This is checked after the GCM id. If both headers are present, the APNs device
				// token wins.
				ipAdrress = deviceToken;
			}
		}
		String acceptLanguage = null;
		// Accept-Language is recorded only for mobile sessions. The match is case-sensitive here,
		// unlike the check in verifyToken.
		if (accessMethod.equals("IPhone") || accessMethod.equals("Android")) {
			List<String> acceptLanguages = requestHeaders.getRequestHeader("Accept-Language");
			if ((null != acceptLanguages) && (!acceptLanguages.isEmpty())) {
				acceptLanguage = acceptLanguages.get(0);
			}
		}
		try {
			// A registration failure is only logged and does not fail the login.
			UserSessionsManage.getInstance().addUserSessionByWS(token, userName, ipAdrress, accessMethod, acceptLanguage);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	public void removeUserSession(String token) {
		removeTimeoutToken(token);
	}

	private static int getTimeout(String filePath) throws Exception {
		int timeout = 60 * 60;
		try {
			SAXReader saxReader = new SAXReader();
			// do not resolve external entities or DTDs
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = saxReader.read(new File(filePath));
			Element rootElement = document.getRootElement();
			// Only direct children of the root element are scanned. The first one with a non-empty
			// invalidationTimeout wins, and its value is taken as seconds.
			Iterator iterElem = rootElement.elementIterator();
			while (iterElem.hasNext()) {
				Element element = (Element) iterElem.next();
				String timeoutStr = element.attributeValue("invalidationTimeout");
				if (timeoutStr != null && !"".equals(timeoutStr)) {
					// A non-numeric value throws here. The catch below logs it and the default of
					// 3600 seconds is returned.
					timeout = Integer.valueOf(timeoutStr);
					break;
				}
			}
			return timeout;
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return timeout;
	}

	/**
	 * Authenticate a user as performLogin(userName, password, requestHeaders) does, taking the
	 * client's address from the request; the encrypted password is kept for the user's later
	 * web-service calls.
	 */
	public User performLogin(String userName, String password, HttpHeaders requestHeaders,
			HttpServletRequest request) throws Exception {
		if (request != null && request.getRemoteAddr() != null) {
			ipAdrress = request.getRemoteAddr();
		}
		User sessUser = performLogin(userName, password, requestHeaders);
		WebServiceHelper.setWsUserInfo(userName, WebServiceHelper.encryptData(password));
		return sessUser;
	}

	/**
	 * Whether the token of a request a filter sees is the token of a tracked session (which is
	 * renewed) or a valid token (which is tracked from now on, with the request's access method).
	 */
	public boolean verifyTokenFilter(String token, HttpServletRequest request) {
		if (token == null) {
			return false;
		}
		synchronized (userList) {
			for (User u : userList) {
				if (token.equals(u.getToken())) {
					u.setTimeout(timeoutInMinutes);
					return true;
				}
			}
		}
		try {
			if (!OSAuth.getInstance().validUserToken(token)) {
				return false;
			}
		} catch (Exception e) {
			logger.debug("The token is not valid: " + e.getMessage());
			return false;
		}
		User sessUser = new User(token);
		String accessMethod = request == null ? null : request.getHeader("access_method");
		sessUser.setAccessMethod(accessMethod == null || accessMethod.trim().length() == 0 ? "Web Services" : accessMethod);
		sessUser.setTimeout(timeoutInMinutes);
		synchronized (userList) {
			userList.add(sessUser);
			try {
				UserSessionsManage.getInstance().setToken(USERS_LIST_NAME, userList);
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
		return true;
	}

	/** The name the list of web-service users is kept under. */
	public static String getUsersListName() {
		return USERS_LIST_NAME;
	}

	/**
	 * Checks out a standard edition licence for the token; without a free one only a mobile
	 * client may go on.
	 */
	private static void checkOutLicense(String token, boolean fromMobile) throws Exception {
		int free = LicenseManager.getFreeLicenses(LicenseManager.FEATURE_STANDARD_EDITION, true);
		if (free > 0) {
			LicenseManager.checkout(token, LicenseManager.FEATURE_STANDARD_EDITION);
		} else if (!fromMobile) {
			throw new Exception(getMessage("pacwebservice.clientwebservice.util.wsutil.feature.unavail"));
		}
	}

	private static final String BUNDLE = "com.platform.gui.webservice.util.messages";

	/** The text of key in the web-service messages, with the arguments filled in. */
	static String getMessage(String key, Object... args) {
		try {
			String text = ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(key);
			return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static int getTimeoutInMinutes() {
		return timeoutInMinutes;
	}

}
