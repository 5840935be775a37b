/*
 * When UAC single sign-on is switched on in configuration, checks each request reaching it against
 * a user name taken from an SSO cookie; when it is off, requests pass straight through. The cookie
 * name is first checked as an operating-system account through a shell "id" command, and unknown
 * names are logged to a file and sent to the logout URL. If the session does not already hold that
 * name, a configured class's static verify method is called by reflection, and its JSON reply must
 * carry bo.code "0000" before the name is stored in the session. A missing cookie or a failed
 * check redirects to the UAC login URL with the back URL encoded. Accepted requests get an
 * ENABLE_SSO cookie and then either continue or, on login pages, move to the main page with a CSRF
 * token.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.shell.ShellHelper;
import com.platform.gui.framework.security.util.PreAuthenticationSecurityUtil;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class UacRedirectFilter implements Filter {
	/**
	 * Log engine for this class
	 */
	private static Logger logger = Logger.getLogger(UacRedirectFilter.class);
	/**
	 * These settings are read once, when the class loads, so later configuration changes are not
	 * seen by these fields.
	 */
	private static String enableUac = GuiHelper.getInstance().getConfigValue("ENABLE_UAC_SSO");
	private static String ssoClassName = GuiHelper.getInstance().getConfigValue("UAC_CLASS_NAME");
	private static String uacLoginUrl = GuiHelper.getInstance().getConfigValue("UAC_LOGIN_URL");
	private static String uacBackUrl = GuiHelper.getInstance().getConfigValue("UAC_BACK_URL");
	private static String uacLogoutUrl = GuiHelper.getInstance().getConfigValue("UAC_LOGOUT_URL");
	private static String uacSysCode = GuiHelper.getInstance().getConfigValue("UAC_SYS_CODE");
	private static String uacSessionName = GuiHelper.getInstance()
			.getConfigValue("UAC_SESSION_NAME");
	private static String uacCookieName = GuiHelper.getInstance().getConfigValue("UAC_COOKIE_NAME");
	private static String uacTokenName = GuiHelper.getInstance().getConfigValue("UAC_TOKEN_NAME");
	private static String udsCookieName = GuiHelper.getInstance().getConfigValue("UDS_COOKIE_NAME");
	private static String udsTypeName = GuiHelper.getInstance().getConfigValue("UDS_TYPE_NAME");
	private static String udsTokenName = GuiHelper.getInstance().getConfigValue("UDS_TOKEN_NAME");
	private static String udsClientIPName = GuiHelper.getInstance()
			.getConfigValue("UDS_CLIENT_IP_NAME");
	private static String udsVersionName = GuiHelper.getInstance().getConfigValue("UDS_VERSION_NAME");
	private static String udsClientSNName = GuiHelper.getInstance()
			.getConfigValue("UDS_CLIENT_SN_NAME");

	@Override
	public void init(FilterConfig config) throws ServletException {
		// Nothing to implement here
	}

	@Override
	public void destroy() {
		// Nothing to implement here
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;

		String cookieUser = null;

		// getSession() creates a session when none exists, so even a first request has somewhere
		// to keep the verified user name.
		HttpSession session = request.getSession();

		if (enableUac != null && "true".equalsIgnoreCase(enableUac.trim())) {
			String udsCookieUser = CookieUtil.getCookieValByName(request, udsCookieName);
			String uacCookieUser = CookieUtil.getCookieValByName(request, uacCookieName);

			Object sessionUser = null;
			if (session != null && uacSessionName != null) {
				sessionUser = session.getAttribute(uacSessionName);
			}
			String fullUrl = request.getRequestURL().toString();
			// The UDS cookie takes priority: if both cookies hold non-blank names, the UDS name is
			// used.
			if (udsCookieUser != null && !"".equals(udsCookieUser.trim())) {
				cookieUser = udsCookieUser;
			} else if (uacCookieUser != null && !"".equals(uacCookieUser.trim())) {
				cookieUser = uacCookieUser;
			}
			if (cookieUser != null && !"".equals(cookieUser.trim())) {
				// Any result above zero, including the 1 returned for rejected names or a failed
				// command, counts as "not an OS user"; zero or negative results let the request
				// continue.
				int osUser = checkOsUser(cookieUser);
				if (osUser > 0) {
					try {
						// Each rejection appends "<millis>:<name>;" to Non-OS-users.log in the
						// GUI_CONFDIR directory; a failure while writing is only logged, and the
						// redirect still happens.
						String path = System.getenv("GUI_CONFDIR");
						File file = new File(path + File.separator + "Non-OS-users.log");
						if (!file.exists()) {
							file.createNewFile();
						}
						String data = System.currentTimeMillis() + ":" + cookieUser + ";";
						FileUtils.writeStringToFile(file, data, true);
					} catch (Exception e) {
						logger.error(e);
					}
					response.sendRedirect(uacLogoutUrl + "?msg=[" + cookieUser
							+ "] is not a OS user.");
					return;
				}
				
				// Remote verification is skipped only when the session already holds exactly the
				// cookie's name, so it runs once per session per user, and a changed cookie name
				// forces it again.
				boolean ok=false;
				if (sessionUser != null && !"".equals(sessionUser)) {
					if (cookieUser.equals(sessionUser)) {
						ok = true;
					}
				}
				if(!ok) {
					// Add additional items to support UAC service.
					String udsType = CookieUtil.getCookieValByName(request, udsTypeName);
					// The token follows the same priority as the user name: the UDS token cookie
					// first, then the UAC token cookie when that one is blank.
					String ssoToken = CookieUtil.getCookieValByName(request, udsTokenName);
					if (ssoToken == null || "".equals(ssoToken.trim())) {
						ssoToken = CookieUtil.getCookieValByName(request, uacTokenName);
					}
					String clientIP = CookieUtil.getCookieValByName(request, udsClientIPName);
					String udsVer = CookieUtil.getCookieValByName(request, udsVersionName);
					String udsNo = CookieUtil.getCookieValByName(request, udsClientSNName);
                    
					String code = null;
					try {
						logger.info("cookie account = " + cookieUser + ", session account = "
								+ sessionUser + ", udsType = " + udsType + ", clientIP = " + clientIP
								+ ", udsVersion = " + udsVer + ", udsNo = " + udsNo + ", sysCode = "
								+ uacSysCode);
						// The configured class must declare a static verify taking eight Strings;
						// uacSysCode fills both of the last two arguments, and the class object
						// passed as target is ignored for a static method.
						Class<?> cls = Class.forName(ssoClassName);

						// Call the configured SSO class's static verify method
						Method tm = cls.getDeclaredMethod("verify", String.class, String.class,
								String.class, String.class, String.class, String.class,
								String.class, String.class);
						Object obj = tm.invoke(cls, udsType, cookieUser, ssoToken, clientIP,
								udsVer, udsNo, uacSysCode, uacSysCode);
						logger.info("UAC verify result: " + (String) obj);

						ObjectMapper mapper = new ObjectMapper();
						// A reply of {"bo":{"code":"0000"}} yields "0000", and a reply without bo
						// or code yields empty text. A non-JSON reply, a missing class or an
						// exception from verify all end in the catch with code null.
						JsonNode json = mapper.readTree((String) obj);
						JsonNode boJson = json.path("bo");
						if (boJson != null && boJson.findPath("code") != null) {
							code = boJson.path("code").asText();
						}
					} catch (Exception e) {
						logger.error("Failed to parse the json result.", e);
						code = null;
					}

					// Any code other than "0000" after trimming sends the user back to the UAC
					// login page.
					if (code == null || !"0000".equals(code.trim())) {
						String url = URLEncoder.encode(uacBackUrl, "UTF-8");
						// The trailing slash is removed from the shared static field, so the
						// change lasts for all later requests; for example "login/" becomes
						// "login" before the query string is added.
						if (uacLoginUrl.endsWith("/")) {
							uacLoginUrl = uacLoginUrl.substring(0, uacLoginUrl.length() - 1);
						}
						response.sendRedirect(uacLoginUrl + "?businessSystemCode=" + uacSysCode
								+ "&url=" + url);
						return;
					} else {
						if (session != null && uacSessionName != null) {
							// Storing the name lets later requests take the fast path above and
							// lets UacPreAuthenticationFilter return it as the principal.
							session.setAttribute(uacSessionName, cookieUser);
						}
					}
				}
				/* Mark the client as SSO-enabled via cookie */
				setCookie(request, response, "ENABLE_SSO", "true");
				// Login-page URLs trigger an entitlement checkout on the session and a redirect to
				// main.action carrying the request's CSRF token; other URLs continue down the
				// chain.
				if (fullUrl.contains("/framework/login/")) {
					PreAuthenticationSecurityUtil.checkOutEntitlement(session);
					String token = PreAuthenticationSecurityUtil.getCsrftoken(request);
					response.sendRedirect(request.getContextPath() + "/framework/main.action?csrftoken="
							+ token);
					return;
				} else {
					chain.doFilter(req, res);
					return;
				}
			} else {
				// With no usable cookie name, the user is sent to the UAC login URL, which is
				// trimmed the same way as above.
				String url = URLEncoder.encode(uacBackUrl, "UTF-8");
				if (uacLoginUrl.endsWith("/")) {
					uacLoginUrl = uacLoginUrl.substring(0, uacLoginUrl.length() - 1);
				}
				response.sendRedirect(uacLoginUrl + "?businessSystemCode=" + uacSysCode + "&url="
						+ url);
				return;
			}
		} else {
			chain.doFilter(req, res);
			return;
		}
	}

	/**
	 * Names containing whitespace or any listed shell metacharacter, such as "bob;ls", are
	 * rejected with 1 before any command runs. Otherwise "id <name>" is run as root through
	 * ShellHelper and its result is returned, and an exception maps to 1.
	 */
	private int checkOsUser(String username) {
		// The name comes from a cookie; refuse anything the shell could interpret
		if (username.matches(".*[\\s;|&$`<>()\\\\'\"*?{}\\[\\]!#~].*")) {
			logger.error("Rejected user name containing shell metacharacters.");
			return 1;
		}
		ShellHelper helper = new ShellHelper();
		try {
			return helper.executeCommandAsUser("id " + username, "root");
		} catch (Exception e) {
			logger.error(e);
			return 1;
		}
	}

	private void setCookie(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
			String key, String val) {
		// Update the cookie if it is already present.
		Cookie[] cookies = httpRequest.getCookies();
		// A request cookie with this name and a non-empty value gets the new value and the method
		// returns without adding a response cookie.
		if (null != cookies && !(0 == cookies.length)) {
			for (Cookie cookie : cookies) {
				if ((cookie.getName() != null) && (cookie.getName().equals(key))
						&& (cookie.getValue() != null) && (!"".equals(cookie.getValue()))) {
					cookie.setValue(val);
					return;
				}
			}
		}

		// Path "/" with max age -1 makes this a browser-session cookie sent for every path on the
		// host.
		Cookie cookie = new Cookie(key, val);
		cookie.setPath("/");
		cookie.setMaxAge(-1);
		httpResponse.addCookie(cookie);
	}
}
