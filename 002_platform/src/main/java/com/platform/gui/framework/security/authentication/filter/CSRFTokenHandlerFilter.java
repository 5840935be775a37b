/*
 * Servlet filter that passes each request to a configured array of CSRF token handler services, in
 * array order, handing every service the filter chain. When no array is set, the request goes
 * straight down the chain. The init and destroy hooks do nothing.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.framework.security.authentication.service.CSRFTokenHandlerService;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

import org.apache.log4j.Logger;

/** Handles CSRF Token */
public class CSRFTokenHandlerFilter implements Filter {

	/**
	 * Set through the setter; while it is null, doFilter skips CSRF handling entirely.
	 */
	private CSRFTokenHandlerService[] csrfTokenHandlerServices;

	private static Logger logger = Logger.getLogger(CSRFTokenHandlerFilter.class);

	public CSRFTokenHandlerService[] getCsrfTokenHandlerServices() {
		return csrfTokenHandlerServices;
	}

	public void setCsrfTokenHandlerServices(CSRFTokenHandlerService[] csrfTokenHandlerServices) {
		this.csrfTokenHandlerServices = csrfTokenHandlerServices;
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
			throws IOException, ServletException {

		if (logger.isDebugEnabled()) {
			logger.debug("Start in class CSRFTokenHandlerFilter in method doFilter with parameters: request, response, chain");
		}

		if (null != csrfTokenHandlerServices) {

			// Each service receives the chain, and this branch never calls filterChain.doFilter
			// itself, so whether the request continues is left to the services.
			for (CSRFTokenHandlerService csrfTokenHandlerService : csrfTokenHandlerServices) {

				logger.debug("Doing the CSRF handling..." + csrfTokenHandlerService);

				csrfTokenHandlerService.handleCSRFToken(request, response, filterChain);
			}

		} else {

			filterChain.doFilter(request, response);
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}
}
