/*
 * Adds nothing to Spring Security's UsernamePasswordAuthenticationFilter, so all behavior is
 * inherited.
 */
package com.platform.gui.framework.security.authentication.filter;

import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class PMCLoginURLProcessingFilter extends UsernamePasswordAuthenticationFilter {
	
}
