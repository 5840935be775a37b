/*
 * Adds browser caching headers to responses whose URL is not in a configured exclusion list, then
 * runs the filter chain, timing it with a perf4j stopwatch when the timing logger is at INFO. init
 * fills the exclusion list once, and doFilter reads it on each request.
 */
package com.platform.gui.framework.web.filter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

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
import org.perf4j.StopWatch;
import org.perf4j.log4j.Log4JStopWatch;

public class PerformanceFilter implements Filter {
    /**
     * 172800 seconds is 48 hours, used for max-age; it must stay equal to the millisecond span
     * below.
     */
    final int CACHE_DURATION_IN_SECOND = 172800;
    final long CACHE_DURATION_IN_MS = 172800 * 1000L;
    private static final Logger perf4jLogger = Logger.getLogger("org.perf4j.TimingLogger");
    private List<String> excludeURLs;

    @Override
    public void init(FilterConfig config) throws ServletException {
        // Tokens are not trimmed, so each must match exactly; a blank or absent parameter leaves
        // the list null, excluding nothing.
        String excludeStr = config.getInitParameter("exculdeURL");
        if (StringUtils.isNotBlank(excludeStr)) {
            String[] excludesTokens = excludeStr.split(",");
            excludeURLs = Arrays.asList(excludesTokens);
        }
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
        throws IOException, ServletException {
        long now = System.currentTimeMillis();
        HttpServletResponse outRes = (HttpServletResponse) res;

        String url = getUrl((HttpServletRequest) req);

        // Exact match against getUrl's result, which includes the context path.
        if (excludeURLs == null || excludeURLs.size() == 0 || !excludeURLs.contains(url)) {
            outRes.addHeader("Cache-Control", "max-age=" + CACHE_DURATION_IN_SECOND);
            // addHeader appends, so both Cache-Control values are sent.
            outRes.addHeader("Cache-Control", "must-revalidate");
            outRes.setDateHeader("Last-Modified", now);
            outRes.setDateHeader("Expires", now + CACHE_DURATION_IN_MS);
        }
        if (perf4jLogger.isInfoEnabled()) {
            // Timing starts on construction; if the chain throws, stop is never reached and
            // nothing is logged.
            StopWatch stopWatch = new Log4JStopWatch();
            chain.doFilter(req, outRes);
            stopWatch.stop(url);
        } else {
            // perf4j logger is not enabled, continue without stopwatch.
            chain.doFilter(req, outRes);
        }
    }

    @Override
    public void destroy() {
    }

    private String getUrl(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String contextpath = request.getContextPath();
        // Returns the URI from the first occurrence of the context path onward.
        return uri.substring(uri.indexOf(contextpath));
    }

}
