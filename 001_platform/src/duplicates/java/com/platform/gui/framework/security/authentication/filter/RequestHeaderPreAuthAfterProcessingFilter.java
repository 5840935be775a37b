/*
 * Finishes login for requests that SAML or a SiteMinder principal header already authenticated.
 * doFilter first lets job undock and notification URLs sign in with a user name and a
 * code-point-encoded password. It then resets the session's logoutDisabled flag and lets
 * checkPreAuthenticate set it again. For a pre-authenticated user it either rejects an invalid
 * name, redirects login pages to the main action, or adds an encrypted user name cookie before
 * passing the request on. The Spring SecurityContextHolder is the shared state: reqVerifyAndAllow
 * may replace its authentication, and later steps read the principal from it as a UserInfo.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.AppHelper;
import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.common.util.SysLog;
import com.platform.gui.framework.security.authentication.jni.OSAuth;
import com.platform.gui.framework.security.authentication.service.CustomizedUserDetailsService;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.PreAuthenticationSecurityUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.StringUtils;

public class RequestHeaderPreAuthAfterProcessingFilter implements Filter {

	protected final Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Name of the HTTP header whose non-blank value marks a SiteMinder pre-authenticated request;
	 * it is read from the PrincipalRequestHeader system property at construction and can be
	 * replaced through setPrincipalRequestHeader.
	 */
	private String principalRequestHeader;

	/**
	 * Log levels are sampled once at construction, so changing the logger level later does not
	 * change which guarded messages this instance writes.
	 */
	private boolean traceEnabled = logger.isTraceEnabled();
	private boolean debugEnabled = logger.isDebugEnabled();

	public static final String LOGOUT_DISABLED = "logoutDisabled"; 
	/**
	 * Matched with indexOf against the full request URL in reqVerifyAndAllow, so any URL
	 * containing this path counts, whatever its host or query.
	 */
	public static final String JOBUNDOCKURL = "/platform/job/undockAction.action";	
	public static final String NOTIFICATIONKURL = "platform/pac/alert/toJobNotificationList.action";	

	private CustomizedUserDetailsService userDetailsService;

	public RequestHeaderPreAuthAfterProcessingFilter() {
		principalRequestHeader = System.getProperty("PrincipalRequestHeader");
	}

	
	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest httpRequest = (HttpServletRequest)request;
		HttpServletResponse httpResponse = (HttpServletResponse)response;
		// Creating the session here means setDisableLogoutLink, which calls getSession() without
		// arguments, always has a session to write to.
		HttpSession session = httpRequest.getSession(true);
		
		// Authenticate PAC Lite job undock and notification requests by their parameters
		reqVerifyAndAllow(httpRequest, httpResponse);
		
		// The flag is reset on every request so that a session which stops being pre-authenticated
		// shows the logout link again; checkPreAuthenticate sets it back to true when SAML or the
		// header applies.
		setDisableLogoutLink(httpRequest, false);
		boolean preAuthenticateSuccess = checkPreAuthenticate(httpRequest);
		if (preAuthenticateSuccess) {
			// Relies on the authentication set by the pre-authentication step or by
			// reqVerifyAndAllow; its principal is expected to be a UserInfo.
			UserInfo user = (UserInfo)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			String cnValue = null;
			if(user != null){
				cnValue = user.getUsername();
			}
			// A positive result means the pre-authenticated name is not accepted as a valid user;
			// zero or a negative value takes the success path.
			int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
			if(ret > 0){
				if(debugEnabled) {
					logger.debug("The user name in pre authentication is invalid and isn't a PAC user name");
				}
				SysLog.logMesg(cnValue + " failed to log in.", "info");
				// Web service requests proceed even if the pre-authenticated user name is invalid
				if(!httpRequest.getRequestURI().startsWith(GuiHelper.GUI_CONTEXT_PATH+"/webservice/pacclient/")) {
					PreAuthenticationSecurityUtil.sendErrorMsgByErrorKey(httpRequest, httpResponse, "pac.siteminder.cn.value.invalid");
					return;
				}
			} else {
				// Check out entitlement and create CSRF token in session
				PreAuthenticationSecurityUtil.checkOutEntitlement(session);
				PreAuthenticationSecurityUtil.getCsrftoken(httpRequest);
				// Login page requests are redirected straight to the main page unless the embed
				// parameter is yes.
				if (httpRequest.getRequestURI().contains("/framework/login/") && !"yes".equals(httpRequest.getParameter("embed"))) {
					String csrfMessage = CookieUtil.getCSRFMessage(httpRequest.getSession());
					// Turns the CSRF message into a query string: a message of token=abc gives
					// ?token=abc, while null or empty adds nothing to the redirect URL.
					csrfMessage = (csrfMessage == null||csrfMessage.isEmpty())?"":"?"+csrfMessage;
					httpResponse.sendRedirect(httpRequest.getContextPath() + "/framework/main.action"+ csrfMessage);
					SysLog.logMesg(cnValue + " successfully logged in.", "info");
					return;
				}
				// Add user name cookie if not present
				setCookie(httpRequest, httpResponse);
			}
		}
		// Reached when pre-authentication did not apply, on the success path for non-login URLs,
		// and for web service URLs whose name was rejected.
		chain.doFilter(request, response);
	}

	/**
	 * Returns true when SAML pre-authenticated the user, or when the configured principal header
	 * has text and a Spring authentication already exists; in both cases it also sets
	 * logoutDisabled to true in the session.
	 */
	private boolean checkPreAuthenticate(HttpServletRequest httpRequest) {
		boolean preAuthenticated = false;
		if(traceEnabled){
			logger.trace("Start in class PACRequestHeaderPreAuthAfterProcessingFilter in method checkPreAuthenticate with parameters: httpRequest"
					+new Object[]{ httpRequest});
		}
		
		if(debugEnabled) {
			logger.trace("Authentication token: "+ SecurityContextHolder.getContext().getAuthentication());
		}
			
		// SAML takes precedence; the header is only read when SAML did not pre-authenticate the
		// user.
		if (PreAuthenticationSecurityUtil.isPreAuthenticatedBySAML()) {
			if(debugEnabled) {
				logger.debug("The user was preauthenticated by SAML");
			}
			setDisableLogoutLink(httpRequest, true);
			preAuthenticated = true;
		} else { // check if authenticated through siteminder
			String principal = (String)httpRequest.getHeader(principalRequestHeader);
			if (StringUtils.hasText(principal) && 
					SecurityContextHolder.getContext().getAuthentication() != null) {
				if(debugEnabled) {
					logger.debug("The user was preauthenticated by SiteMinder");
				}

				setDisableLogoutLink(httpRequest, true);
				preAuthenticated =  true;
			}
		}	
		if(traceEnabled){
			logger.trace("End in class PACRequestHeaderPreAuthAfterProcessingFilter in method checkPreAuthenticate with return: boolean: "
					+preAuthenticated);
		}
		return preAuthenticated;
	}
	
	private void setDisableLogoutLink(HttpServletRequest request, boolean disable) {
		request.getSession().setAttribute(LOGOUT_DISABLED, disable);
	}
	
	private void setCookie(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {

		Cookie[] cookies = httpRequest.getCookies();
		if (null != cookies && 0 != cookies.length) {
			// An existing platform.username cookie is left as it is, so the encrypted value is
			// only issued when the browser does not already send one.
			for (Cookie cookie : cookies) {
				if (cookie.getName() != null
						&& cookie.getName().equals("platform.username")) {
					return;
				}
			}
		}
		UserInfo user = (UserInfo) SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		if (null == user) {
			return;
		}
		
		String userName = user.getUsername();

		// The value is the user name encrypted by DesEncrypter, not the plain name;
		// SessionTimeoutFilter only checks that a cookie with this name is present.
		Cookie cookie = new Cookie("platform.username",
				DesEncrypter.getInstance().encrypt(userName));

		// Path / makes the cookie visible to every path on the host, and a max age of -1 keeps it
		// only until the browser closes.
		cookie.setPath("/");
		cookie.setMaxAge(-1);
		httpResponse.addCookie(cookie);
	}

	public void init(FilterConfig config) throws ServletException {

	}

	public void setPrincipalRequestHeader(String principalRequestHeader) {
		this.principalRequestHeader = principalRequestHeader;
	}

	
	/**
	 * Signs in the named user for job undock or notification URLs when both userName and j_pass
	 * have text. Nothing changes if the current authenticated user already has that name.
	 * Exceptions raised while authenticating are logged as a warning, and the request continues
	 * with whatever authentication is then in place.
	 */
	public void reqVerifyAndAllow(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
		StringBuffer reqURL = httpRequest.getRequestURL();
		String jName = httpRequest.getParameter("userName");
		String jPass = httpRequest.getParameter("j_pass");
		// indexOf > 0 requires the path to appear after the start of the URL, which holds for any
		// full URL because it begins with the scheme.
		if ((reqURL.indexOf(JOBUNDOCKURL) > 0 || reqURL.indexOf(NOTIFICATIONKURL) > 0) && StringUtils.hasText(jPass) && StringUtils.hasText(jName)) {
			// j_pass carries the password as comma-separated decimal code points. This call sits
			// outside the try block, so a decoding exception propagates out of doFilter.
			String password = unicode2String(jPass);
			try {
				if (null != SecurityContextHolder.getContext().getAuthentication()) {
					UserInfo userinfo = (UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
					if (!jName.equals(userinfo.getUsername())) {
						authUser4PACLite(jName, password, httpRequest, httpResponse);
					}	
				} else {
					authUser4PACLite(jName, password, httpRequest, httpResponse);
				}
			} catch (Exception e) {
				logger.warn("Authencation failed dueto incorrect password");
			}
		}
	}
	
	/**
	 * Authentication for PAC Lite based on username and password
	 * 
	 * @param userName
	 * @param userPass
	 * @param httpRequest 
	 * @param httpResponse 
	 * @throws Exception
	 */
	private void authUser4PACLite(String userName, String userPass, HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws Exception {
		// For authenticating in PAC Lite
		boolean authSuccess = OSAuth.getInstance().authUser(userName, userPass);
		// On success the loaded UserInfo becomes the authenticated principal with an empty
		// credential, and the user name cookie is issued. On failure the context is cleared, so
		// later steps see no authentication.
		if (authSuccess) {
			// Requires setUserDetailsService to have been called beforehand.
			UserInfo targetUser = (UserInfo) userDetailsService.loadUserByUsername(userName);
			Authentication authentication = new UsernamePasswordAuthenticationToken(targetUser, "", targetUser.getAuthorities());
			SecurityContextHolder.getContext().setAuthentication(authentication);
			setCookie(httpRequest, httpResponse);
		} else {
			SecurityContextHolder.getContext().setAuthentication(null);
		}
	}
	
	/**
	 * Decodes a comma-separated list of decimal code points: "72,105" splits into 72 and 105 and
	 * yields "Hi". A non-numeric element throws NumberFormatException, and an out-of-range value
	 * throws IllegalArgumentException from Character.toChars.
	 */
	private String unicode2String(String unicode) {
		StringBuffer string = new StringBuffer();
		String[] hex = unicode.split(",");
		for (int i = 0; i < hex.length; i++) {
			int index = Integer.parseInt(hex[i]);
			string.append(String.valueOf(Character.toChars(index)));
		}
		return string.toString();
	}
	
	public CustomizedUserDetailsService getUserDetailsService() {
		return userDetailsService;
	}

	public void setUserDetailsService(CustomizedUserDetailsService userDetailsService) {
		this.userDetailsService = userDetailsService;
	}

	
}
