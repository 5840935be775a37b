package com.platform.gui.framework.security.authentication.config;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Chain diagnostic filter used to diagnosis the situation of chain work.
 * The filter will log some information into server logs. It currently logs
 * the request method, url, query string and authentication, and after the
 * rest of the chain has run, the response status and authentication.
 * Each request's messages share a random identifier.
 * 
 * Log messages are output at debug level, so they only appear when debug
 * level is enabled for this class.
 * 
 * @see OncePerRequestFilter
 */
public class ChainDiagnosticFilter extends OncePerRequestFilter {
    
    private static final Logger log = LoggerFactory.getLogger(ChainDiagnosticFilter.class);
    
    /**
     * Printed in brackets on every line to tell apart several chains that contain this filter.
     */
    private final String chainName;
    
    /**
     * Constructs an instance of ChainDiagnosticFilter 
     * 
     * @param chainName name of chain which contains this filter.
     */
    public ChainDiagnosticFilter(String chainName) {
        this.chainName = chainName;
    }

    /**
     * Logs request details before and after passing the request down the chain.
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
            FilterChain filterChain) throws ServletException, IOException {
        // Eight random letters tie together the five log lines of one request when several
        // requests interleave in the log.
        String randomIdentifier = RandomStringUtils.randomAlphabetic(8);
        log.debug("[{}] Processing request: {} {} {}", chainName, request.getMethod(), request.getRequestURI(), randomIdentifier);
        log.debug("[{}] Query string: {} {}", chainName, request.getQueryString(), randomIdentifier);
        log.debug("[{}] Authentication: {} {}", chainName
                , SecurityContextHolder.getContext().getAuthentication(), randomIdentifier);
        // Lines after this run only if the rest of the chain returns normally; an exception skips
        // them.
        filterChain.doFilter(request, response);
        log.debug("[{}] Response status: {} {}", chainName, response.getStatus(), randomIdentifier);
        // Logged again because filters further down the chain may have set or cleared the
        // authentication during the call.
        log.debug("[{}] After filter - Authentication: {} {}"
                , chainName, SecurityContextHolder.getContext().getAuthentication(), randomIdentifier);

    }

}
