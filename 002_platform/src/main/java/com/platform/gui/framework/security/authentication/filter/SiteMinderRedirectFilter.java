/*
 * Intercepts requests that carry a pre-authentication user header and redirects them instead of
 * letting them continue, while requests without that header pass down the chain untouched. When a
 * session exists, it reads the request that Spring Security cached before login, or builds one
 * from the current request. It forwards to that URL only when the URL contains "embed=yes" or
 * "AppFormInPopupWin", after rewriting it through the matching login URL service. Every other
 * header-bearing case goes to the application's "/#/login" route, and the filter keeps no state
 * between calls.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.common.util.AppHelper;
import com.platform.gui.framework.security.authentication.service.PMCLoginURLService;
import com.platform.gui.pac.application.auth.AppFormLoginURLImpl;
import com.platform.gui.pac.service.authentication.ServiceLoginURLImpl;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.security.web.PortResolver;
import org.springframework.security.web.PortResolverImpl;
import org.springframework.security.web.savedrequest.DefaultSavedRequest;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;

public class SiteMinderRedirectFilter implements Filter {

    /**
     * <p> Simple Logger for this class</p>
     */
    private static Logger logger = Logger.getLogger(SiteMinderRedirectFilter.class);
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }
    @Override
    public void doFilter(ServletRequest req, ServletResponse res,
            FilterChain chain) throws IOException, ServletException {    	
    	    	
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        
        // Passing false means no session is created here, so a null value marks a caller without a
        // session, who is sent to the login route.
        HttpSession session = request.getSession(false);
                
        String smUser = AppHelper.populatePreAuthHeader(request);        
        // A header that is missing, empty or only whitespace counts as absent, so the request
        // falls through to chain.doFilter.
        if ((smUser != null) && (!smUser.trim().equals(""))) {        	
    	    if (session == null)
    	    {
                response.sendRedirect(request.getContextPath() + "/#/login");
    	    }
    	    else
    	    {         	    	
    	    	// Null when Spring's session request cache holds nothing for this session.
    	    	Object savedRequest = getSavedRequest(request, response);
    	    	if (savedRequest == null)
    	    	{             	            
                    // With nothing cached, the current request is wrapped so that its own URL
                    // becomes the redirect target.
                    PortResolver portResolver = new PortResolverImpl();
                    savedRequest = new DefaultSavedRequest(request, portResolver);                   
                }
    	    	
    	    	String requestURL = ((SavedRequest) savedRequest).getRedirectUrl(); 
    	    	     	    	
    	    	logger.debug("Siteminder filter savedRequest.getRedirectUrl() : " + requestURL + ". Saved Request Map: " + ((SavedRequest) savedRequest).getParameterMap());    	        	        	        	        
    	    	   	    	    	    	
    	    	// For example, a saved URL ending in "page?embed=yes" passes this check, while one
    	    	// ending in "page" carries neither marker and goes to login.
    	    	if ((requestURL == null) ||
    	    			(requestURL.indexOf("embed=yes") == -1 && requestURL.indexOf("AppFormInPopupWin") == -1))    	    	   	    	
    	    	{
    	    		response.sendRedirect(request.getContextPath() + "/#/login");
    	    		return;
    	    	}
    	    	
    	    	PMCLoginURLService urlHandle = null;

    	    	// "embed=yes" is tested first, so a URL with both markers is handled by
    	    	// ServiceLoginURLImpl, and its result is used as the full redirect target without
    	    	// a context path.
    	    	if (requestURL.indexOf("embed=yes") != -1)
    	    	{
    	    		urlHandle = new ServiceLoginURLImpl();
    	    		requestURL = urlHandle.checkURLNamespaceAndParameters(null, requestURL, request);
    	    	}
    	    	else if (requestURL.indexOf("AppFormInPopupWin") != -1)
    	    	{
    	    		urlHandle = new AppFormLoginURLImpl();
    	    		// The AppForm service's result is prefixed with the context path before
    	    		// redirecting.
    	    		requestURL = request.getContextPath() + urlHandle.checkURLNamespaceAndParameters(null, requestURL, request);
    	    	}
    	    	    	    	
    	    	// A null rewrite from either service falls back to the login route.
    	    	if (null == requestURL)
    	    		response.sendRedirect(request.getContextPath() + "/#/login");
    	    	else    	    		
    				response.sendRedirect(requestURL);    			
    	    }	        
        }
        // Otherwise continue as normal
        else {
            chain.doFilter(req, res);            
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * A new cache is built on each call; it reads the saved request from the session.
     */
    private static SavedRequest getSavedRequest(HttpServletRequest request, HttpServletResponse response) {
        HttpSessionRequestCache cache = new HttpSessionRequestCache();
        return cache.getRequest(request, response);
    }                      
}
