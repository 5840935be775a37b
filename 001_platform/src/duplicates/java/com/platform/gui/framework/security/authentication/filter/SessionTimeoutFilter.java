/*
 * Treats a request as timed out when it has no existing session, or when it carries neither a
 * platform.username nor a platform_token cookie. For certain browser requests it then sends the
 * user to the login page instead of passing the request down the chain. Browser requests to the
 * jobs web service that have no platform_token header or cookie get their full URL saved in the
 * session before the redirect. Browser requests to the license users setting action are redirected
 * without saving anything. All other requests pass through unchanged.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.framework.security.authentication.service.impl.WebServiceLoginURLImpl;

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

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SessionTimeoutFilter implements Filter {

	private static Logger logger = Logger.getLogger(SessionTimeoutFilter.class);

	@Override
	public void destroy() {
		
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		
		HttpSession session = httpRequest.getSession(false);
		boolean sessionTimeoutFlag = false;
		
		Cookie[] cookies= httpRequest.getCookies();
		boolean timeout = true;
		// Holds the name of the matching cookie, not its value; the empty default means no
		// matching cookie was found.
		String token = "";
		if (null != cookies && 0 != cookies.length) {
			for (Cookie cookie : cookies) {
				if (cookie.getName() != null
						&& (cookie.getName().equals("platform.username")||cookie.getName().equals("platform_token"))) {
					timeout = false;
					token = cookie.getName();
					break;
				}
			}
		}
		
		if(null == session || timeout) {
			sessionTimeoutFlag = true;
		} 
		
		if (sessionTimeoutFlag) {
			// A platform_token header counts the same as the cookie, so requests that carry a
			// token are not redirected.
			if (StringUtils.isNotEmpty(httpRequest.getHeader("platform_token"))) {
				token = "platform_token";
			}
			// indexOf > 0 matches the jobs path anywhere after the start of the full URL,
			// including longer paths beneath it.
			if(httpRequest.getRequestURL().indexOf("webservice/pacclient/jobs")>0 && !token.equals("platform_token")) {
				String userAgent = httpRequest.getHeader("user-agent");
				// Only user agents containing Mozilla are redirected; other clients continue down
				// the chain and are not stopped here.
				if(null != userAgent && userAgent.indexOf("Mozilla")>=0) {
					String queryParameter = httpRequest.getQueryString();
					if(null != queryParameter && !"".equals(queryParameter)) {
						queryParameter = "?"+queryParameter;
					} else {
						queryParameter = "";
					}
					// getSession(true) creates a session if none exists, so the original URL with
					// its query string is kept under escapeSpringURL for use after login.
					httpRequest.getSession(true).setAttribute(WebServiceLoginURLImpl.escapeSpringURL, httpRequest.getRequestURL().toString()+queryParameter);
					String targetUrl = httpRequest.getContextPath() + "/#/login";
					httpResponse.sendRedirect(targetUrl);
					return;
				}
			}
		}
		
		if (sessionTimeoutFlag && httpRequest.getRequestURL().indexOf("pac/license/toUsersSetting.action") > 0) {
			String userAgent = httpRequest.getHeader("user-agent");
			if(null != userAgent && userAgent.indexOf("Mozilla")>=0) {
				String queryParameter = httpRequest.getQueryString();
				if(null != queryParameter && !"".equals(queryParameter)) {
					queryParameter = "?"+queryParameter;
				} else {
					queryParameter = "";
				}
				// Unlike the jobs case, no return URL is stored, so after login the user does not
				// come back to this action.
				String targetUrl = httpRequest.getContextPath() + "/#/login";
				httpResponse.sendRedirect(targetUrl);
				return;
			}
		}
		
		chain.doFilter(request, response);
		return;
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		
	}
}
