/*
 * Servlet filter that passes requests through untouched when SecurityResource reports GUI security
 * disabled. Otherwise it checks the Referer header against this application's base URL. It rejects
 * an outside Referer with a bare 403. An accepted request continues down the chain wrapped in
 * XSSHttpRequest.
 */
package com.platform.gui.framework.security.filter;

import com.platform.gui.framework.security.xss.XSSHttpRequest;

import java.io.IOException;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class WebSecurityFilter implements Filter {

	private static Logger logger = Logger.getLogger(WebSecurityFilter.class);

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void destroy() {

	}
	
	@Override
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
		doSecurityFilter(req, res, chain);
	}

	protected void doSecurityFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
		// check Refer
	    if (!SecurityResource.getInstance().isEnableGUISecurity()) {
	        chain.doFilter(req, res);
	    } else {
    	    HttpServletRequest request = (HttpServletRequest) req;
    	    
    		boolean isValidReferer = this.checkReferer(request);

			if (isValidReferer) {
				// add check for xss
				ServletRequest xssHttpReq = null;
				xssHttpReq = new XSSHttpRequest(request);
				chain.doFilter(xssHttpReq, res);
			} else {
				HttpServletResponse response = (HttpServletResponse) res;
				// Only the status is set and the chain is not called, so no later filter or
				// servlet sees a rejected request and the response has no body.
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			}

	    }
	}

	/**
	 * check Referer
	 */
	private boolean checkReferer(HttpServletRequest httpRequest) {

		boolean validReferer = true;

		String referer = httpRequest.getHeader("Referer");

		validReferer = this.testRefererIsInternal(httpRequest, referer);

		return validReferer;
	}

	/**
	 * consider the referer should contains the client request url
	 */
	private boolean testRefererIsInternal(HttpServletRequest httpRequest,
			String referer) {
		try {
			// A missing or empty Referer counts as internal, so requests without the header are
			// let through.
			if (StringUtils.isEmpty(referer)) {
				return true;
			}

			String serverURL = httpRequest.getRequestURL().toString();
			String context = httpRequest.getContextPath();

			// search for the context path after the scheme's "//"
			String baseURL = serverURL.substring(0,
					serverURL.indexOf(context + "/", serverURL.indexOf("//") + 2) + context.length() + 1);

			if (referer.startsWith(baseURL)) {
				return true;
			}
		} catch (Exception e) {
			// Any failure while building baseURL falls through to the rejection below, which also
			// logs the Referer as tampered with.
			logger.error("Cannot test Referer", e);
		}
		logger.warn("The referer has been tampered with: " + referer);
		return false;
	}

}
