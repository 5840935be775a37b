package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.GuiHelper;
import com.platform.gui.common.util.AppHelper;
import com.platform.gui.common.util.CookieUtil;
import com.platform.gui.common.util.DesEncrypter;
import com.platform.gui.common.util.SysLog;
import com.platform.gui.framework.security.model.UserInfo;
import com.platform.gui.framework.security.util.PreAuthenticationSecurityUtil;

import java.io.IOException;
import java.security.cert.X509Certificate;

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
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Create a cookie of a username which login via X.509 certificate.
 * Only the X.509 login user need to perform this filter.
 */

public class X509AfterProcessingFilter implements Filter {
	/**
	 * The <code>Logger</code> instance for this class.
	 */
	protected final Logger logger = Logger.getLogger(getClass());
	
	public X509AfterProcessingFilter() {
		
	}
	
	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		final HttpServletRequest httpRequest = ((HttpServletRequest) request);
		final HttpServletResponse httpResponse = ((HttpServletResponse) response);
		
		final HttpSession session = httpRequest.getSession(true);
		
		/**
		 * If enabled x509 authentication and login in via X509 authentication
		 * Perform the filter
		 */
		boolean x509AuthenticateSuccess = checkX509Authenticate(httpRequest);
		if (x509AuthenticateSuccess) {
			UserInfo user = (UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal();	
			String cnValue = null;
			if (user != null) {
				cnValue = user.getUsername();
			}			

			/**
			 * A positive result means the CN value in the certificate is not a valid PAC user name.
			 */
			int ret = AppHelper.checkX509AndPreAuthCNValueByOS();
			if (ret > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("The CN value in X509 certificate is invalid and isn't a PAC user name");
				}		
				
				SysLog.logMesg(cnValue + " failed to log in.", "info");
				/**
				 * Requests to the pacclient web service continue down the chain,
				 * all others get an error message.
				 */	
				if(!httpRequest.getRequestURI().startsWith(GuiHelper.GUI_CONTEXT_PATH + "/webservice/pacclient/")) {
					PreAuthenticationSecurityUtil.sendErrorMsgByErrorKey(httpRequest, httpResponse, "pac.x509cert.cn.value.invalid");
					return;
				}
			} else {						
				PreAuthenticationSecurityUtil.checkOutEntitlement(session);
				
				PreAuthenticationSecurityUtil.getCsrftoken(httpRequest);
				
				if (httpRequest.getRequestURI().contains("/framework/login/")) {
					String csrfMessage = CookieUtil.getCSRFMessage(httpRequest.getSession());
					
					csrfMessage = csrfMessage != null && !csrfMessage.isEmpty() ? "?" + csrfMessage : "";
					
					logger.debug("Redirecting to the main action: main.action" + csrfMessage);
					
					httpResponse.sendRedirect(httpRequest.getContextPath() + "/framework/main.action" + csrfMessage);
					
					SysLog.logMesg(cnValue + " successfully logged in.", "info");
					return;
				}
				
				// Add the platform.username cookie unless the request already has one.
				setCookie(httpRequest, httpResponse);	
			}
		}
		
		chain.doFilter(request, response);
	}

	private boolean checkX509Authenticate(HttpServletRequest httpRequest) {
		X509Certificate[] certs = (X509Certificate[]) httpRequest
		.getAttribute("javax.servlet.request.X509Certificate");
		if (certs != null && certs.length > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("There is X.509 client authentication certificate in PAC.");
			}
			if (SecurityContextHolder.getContext().getAuthentication() == null) {
				return false;
			} else {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * @param httpRequest
	 * @param httpResponse
	 * @Description add a cookie holding the encrypted user name of the logged-in user
	 */
	private void setCookie(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) {
		
		Cookie[] cookies = httpRequest.getCookies();
		
		if (null != cookies && 0 != cookies.length) {
			
			//the cookie is already set, we could exit
			for (Cookie cookie : cookies) {
				if (cookie.getName() != null && cookie.getName().equals("platform.username")) {
					return;
				}
			}
		}
		
		UserInfo user = (UserInfo) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
				
		if (null == user) {
			return;
		}		
		
		String userName = user.getUsername();
		
		Cookie cookie = new Cookie("platform.username", DesEncrypter.getInstance().encrypt(userName));
		
		cookie.setPath("/");
		cookie.setMaxAge(-1);

		httpResponse.addCookie(cookie);
	}

	public void init(FilterConfig config) throws ServletException {
	}
}
