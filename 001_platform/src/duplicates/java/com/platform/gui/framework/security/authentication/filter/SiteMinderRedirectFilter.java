/*
 * Handles requests that carry a pre-authenticated user, as returned by
 * AppHelper.populatePreAuthHeader, by redirecting the browser instead of passing the request on.
 * Requests without such a user continue down the chain unchanged. When there is a user and a
 * session, the filter takes the request that Spring Security saved in the session, or builds one
 * from the current request. Embedded-service and popup app-form URLs are rewritten by the matching
 * login URL service before the redirect. Everything else is sent to the login route under the
 * context path.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.util.AppHelper;
import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;
import com.platform.gui.framework.security.authentication.service.impl.AppFormLoginURLImpl;
import com.platform.gui.framework.security.authentication.service.impl.ServiceLoginURLImpl;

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
import org.springframework.security.web.PortResolver;
import org.springframework.security.web.PortResolverImpl;
import org.springframework.security.web.savedrequest.DefaultSavedRequest;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;

/**
 * The Class SiteMinderRedirectFilter.
 */
public class SiteMinderRedirectFilter implements Filter  {
	
		/** The logger. */
		private static Logger logger = Logger.getLogger(SiteMinderRedirectFilter.class);
					
		/* 
		 *  (non-Javadoc)
		 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
		 */
		public void init(FilterConfig filterConfig) throws ServletException {					
		}
		
		
		/* 
		 * (non-Javadoc)
		 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
		 */
		public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,  ServletException {
		
		   HttpServletRequest request = (HttpServletRequest) req;    
	       HttpServletResponse response = (HttpServletResponse) res;
	       
	       // getSession(false) never creates a session, so null here means the client has none
	       // yet.
	       HttpSession session = request.getSession(false);
	       
	       String smUser = AppHelper.populatePreAuthHeader(request);
			
	       // Blank or whitespace-only values count as no pre-authenticated user.
	       if ((smUser == null || smUser.trim().equals(""))){
	    	   chain.doFilter(req, res);
	       } else {
	    	   if (session == null) {
				   // With no session there is no saved request to read, so the client goes
				   // straight to the login route.
				   response.sendRedirect(request.getContextPath() + "/#/login");
	    	   } else {
		    	   Object savedRequest = getSavedRequest(request, response);
		   			    			 			    
		   		   // When the cache holds nothing, the current request becomes the target, so its
		   		   // own URL is tested below.
		   		   if (savedRequest == null) {
		   			   PortResolver portResolver = new PortResolverImpl();
		   			   savedRequest = new DefaultSavedRequest(request, portResolver); 			       
		   		    }
		   						    		
		   		   String requestURL =  ((SavedRequest) savedRequest).getRedirectUrl();
		   		   logger.debug("Siteminder filter savedRequest.getRedirectUrl() : " + requestURL + ". Saved Request Map: " + ((SavedRequest) savedRequest).getParameterMap());
		   		
		   		   // Only URLs containing embed=yes or AppFormInPopupWin are rewritten. Because
		   		   // embed=yes is tested first, a URL containing both takes the service branch.
		   		   if (requestURL != null && (requestURL.indexOf("embed=yes") != -1 || requestURL.indexOf("AppFormInPopupWin") != -1)) {
		   			   PMCLoginURLService urlHandle = null;
		   			   
		   			   if (requestURL.indexOf("embed=yes") != -1) {
		   				   urlHandle = new ServiceLoginURLImpl();		 				
		   				   requestURL = urlHandle.checkURLNamespaceAndParameters(null, requestURL, request);	   			  
		   			   } else if (requestURL.indexOf("AppFormInPopupWin") != -1) {
		   				   urlHandle = new AppFormLoginURLImpl();
		   				   // The app-form result is prefixed with the context path here, which the
		   				   // embed branch does not do.
		   				   requestURL = request.getContextPath() + urlHandle.checkURLNamespaceAndParameters(null, requestURL, request);
		   			   }
		   												
		   			   // A null URL from the service falls back to the login route.
		   			   if (null == requestURL) {
						   response.sendRedirect(request.getContextPath() + "/#/login");
		   			   } else {
		   				   response.sendRedirect(requestURL);
		   			   }
		   		   } else {
					   response.sendRedirect(request.getContextPath() + "/#/login");
		   		   }
	    	   }
	       }
		}

			
	/*
	 * (non-Javadoc)
	 *
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {

	}
	
	
	/**
	 * Gets the saved request.
	 *
	 * @param request the request
	 * @param response the response
	 * @return the saved request
	 */
	private static SavedRequest getSavedRequest(HttpServletRequest request,HttpServletResponse response)
	{	
		// Reads the request that Spring Security stored in the session before authentication. The
		// result is null when no request was saved.
		SavedRequest savedRequest = new HttpSessionRequestCache().getRequest(request, response);
		
		return savedRequest;
	}
	
	

}
