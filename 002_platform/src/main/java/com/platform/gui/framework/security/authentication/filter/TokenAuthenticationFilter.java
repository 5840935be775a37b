package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.AuthUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.webservice.model.User;
import com.platform.gui.webservice.util.PermissionUtil;
import com.platform.gui.webservice.util.UserAuthentication;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;

public class TokenAuthenticationFilter implements Filter {

	/**
	 * <p>
	 * Simple Logger for this class
	 * </p>
	 */
	private static Logger logger = Logger.getLogger(TokenAuthenticationFilter.class);

	/**
	 * URLs that are excluded from token check
	 */
	private String[] excludedUrls = new String[] { "/webservice/pacclient/" };

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		String uri = httpRequest.getRequestURI();
		String fullUri = uri;
		String queryString = httpRequest.getQueryString();
		if (queryString != null && queryString.length() > 0) {
			fullUri = uri + "?" + queryString;
		}

		// Check if the URL is excluded.
		for (String exclusion : this.excludedUrls) {
			if (uri.indexOf(exclusion) != -1) {
				logger.debug(String.format("Skip token checking for request <%s>", fullUri));
				chain.doFilter(request, response);
				return;
			}
		}

		String token = null;

		// For web service requests, the token may come in the Authorization header,
		// but may also come in as a "pm_token" request parameter.
		if ((uri.indexOf("/webservice/") > -1) || (uri.indexOf("/ws/") > -1)
				|| (uri.indexOf("/explorer/api/") > -1)) {
			token = AuthUtil.getToken(httpRequest);
			// In the case of Authorization: OAuth2 token could be finished here
			if (token != null && token.startsWith("OAuth2")) {
				chain.doFilter(request, response);
				return;
			}
			// For the case of pm_token - let the appropriate handler process it
			if (token == null && httpRequest.getParameter("pm_token") != null) {
				chain.doFilter(request, response);
				return;
			}
		}
		// Process webUI requests where uri has '.action' extension
		else if (uri.toLowerCase().endsWith(".action")) {
			token = getTokenForLoggedInUser();
			if (token == null) {
				chain.doFilter(request, response);
				return;
			}
		} else {
			// Any other request passes through without token check
			chain.doFilter(request, response);
			return;
		}

		if (AuthUtil.isPreAuthenticated(httpRequest)) {
			// Pre-authenticated requests need no token
			logger.debug(String.format("Bypass pre-authenticated request <%s> without token", uri));
			chain.doFilter(request, response);
			return;
		}

		if (token != null) {
			UserAuthentication uAuth = new UserAuthentication("");
			if (uAuth.verifyTokenFilter(token, httpRequest)) {
				PermissionUtil.setActivityTime(token, System.currentTimeMillis());
				// Adding token to map list
				try {
					UserSessionsManage.getInstance().getJsessionIdToACTokenMap()
							.put(httpRequest.getSession().getId(), token);
				} catch (Exception e) {
					logger.error("Error adding JSESSION to memory for token: " + toShort(token));
				}
				logger.debug(String.format("Token <%s> on request <%s> is verified and renewed",
						toShort(token), uri));
				chain.doFilter(request, response);
				return;
			}
			logger.error("Error 401 with invalid token.");
			httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid session");
			return;
		}

		// Otherwise authentication will fail
		logger.error(String.format("No token found on request <%s>", uri));
		httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid session");
	}

	/**
	 * Retrieve the token of the user logged in through the browser
	 *
	 * @return the token, or null if none is found
	 */
	private String getTokenForLoggedInUser() {
		// Getting logged in user name
		String loginUserName = getBrowerLoginUserName();
		if (loginUserName == null || "".equals(loginUserName)) {
			return null;
		}

		// Getting user details from token list
		List<User> userList = UserAuthentication.getUserList();
		if (userList == null || userList.size() < 1) {
			return null;
		}

		String token = null;
		synchronized (userList) {
		for (User user : userList) {
			if (user != null
					&& "Browser".equals(user.getAccessMethod())) {
				if (loginUserName.equals(user.getName())) {
					token = user.getToken();
					break;
				}
			}
		}
		}
		return token;
	}

	/**
	 * Retrieve the login user name from the Authentication's principal
	 *
	 * @return the user name, or null if none is available
	 */
	private String getBrowerLoginUserName() {
		if (SecurityContextHolder.getContext() == null) {
			return null;
		}
		if (SecurityContextHolder.getContext().getAuthentication() == null) {
			return null;
		}
		Object obj = null;
		obj = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		if (obj == null || !(obj instanceof UserInfo)) {
			return null;
		}
		return ((UserInfo) obj).getUsername();
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
	}

	@Override
	public void destroy() {
	}

	public String[] getExcludedUrls() {
		return this.excludedUrls;
	}

	public void setExcludedUrls(String[] excludedUrls) {
		this.excludedUrls = excludedUrls;
	}

	private String toShort(String token) {
		if (token == null) {
			return token;
		}
		int length = token.length();
		if (length > 24) {
			return token.substring(length - 24);
		}
		return token;
	}
}
