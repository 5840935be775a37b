/*
 * Reads LDAP connection settings from a properties file under the GUI configuration directory,
 * opens JNDI directory contexts with them, and copies user names and email addresses from LDAP
 * search results into User objects. Callers either use getLdapUserInfo, which loads the file once
 * and caches it, or pass settings in. Each sync method opens a context through
 * createLdapConnection, builds an escaped uid filter, searches the base DN subtree, turns hits
 * into Users with extractUserFromResult and merges them through AuthUtil.updateValuesInUser. The
 * static SSL flag and last successful settings are shared by all instances, so one instance's
 * scheme switch decides which scheme every later connection tries first.
 */
package com.platform.gui.framework.ldap.service;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.framework.ldap.model.LdapUserInfo;
import com.platform.gui.framework.license.util.LicenseComplianceUtil;
import com.platform.gui.framework.security.model.User;
import com.platform.gui.framework.security.util.AuthUtil;
import com.platform.gui.webservice.util.CommonUtil;
import com.platform.perf.commons.datasourcetools.AesEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class LdapReader {

	private static final String COLON_STRING = ":";
	
	private static final String LDAP_URL_PREFIX = "ldap://";
    private static final String SSL_LDAP_URL_PREFIX = "ldaps://";
	private static final String JNDI_CONTEXT_STRING = "com.sun.jndi.ldap.LdapCtxFactory";

	private static final String LDAPPROPERTY = "ldap.properties";
	private static final String CONF_USERDN = "USERDN";
	private static final String CONF_ANONYMOUS_AUTHENTICATION = "ANONYMOUS_AUTHENTICATION";
	private static final String CONF_BASEDN = "BASEDN";
	private static final String CONF_PASSWORD = "PASSWORD";
	private static final String CONF_HOST = "HOST";
	private static final String CONF_PORT = "PORT";
	private static final String CONF_USER_ID_KEY = "USERIDKEY";
	private static final String CONF_USER_EMAIL_KEY = "USEREMAILKEY";
	
    /**
     * Static, so the scheme chosen here is shared by every LdapReader. It starts on plain LDAP and
     * is flipped only after a retry over the other scheme succeeds.
     */
    private static boolean sslConnection = false;

	private static final String CONF_FILE = GuiHelper.getInstance()
			.getGuiConfDir()
			+ File.separator
			+ "auth"
			+ File.separator
			+ LDAPPROPERTY;
	
	private static final String CONF_ENABLE = "SYNC_EMAIL_FROM_LDAP";
	/**
	 * Maximum number of characters kept for a user's email value. Longer values are cut at address
	 * boundaries by validateEmailLength.
	 */
	private static final int EMAIL_LIMIT = 256;
	
	private static final String CONF_SEARCH_LIMIT = "SIZELIMIT";
	/**
	 * Used when SIZELIMIT is missing or not an integer. It caps how many users go into one OR
	 * filter per search.
	 */
	private static final int DEFAULT_SIZE_LIMIT = 400;

	/**
	 * Compared with the file's modification time before loading. Nothing in this class assigns it,
	 * so it stays 0 and the file is read whenever it exists with a non-zero modification time.
	 */
	private long lastModifiedTime = 0;

	private LdapUserInfo ldapUserInfo;
	
	/**
	 * Set by validateEmailLength whenever an email exceeds EMAIL_LIMIT. Nothing in this class
	 * resets it, so once raised it stays true for the life of the instance.
	 */
	private boolean emailSyncIssue = false;

	private static Logger logger = Logger.getLogger(LdapReader.class);
	
	/**
	 * Static and set after every successful connect. retry compares new settings against it, so
	 * settings that already worked are never retried over the other scheme.
	 */
	private static LdapUserInfo lastSuccessfulLdapConfigurations ;

	/**
	 * Builds a JNDI environment for the LDAP context factory and opens the context. If that fails
	 * and retry agrees, it tries once more over the other scheme, and on success flips the shared
	 * SSL flag. The caller owns the returned context and must close it.
	 */
	public DirContext createLdapConnection(LdapUserInfo ldapUserInfo)
			throws Exception {
		DirContext ctx = null;

		logger.debug("LdapUserInfo : " + ldapUserInfo);

		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_STRING);
		if (sslConnection) {
			env.put(Context.PROVIDER_URL,  SSL_LDAP_URL_PREFIX
					+ ldapUserInfo.getHost()
					+ ((0 == ldapUserInfo.getPort().length()) ? ""
							: (COLON_STRING + ldapUserInfo.getPort())));
			// LDAPS connections go through the socket factory class named here instead of the
			// default one.
			env.put("java.naming.ldap.factory.socket", TrustableSelfSignedCertificateSocketFactory.class.getName());
		} else {
			env.put(Context.PROVIDER_URL, LDAP_URL_PREFIX
					+ ldapUserInfo.getHost()
					+ ((0 == ldapUserInfo.getPort().length()) ? ""
							: (COLON_STRING + ldapUserInfo.getPort())));
		}
		
		// A connect timeout of 10000 milliseconds, so an unreachable host fails in about ten
		// seconds rather than blocking indefinitely.
		env.put("com.sun.jndi.ldap.connect.timeout", "10000");

		// Authenticated mode needs both a bind DN and a password. If either is empty, an exception
		// is thrown naming what is missing, and no connection is attempted.
		if (!ldapUserInfo.isAnonymousAuthentication()) {
			if (StringUtils.isNotEmpty(ldapUserInfo.getUserDn()) && StringUtils.isNotEmpty(ldapUserInfo.getPassword())) {
				env.put(Context.SECURITY_AUTHENTICATION, "simple");
				env.put(Context.SECURITY_PRINCIPAL, ldapUserInfo.getUserDn());
				env.put(Context.SECURITY_CREDENTIALS, ldapUserInfo.getPassword());
			} else {
				if (StringUtils.isEmpty(ldapUserInfo.getUserDn()) && StringUtils.isEmpty(ldapUserInfo.getPassword())) {
					logger.error("The authenticated connection to LDAP is missing the User Dn and Password.");
					throw new Exception("User Dn and Password are missing.");
				} else {
					if (StringUtils.isEmpty(ldapUserInfo.getUserDn())){
						logger.error("User Dn is missing.");
						throw new Exception("The authenticated connection to LDAP is missing the User Dn.");
					}
					if (StringUtils.isEmpty(ldapUserInfo.getPassword())) {
						logger.error("User Dn and Password are missing.");
						throw new Exception("The authenticated connection to LDAP is missing the Password.");
					}
				}
			}
		} else {
			logger.debug("Performing unauthenticated connection to LDAP");
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		}
		
        try {
			ctx = new InitialDirContext(env);
		} catch (Exception e) {
			logger.error(e);
			// When retry says no, the original exception propagates unchanged.
			if (!retry(ldapUserInfo, e)) {
				throw e;
			} else {
				logger.info("Connection failed using:  " + env.get(Context.PROVIDER_URL));
				if (sslConnection) {
					env.put(Context.PROVIDER_URL,  LDAP_URL_PREFIX
							+ ldapUserInfo.getHost()
							+ ((0 == ldapUserInfo.getPort().length()) ? ""
									: (COLON_STRING + ldapUserInfo.getPort())));
					env.remove("java.naming.ldap.factory.socket");
				} else {
					env.put(Context.PROVIDER_URL, SSL_LDAP_URL_PREFIX
							+ ldapUserInfo.getHost()
							+ ((0 == ldapUserInfo.getPort().length()) ? ""
									: (COLON_STRING + ldapUserInfo.getPort())));
					env.put("java.naming.ldap.factory.socket", TrustableSelfSignedCertificateSocketFactory.class.getName());
				}	
				try {
					logger.info("Retrying ldap connection using:  " + env.get(Context.PROVIDER_URL));
					ctx = new InitialDirContext(env);
			        // The flag is flipped only after the second scheme has connected, so a failed
			        // retry leaves the next call starting on the same scheme as before.
			        sslConnection = !sslConnection;  
				} catch (Exception e1) {
					logger.debug("Retry failed: " + e1.getMessage(), e1);
					throw e1;
				}
			}
		}  
        // Reached only on success, either first try or retry.
        lastSuccessfulLdapConfigurations = ldapUserInfo;
		return ctx;
	}
	
	/**
	 * Decides whether a failed connect is tried again over the other scheme. Settings equal to the
	 * last successful ones are never retried. In plain mode, only a ServiceUnavailableException
	 * leads to an SSL attempt.
	 */
	private boolean retry(LdapUserInfo ldapUserInfo, Exception e) {
		if (ldapUserInfo.equals(lastSuccessfulLdapConfigurations)) {
			return false;
		}
		// The server last reached over SSL is never retried over plain LDAP; another server gets
		// the plain try it would get at start.
		if (sslConnection ? lastSuccessfulLdapConfigurations.getHost().equals(ldapUserInfo.getHost())
				&& lastSuccessfulLdapConfigurations.getPort().equals(ldapUserInfo.getPort())
				: !(e instanceof ServiceUnavailableException)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Connects with the given settings, which need not be saved, and looks up one sample user id.
	 * It returns the first match as a User, or null when nothing matches or the entry lacks a
	 * usable id attribute. Connection and search errors propagate to the caller.
	 */
	public User testLdapConnection(LdapUserInfo ldapUserInfo,
			String sampleUserId) throws Exception {
		logger.trace("Start in testLdapConnection");
		User testUser = null;

		DirContext ctx = createLdapConnection(ldapUserInfo);
		
		SearchControls sc = new SearchControls();
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// The filter falls back to "uid" when no id key is set. extractUserFromResult still
		// receives the raw, possibly empty key, and in that case it returns null.
		String userIdKey = "uid";
		if (StringUtils.isNotEmpty(ldapUserInfo.getUserIdKey())) {
			userIdKey = ldapUserInfo.getUserIdKey();
		}
		String uidSearchFilter = "(" + userIdKey + "=" + escapeFilterValue(sampleUserId) + ")";

		NamingEnumeration<SearchResult> results = ctx.search(
				ldapUserInfo.getDn(), uidSearchFilter, sc);
		if (results.hasMore()) {
			SearchResult searchResult = results.next();
			testUser = extractUserFromResult(searchResult, ldapUserInfo.getUserIdKey(), ldapUserInfo.getUserEmailKey());
		} else {
			logger.warn("User's email is not available in the LDAP");
		}
		return testUser;
	}

	/**
	 * Same as the three-argument form, using the cached configuration from getLdapUserInfo.
	 */
	public List<User> updateUsersFromLdap(List<User> userList, boolean overrideValues) {
		return updateUsersFromLdap(userList, overrideValues, getLdapUserInfo());
	}
	
	/**
	 * Runs one search per chunk of users, collects the matching LDAP entries by name, and then
	 * merges each input user that has a match. Users with no LDAP entry, or for whom
	 * AuthUtil.updateValuesInUser returns null, are left out of the result. Any exception is
	 * logged and ends the work, and the list built so far is returned. Since the merge loop runs
	 * after all searches, a search failure yields an empty list.
	 */
	public List<User> updateUsersFromLdap(List<User> userList, boolean overrideValues, LdapUserInfo ldapUserInfo) {
		logger.trace("Start in updateUsersFromLdap");
		DirContext ctx = null;
		List<User> updatedUsersList = new ArrayList<User>();
		try {
			ctx = createLdapConnection(ldapUserInfo);
			
			SearchControls sc = new SearchControls();
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

			List<String> uidSearchFilterQueryList = constructUidSearchFilter(userList, ldapUserInfo.getUserIdKey(), ldapUserInfo.getSizeLimit());

			Map<String, User> userMap = new HashMap<String, User>();

			// Get the map of all users that match the given UIDs
			for (String uidSearchFilterQuery : uidSearchFilterQueryList) {
				NamingEnumeration<SearchResult> results = ctx.search(ldapUserInfo.getDn(), uidSearchFilterQuery, sc);
				while (results.hasMore()) {
					SearchResult searchResult = results.next();
					User user = extractUserFromResult(searchResult, ldapUserInfo.getUserIdKey(), ldapUserInfo.getUserEmailKey());
					if (user != null) {
						// Keyed by the name read from LDAP. If two entries give the same name, the
						// later one wins.
						userMap.put(user.getName(), user);
					} else {
						logger.warn("The user is not found in : " + searchResult);
					}
				}
			}

			// Now update users with the values from LDAP
			for (User tempUser:userList) {
				User ldapUser = userMap.get(tempUser.getName());
				if (ldapUser != null) { // If the user is in the map
					User updatedUser = AuthUtil.updateValuesInUser(tempUser, ldapUser, overrideValues);
					if (updatedUser != null) {
						updatedUsersList.add(updatedUser);
					}
				}
			}
		} catch (Exception e) {
			if (e instanceof PartialResultException) {
				logger.error(e.getMessage(), e);
			} else {
				logger.error(e.getMessage(), e);
			}
		} finally {
			// Runs on success and on failure. A close error is swallowed so it cannot hide the
			// result.
			try {
				if (ctx != null) {
					ctx.close();
				}
			} catch (NamingException e) {
			}
		}
		return updatedUsersList;
	}

	/**
	 * Uses the cached configuration's id and email keys. This is used by syncUserFromLDAP.
	 */
	private User extractUserFromResult(SearchResult searchResult) {
		return extractUserFromResult(searchResult, getLdapUserInfo().getUserIdKey(), getLdapUserInfo().getUserEmailKey());
	}
	
	/**
	 * Builds a User from the text form of the id and email attributes. That text must split on ":"
	 * into exactly two parts, and the second part, trimmed, is the value. For "uid: jdoe" the name
	 * is "jdoe". A value that itself contains a colon gives more than two parts, so the id makes
	 * the whole result null and the email is simply not set. A missing or empty email still yields
	 * a User with a name only.
	 */
	private User extractUserFromResult(SearchResult searchResult, String uidKey, String emailKey) {
		if (searchResult != null && CommonUtil.validateNotEmpty(new String[] {uidKey, emailKey})) {
			Attribute uidAttribute = searchResult.getAttributes().get(uidKey);
			Attribute mailAttribute = searchResult.getAttributes().get(emailKey);
			if (uidAttribute != null && StringUtils.isNotEmpty(uidAttribute.toString()) && 
					uidAttribute.toString().split(COLON_STRING).length == 2) {
				User ldapUser = new User();
				ldapUser.setName(uidAttribute.toString().split(COLON_STRING)[1].trim());
				if (mailAttribute != null && StringUtils.isNotEmpty(mailAttribute.toString()) && 
						mailAttribute.toString().split(COLON_STRING).length == 2) {
					String emailValue = mailAttribute.toString().split(COLON_STRING)[1].trim();
					emailValue = validateEmailLength(ldapUser.getName(), emailValue);
					if (StringUtils.isNotEmpty(emailValue)) {
						ldapUser.setEmail(emailValue);
					}
				}
				return ldapUser;
			}
		}
		return null;
	}
	
	/**
	 * Returns the trimmed email when it is within EMAIL_LIMIT. Otherwise it picks the first
	 * delimiter found, checking comma, then semicolon, then space. When the text right after
	 * position 256 starts with that delimiter, the first 256 characters end exactly on an address
	 * and are kept. Otherwise whole addresses are added while their running total stays under the
	 * limit. With no known delimiter it returns null, so no email is set.
	 */
	private String validateEmailLength(String userName, String userEmail) {
		logger.trace("Start in validateEmailLength with parameters: username: " + userName + ", useremail: " + userEmail);
		if (userEmail != null) {
			if (userEmail.trim().length() <= EMAIL_LIMIT)
				return userEmail.trim();
			
			String delimiter = null;
			if (userEmail.contains(",")) {
				delimiter = ",";
			} else if (userEmail.contains(";")) {
				delimiter = ";";
			} else if (userEmail.contains(" ")) {
				delimiter = " ";
			}

			if (delimiter != null) {
				logger.error("The email of user <" + userName + "> is longer than the limit: " + EMAIL_LIMIT 
						+ ". Will cut off email addresses to meet the email address size requirement using the delimiter: " + delimiter);
				emailSyncIssue = true;
				userEmail = userEmail.trim();
				StringBuffer newEmailValue = new StringBuffer();

				if (userEmail.substring(EMAIL_LIMIT).indexOf(delimiter) == 0) {
					newEmailValue.append(userEmail.substring(0, EMAIL_LIMIT));
				} else {
					String[] emailAddresses = userEmail.split(delimiter);
					int index = 0;
					int count;
					// Each address is counted together with the delimiter that separates it
					for (count = emailAddresses[index].trim().length() + 1; count < EMAIL_LIMIT; count = count + emailAddresses[index].trim().length() + 1) {
						if (newEmailValue.length() > 0) {
							newEmailValue.append(delimiter);
						}
						newEmailValue.append(emailAddresses[index++].trim());
					}
				}
				return newEmailValue.toString();
			} else {
				logger.error("The email of user <" + userName + "> is longer than the limit: " + EMAIL_LIMIT
						+ ". The delimiter used is not recognized by AC. Only comma, semi-colon, or space can be considered as email delimiters.");
				emailSyncIssue = true;
			}
		}
		return null;
	}

	/**
	 * Splits the users into chunks of at most sizeLimit and makes one filter per chunk. For
	 * example, 900 users with a limit of 400 give chunks 0–400, 400–800 and a remainder 800–900,
	 * so three filters. The chunks are subList views of the caller's list.
	 */
	private List<String> constructUidSearchFilter(List<User> userList,	String uidKey, int sizeLimit) {
		List<String> uidSearchFilterQueries = new ArrayList<String>();
		if (userList.size() > sizeLimit) {
			int numberOfSubLists = userList.size()/sizeLimit;
			int startIndex = 0;
			List<List<User>> userSubList = new ArrayList<List<User>>();
			for (int i = 1; i <= numberOfSubLists; i ++ ) {
				userSubList.add(userList.subList(startIndex, sizeLimit*i));
				startIndex = sizeLimit*i;
			}
			if (startIndex < userList.size()) {
				userSubList.add(userList.subList(startIndex, userList.size()));
			}
			logger.trace("User List broken into : " + userSubList.size());
			for (List<User> tempSubList : userSubList) {
				logger.trace("Sub User list size: " + tempSubList.size());
				uidSearchFilterQueries.add(constructUidSearchFilter(tempSubList, uidKey));
			}
		} else {
			uidSearchFilterQueries.add(constructUidSearchFilter(userList, uidKey));
		}
		return uidSearchFilterQueries;
	}
	
	/**
	 * One user gives "(key=name)", and several give an OR filter such as "(|(uid=a)(uid=b))". An
	 * empty or null list, or an empty key, gives "(key=*)", which matches every entry that has the
	 * key.
	 */
	private String constructUidSearchFilter(List<User> userList,	String uidKey) {
		String uidSearchFilter = null;
		if (userList != null && !userList.isEmpty() && StringUtils.isNotEmpty(uidKey)) {
			if (userList.size() == 1 && userList.get(0) != null) {
				uidSearchFilter = "(" + uidKey + "=" + escapeFilterValue(userList.get(0).getName()) + ")";
			} else {
				uidSearchFilter = "(|";
				int size = userList.size();
				int count = 0;
				for (User user : userList) {
					if (++count == size){
						// Do nothing
					}
					uidSearchFilter += "(" + uidKey + "=" + escapeFilterValue(user.getName()) +  ")";
				}
				uidSearchFilter += ")";
			}
		} else {
			uidSearchFilter = "(" + uidKey + "=*)";
		}
		return uidSearchFilter;
	}

	// Escapes the characters that have a special meaning in an LDAP search filter value
	private static String escapeFilterValue(String value) {
		// A null value passes through as null, so the filter text that concatenates it contains
		// "null".
		if (value == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder();
		// Uses the hex escapes of LDAP string filters (RFC 4515). For example, "a*b" becomes
		// "a\2ab", so user input cannot add wildcards or extra filter terms.
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				escaped.append("\\5c");
				break;
			case '*':
				escaped.append("\\2a");
				break;
			case '(':
				escaped.append("\\28");
				break;
			case ')':
				escaped.append("\\29");
				break;
			case '\0':
				escaped.append("\\00");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Loads the properties file, decrypts the stored password and builds an LdapUserInfo. When the
	 * file is absent, every property is null, the password is "", anonymous authentication
	 * defaults to true and the size limit to 400. I/O errors are rethrown as RuntimeException. A
	 * decryption failure only logs and leaves the password empty.
	 */
	private LdapUserInfo readConfigFromProperty() {
		logger.debug("readConfigFromProperty Start");
		LdapUserInfo newProperty = null;
		Properties props = new Properties();
		FileInputStream fs = null;
		try {
			File file = new File(CONF_FILE);
			if (file.exists() && (lastModifiedTime != file.lastModified())) {
				props = new Properties();
				fs = new FileInputStream(file);
				props.load(fs);
			}
		} catch (FileNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (Exception e) {
			}
		}

		String encryptedPassword = props.getProperty(CONF_PASSWORD);
		String password = "";
		
		if(StringUtils.isNotEmpty(encryptedPassword)) {
			try {
				password = AesEncrypter.getInstance().decrypt(encryptedPassword);
			} catch (Exception e) {
				logger.error("Unable to decrypt password. Will not set the password. Exception details: " + e.getMessage(), e);
			}
		}
		
		String host = props.getProperty(CONF_HOST);
		String port = props.getProperty(CONF_PORT);
		String baseDn = props.getProperty(CONF_BASEDN);
		String userDn = props.getProperty(CONF_USERDN);
		String userIDKey = props.getProperty(CONF_USER_ID_KEY);
		String userEmailKey = props.getProperty(CONF_USER_EMAIL_KEY);
		String anonymousAuthentication = props.getProperty(CONF_ANONYMOUS_AUTHENTICATION);
		
		// Only an explicit, non-empty value can turn anonymous binding off. For example, "false"
		// gives false, while a missing key gives true.
		boolean anonymousAuthenticationFlag = StringUtils.isNotEmpty(anonymousAuthentication) ?
                Boolean.parseBoolean(anonymousAuthentication) : true;

        logger.trace("readConfigFromProperty host: " + host);
		logger.trace("readConfigFromProperty dnString: " + baseDn);

		newProperty = new LdapUserInfo(baseDn, host, port, anonymousAuthenticationFlag, password, userDn, userIDKey, userEmailKey);
		
		// The enable flag is read from the GUI configuration, not from the LDAP properties file,
		// even though setLdapUserInfo writes it to both.
		String enableLdapSync = GuiHelper.getInstance().getConfigValue(CONF_ENABLE);
		if(StringUtils.isNotEmpty(enableLdapSync)) {
			newProperty.setEnable(Boolean.parseBoolean(enableLdapSync));
		}
		
		String searchLimit = props.getProperty(CONF_SEARCH_LIMIT);
		try {
			// A missing SIZELIMIT gives parseInt(null), which throws and lands on the default, as
			// does any non-numeric text.
			int sizeLimit = Integer.parseInt(searchLimit);
			newProperty.setSizeLimit(sizeLimit);
		} catch (Exception e) {
			newProperty.setSizeLimit(DEFAULT_SIZE_LIMIT);
		}
		return newProperty;
	}

	/**
	 * Reads the file only on the first call and then keeps returning the cached object. Later
	 * edits to the file are not picked up unless setLdapUserInfo replaces the cache.
	 */
	public LdapUserInfo getLdapUserInfo() {
		if (ldapUserInfo == null) {
			this.ldapUserInfo = readConfigFromProperty();
		}
		return this.ldapUserInfo;
	}

	/**
	 * Persists the LDAP settings and makes them the current configuration.
	 * 
	 * @param ldapUserInfo
	 * @throws Exception
	 */
	public void setLdapUserInfo(LdapUserInfo ldapUserInfo) throws Exception {
		
		LicenseComplianceUtil.savePropertyValue(CONF_ENABLE,
				"" + ldapUserInfo.isEnable(), CONF_FILE);

		LicenseComplianceUtil.savePropertyValue(CONF_HOST,
				ldapUserInfo.getHost(), CONF_FILE);
		LicenseComplianceUtil.savePropertyValue(CONF_BASEDN,
				ldapUserInfo.getDn(), CONF_FILE);
		// An empty password is not written, so the previously stored encrypted password remains. A
		// failure to encrypt is logged, and the remaining settings are still saved.
		if (StringUtils.isNotEmpty(ldapUserInfo.getPassword())) {
		
			try {
				String encryptedPassword = AesEncrypter.getInstance().encrypt(ldapUserInfo.getPassword());
				LicenseComplianceUtil.savePropertyValue(CONF_PASSWORD,
						encryptedPassword, CONF_FILE);
			} catch (Exception e) {
				logger.error("Problem in setting password: " + e.getMessage(), e);
			}

		}
		LicenseComplianceUtil.savePropertyValue(CONF_PORT,
				ldapUserInfo.getPort(), CONF_FILE);
		LicenseComplianceUtil.savePropertyValue(CONF_USERDN,
				ldapUserInfo.getUserDn(), CONF_FILE);
		LicenseComplianceUtil.savePropertyValue(CONF_USER_EMAIL_KEY,
				ldapUserInfo.getUserEmailKey(), CONF_FILE);
		LicenseComplianceUtil.savePropertyValue(CONF_USER_ID_KEY,
				ldapUserInfo.getUserIdKey(), CONF_FILE);
		LicenseComplianceUtil.savePropertyValue(CONF_USER_ID_KEY,
				ldapUserInfo.getUserIdKey(), CONF_FILE);
		LicenseComplianceUtil.savePropertyValue(CONF_ANONYMOUS_AUTHENTICATION,
				"" + ldapUserInfo.isAnonymousAuthentication(), CONF_FILE);
		
		// The enable flag is also stored in the GUI configuration, which readConfigFromProperty
		// reads it from, and that configuration is written out.
		GuiHelper.getInstance().setConfigValue(CONF_ENABLE, "" + ldapUserInfo.isEnable());
		GuiHelper.getInstance().writePMCConf(true);
		
		// The cache is replaced only after all writes. If a save call throws, the object in memory
		// keeps the old settings.
		this.ldapUserInfo = ldapUserInfo;
	}
	
	/**
	 * Looks up one user with the cached configuration and merges only the first search hit into
	 * the given user. The return value of AuthUtil.updateValuesInUser is not used here. Every
	 * exception is logged and swallowed, so callers get no failure signal, and the context is
	 * always closed.
	 */
	public void syncUserFromLDAP(User user, boolean override) {
		logger.trace("Start in getUserEmailFromLdap");
		DirContext ctx = null;
		try {
			ctx = createLdapConnection(getLdapUserInfo());

			SearchControls sc = new SearchControls();
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

			List<User> userList = new ArrayList<User>();
			userList.add(user);
			String uidSearchFilter = constructUidSearchFilter(userList,	getLdapUserInfo().getUserIdKey());

			NamingEnumeration<SearchResult> results = ctx.search(getLdapUserInfo().getDn(), uidSearchFilter, sc);
			if (results.hasMore()) {
				SearchResult searchResult = results.next();
				User userFromLdap = extractUserFromResult(searchResult);
				if (userFromLdap != null) {
					AuthUtil.updateValuesInUser(user, userFromLdap, override);
				} else {
					logger.warn("The user is not found in : " + searchResult);
				}
			} else {
				logger.warn("User's email is not available in the LDAP");
			}
		} catch (Exception e) {
			logger.error(e);
		} finally {
			try {
				if (ctx != null) {
					ctx.close();
				}
			} catch (NamingException e) {
			}
		}
	}

	/**
	 * Reports whether any email handled by this instance exceeded EMAIL_LIMIT, whether it was cut
	 * or dropped.
	 */
	public boolean isEmailSyncIssue() {
		return emailSyncIssue;
	}
}
