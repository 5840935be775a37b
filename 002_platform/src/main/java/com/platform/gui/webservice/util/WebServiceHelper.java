package com.platform.gui.webservice.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import com.platform.perf.commons.datasourcetools.AesEncrypter;

/**
 * What the server keeps about the web-service sessions: the last activity of each session (by the
 * session id of its token) and the encrypted password of each web-service user; and the
 * encryption of the secrets the server stores (with the installation's AES key).
 */
public class WebServiceHelper {

	private static final Logger logger = Logger.getLogger(WebServiceHelper.class);

	/** the separator of the user name and the session id in a token */
	public static final String TOKEN_SEPARATOR = "\"";

	private static final Map<String, Long> activityTimes = new ConcurrentHashMap<String, Long>();
	private static final Map<String, String> userInfos = new ConcurrentHashMap<String, String>();

	private WebServiceHelper() {
	}

	/**
	 * The session id of a token ("USER\"ID"): the text after the first separator, or the whole
	 * token when it has none; null for null.
	 */
	public static String extractSessionIdFromToken(String token) {
		if (token == null) {
			return null;
		}
		int i = token.indexOf(TOKEN_SEPARATOR);
		return i < 0 ? token : token.substring(i + TOKEN_SEPARATOR.length());
	}

	/** The last activity (ms since 1970, a Long) of the session, null when unknown. */
	public static Object getWsActivityTime(String sessionId) {
		return sessionId == null ? null : activityTimes.get(sessionId);
	}

	public static void setWsActivityTime(String sessionId, long time) {
		if (sessionId != null) {
			activityTimes.put(sessionId, time);
		}
	}

	public static void removeWsActivityTime(String sessionId) {
		if (sessionId != null) {
			activityTimes.remove(sessionId);
		}
	}

	/** The encrypted password the web-service user logged on with, null when unknown. */
	public static String getWsUserInfo(String userName) {
		return userName == null ? null : userInfos.get(userName);
	}

	public static void setWsUserInfo(String userName, String encryptedPassword) {
		if (userName != null && encryptedPassword != null) {
			userInfos.put(userName, encryptedPassword);
		}
	}

	/** The encrypted form of data (null when it cannot be encrypted). */
	public static String encryptData(String data) {
		if (data == null) {
			return null;
		}
		try {
			return AesEncrypter.getInstance().encrypt(data);
		} catch (Exception e) {
			logger.error("Cannot encrypt: " + e.getMessage());
			return null;
		}
	}

	/** The plain form of encryptData's result (null when it cannot be decrypted). */
	public static String decryptData(String data) {
		if (data == null) {
			return null;
		}
		try {
			return AesEncrypter.getInstance().decrypt(data);
		} catch (Exception e) {
			logger.error("Cannot decrypt: " + e.getMessage());
			return null;
		}
	}
}
