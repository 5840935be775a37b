package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.AuthUtil;
import com.platform.gui.framework.user.UserSessionsManage;
import com.platform.gui.webservice.model.User;
import com.platform.gui.webservice.util.PermissionUtil;
import com.platform.gui.webservice.util.UserAuthentication;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Verifies the access control token of web service and action requests and renews
 * the token if it's still valid.
 */
public class TokenAuthenticationFilter implements Filter {
	Logger logger = Logger.getLogger(TokenAuthenticationFilter.class);
	
	/**
	 * Will NOT check token for those excludedUrls.
	 */
	private String[] excludedUrls = {"/webservice/pacclient/"};
	
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException 
	{
		HttpServletRequest httpRequest = ((HttpServletRequest) request);
		HttpServletResponse httpResponse = ((HttpServletResponse) response);
		
		String uri = httpRequest.getRequestURI();
		String fullUri = uri;
		String queryString = httpRequest.getQueryString();
		if (queryString != null && queryString.length() > 0) {
			fullUri = uri + '?' + queryString;
		}
		
		// Skip token checking for those URLs configured in excludedUrls.
		for (String exclusion : excludedUrls) {
			if (uri.indexOf(exclusion) != -1) {
				logger.debug(String.format("Skip token checking for request <%s>", fullUri));
				chain.doFilter(request, response);
				return;
			}
		}
		
		String token = null;
		
		if (uri.indexOf("/webservice/") > -1 || uri.indexOf("/ws/") > -1 || uri.indexOf("/explorer/api/") > -1) {
			token = AuthUtil.getToken(httpRequest);
			
		} else if (uri.toLowerCase().endsWith(".action")) {
		//If the user log into Web GUI via browser, then get his/her Action AC token as long as
		//the user is still logged in.
			token = getTokenForLoggedInUser();
			if (token == null)
			{
				chain.doFilter(request, response);	
				return;
			}
		}
		else 
		{
			chain.doFilter(request, response);	
			return;
		}
		
		if (token != null) {		
			UserAuthentication uAuth = new UserAuthentication("");
			if (uAuth.verifyTokenFilter(token, httpRequest)) {
				// Renews the token if it's still valid
				PermissionUtil.setActivityTime(token, System.currentTimeMillis());
				try
				{
					// Keep the mapping between JSESSIONID and AC token in memory.
					UserSessionsManage.getInstance().getJsessionIdToACTokenMap().put(httpRequest.getSession().getId(), token);
				}
				catch(Exception e)
				{
					logger.error("Error adding JSESSION to memory for token");
				}

				logger.debug(String.format("Token <%s> on request <%s> is verified and renewed", toShort(token), uri));
				chain.doFilter(request, response);
				return;
			} else {
				httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid session");
				return;
			}
		}
		
		if (AuthUtil.isPreAuthenticated(httpRequest)) {
			logger.debug(String.format("Bypass pre-authenticated request <%s> without token", uri));
			chain.doFilter(request, response);
			return;
		}
		
		logger.error(String.format("No token found on request <%s>", uri));
		httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Invalid session");
	}

	/**
	 * 
	 * @return, the token that list in web gui token cache
	 */
	@SuppressWarnings({ "unchecked"})
	private String getTokenForLoggedInUser() 
	{
		String loginUserName = getBrowerLoginUserName();
		if (loginUserName == null || "".equals(loginUserName))
			return null;
		
		List<User> userList = UserAuthentication.getUserList();
		
		if (userList == null || userList.size() < 1)
		{
			return null;
		}
		else
		{
			for (User user : userList)
			{
				if (user == null)
					continue;
				if ("Browser".equals(user.getAccessMethod()) && loginUserName.equals(user.getName()))
				{
					return user.getToken();
				}
			}
			
			return null;
		}
	}

	/**
	 * 
	 * @return, get the user name which is the name that login into http user session
	 */
	private String getBrowerLoginUserName()
	{
		if (SecurityContextHolder.getContext() == null)
			return null;
		
		if (SecurityContextHolder.getContext().getAuthentication() == null)
			return null;
		
		Object obj = null;
		obj =SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		
		if (obj != null && ((obj instanceof UserInfo)))
		{
			UserInfo user = (UserInfo) obj;
			return user.getUsername();
		}
		//No user login into system so will not to get the token
		else 
		{
			return null;
		}
		
	}
	@Override
	public void init(FilterConfig config) throws ServletException {
		
	}

	@Override
	public void destroy() {
		
	}

	/**
	 * @return the excludedUrls
	 */
	public String[] getExcludedUrls() {
		return excludedUrls;
	}

	/**
	 * @param excludedUrls the excludedUrls to set
	 */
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
