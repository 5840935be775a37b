/*
 * Contract for handling a request's CSRF token inside a servlet filter, with the filter chain
 * passed in to continue the request.
 */
package com.platform.gui.framework.security.authentication.service;

import java.io.IOException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

public interface CSRFTokenHandlerService {
    public void handleCSRFToken(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException;
}
