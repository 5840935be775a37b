package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.AuthUtil;
import com.platform.gui.webservice.util.UserAuthentication;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/** 
 * Check if the request is for an action url and there is a valid session exists.
 * Otherwise, redirect to logon page if the session doesn't exist or 
 * 		the session is not authenticated.
 *
 */
public class SessionAuthenticationFilter implements Filter {
	Logger logger = Logger.getLogger(SessionAuthenticationFilter.class);
	
	/**
	 * URLs that are ignored for session checking.
	 */
	private String[] excludedUrls = new String[0];
	
	/* (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) 
			throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;		
		String uri = httpRequest.getRequestURI();
		String fullUri = uri;
		String queryString = httpRequest.getQueryString();
		if(queryString != null && queryString.length() > 0) {
			fullUri = uri +'?'+ queryString;
		}
		
		for(String exclusion: excludedUrls) {
			// Skip any session checking for excluded URLs
			int q = exclusion.indexOf('?');
			String exclusionPath = q == -1 ? exclusion : exclusion.substring(0, q);
			if(uri.indexOf(exclusionPath) != -1 && (q == -1
					|| (queryString != null && queryString.indexOf(exclusion.substring(q + 1)) != -1))) {
				logger.debug(String.format("Skip session checking for request <%s>", fullUri));
				chain.doFilter(request, response);
				return;
			}
		}
		
		boolean timeout = false;
		// Check if request is a GUI action url
		if(uri.indexOf(".action") != -1) {
			// Check if session is valid for desktop login
			if(!(AuthUtil.isPreAuthenticated(httpRequest) 
					|| isSessionAuthenticated(httpRequest))) {
				timeout = true;
			}
		} else if(uri.indexOf("/webservice/") != -1 || uri.indexOf("/ws/") != -1 
				|| uri.indexOf("/explorer/api/") != -1) {
			// Ignore SSO and non-browser request
			if(AuthUtil.isPreAuthenticated(httpRequest) || !isFromBrowser(httpRequest)) {
				chain.doFilter(request, response);
				return;
			}
			
			// Check if session is valid for web service in browser
			if (!isSessionAuthenticated(httpRequest)) {
				timeout = true;
				
				// Expire the platform token of the request
				String token = AuthUtil.getToken(httpRequest);
				expireToken(token, httpRequest);
			}
		} else {
			chain.doFilter(request, response);
			return;
		}

		// Actually handle session timed out
		if (timeout) {
			logger.error(String.format("Session <%s> timed out for request <%s>", 
					httpRequest.getSession().getId(), uri));
			
			// If it is AJAX request, return 401 Unauthorized
			if(isAjaxRequest(httpRequest)) {
				HttpServletResponse httpResponse = (HttpServletResponse) response;
				httpResponse.sendError(401, "Invalid session");
				return;
			}
			
			// If it is not a AJAX request, redirect to log on page
			HttpServletResponse httpResponse = (HttpServletResponse) response;
			String url = httpRequest.getContextPath() + "/#/login";

			httpResponse.sendRedirect(url);
			logger.debug(String.format("Redirect request <%s> to %s", uri, url));
			return;
		} else {
			chain.doFilter(request, response);
			return;
		}
	}
	
	/** 
	 * Expire the API session associated with the platform token for the request.
	 */
	private void expireToken(String token, HttpServletRequest httpRequest) throws ServletException {
		if(token == null ) {
			return;
		}
		
		UserAuthentication.removeBrowserUser(token);
	}
	
	/**
	 * Check if the request is AJAX request.
	 * 
	 * Dojo XHR request add a HTTP header "X-Requested-With: XMLHttpRequest"
	 * jQuery.ajax() also add a HTTP header "X-Requested-With: XMLHttpRequest"
	 */
	private boolean isAjaxRequest(HttpServletRequest httpRequest) {
		String xRequestedWith = httpRequest.getHeader("X-Requested-With");
		if("XMLHttpRequest".equalsIgnoreCase(xRequestedWith)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the request is from Browser
	 */
	private boolean isFromBrowser(HttpServletRequest httpRequest) {
		String accessMethod = httpRequest.getHeader("access_method");
		if("Browser".equals(accessMethod)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Method to check if a request come from an authenticated session.
	 */
	private boolean isSessionAuthenticated(HttpServletRequest httpRequest) {
		HttpSession session = httpRequest.getSession(false);
		if(session == null) {
			// No session exist, ignore here.
			logger.debug(String.format("No session exists for request <%s>", httpRequest.getRequestURI()));
			return true;
		}
		
		SecurityContext context = SecurityContextHolder.getContext();
		Authentication authentication = null;
		boolean authenticated = false;
		UserInfo userInfo = null;
		
		if(context != null) {
			authentication = context.getAuthentication();
		}
		
		if(authentication != null) {
			authenticated = authentication.isAuthenticated();
			Object principal = authentication.getPrincipal();
			if(principal instanceof UserInfo) {
				userInfo = (UserInfo) principal;
			}
		}
		
		if(authenticated) {
			if(userInfo == null) {
				logger.debug(String.format("No user authenticated in the session for request <%s>", 
						httpRequest.getRequestURI()));
				return false;
			}
			
			logger.debug(String.format("User <%s> authenticated for request <%s>", 
					userInfo.getUsername(), httpRequest.getRequestURI()));

			return true;
		}
		
		logger.debug(String.format("Session NOT authenticated for request <%s>", httpRequest.getRequestURI()));
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig config) throws ServletException {
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {
	}

	public String[] getExcludedUrls() {
		return excludedUrls;
	}

	public void setExcludedUrls(String[] excludedUrls) {
		this.excludedUrls = excludedUrls;
	}
}
