/*
 * Servlet filter that passes each request through a configured array of CSRF token handler
 * services, handing each one the request, response and filter chain in array order. When no array
 * has been set, it just continues the chain. init and destroy do nothing.
 */
package com.platform.gui.framework.security.authentication.filter;

import com.platform.gui.framework.security.authentication.service.CSRFTokenHandlerService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Logger;

public class CSRFTokenHandlerFilter implements Filter {

	/**
	 * Set through the setter. Null means no CSRF handling is done and requests go straight down
	 * the chain.
	 */
	private CSRFTokenHandlerService[] csrfTokenHandlerServices;

	/**
	 * @return the csrfTokenHandlerServices
	 */
	public CSRFTokenHandlerService[] getCsrfTokenHandlerServices() {
		return csrfTokenHandlerServices;
	}

	/**
	 * @param csrfTokenHandlerServices the csrfTokenHandlerServices to set
	 */
	public void setCsrfTokenHandlerServices(
			CSRFTokenHandlerService[] csrfTokenHandlerServices) {
		this.csrfTokenHandlerServices = csrfTokenHandlerServices;
	}

	private static Logger logger = Logger
			.getLogger(CSRFTokenHandlerFilter.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#destroy()
	 */
	@Override
	public void destroy() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
	 * javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		if (logger.isDebugEnabled()) {
			logger.debug("Start in class CSRFTokenHandlerFilter in method doFilter with parameters: "
					+ "request, response, chain");
		}
		if (null != csrfTokenHandlerServices) {
			for (CSRFTokenHandlerService csrfTokenHandlerService : csrfTokenHandlerServices) {
				logger.debug("Doing the CSRF handling..."
						+ csrfTokenHandlerService);
				// Each service receives the chain itself, so whether the request continues down
				// the chain is left to the services. This branch never calls chain.doFilter
				// directly.
				csrfTokenHandlerService.handleCSRFToken(request, response,
						chain);
			}
		} else {
			chain.doFilter(request, response);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

}
