package com.platform.gui.framework.security.authentication.filter;

import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Login processing filter based on the UsernamePasswordAuthenticationFilter
 * from Spring Security.
 */
public class LoginURLProcessingFilter extends
      UsernamePasswordAuthenticationFilter {
   
}
