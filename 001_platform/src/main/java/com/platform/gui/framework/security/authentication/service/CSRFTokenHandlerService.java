package com.platform.gui.framework.security.authentication.service;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface CSRFTokenHandlerService {
    public void handleCSRFToken(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException;
}
