/*
 * Adds a configured Cache-Control header to responses whose path matches one of a list of
 * script-file regular expressions, then always passes the request down the chain. The header value
 * is the filter's "Cache-Control" init parameter; without that parameter no header is set. On the
 * first request the shared static pattern list is extended with the URL patterns from every Spring
 * bean implementing ICacheControlURL. The write lock and a static flag guard that merge, and
 * matching reads the list under the read lock. init must run before doFilter because it creates
 * the lock views.
 */
package com.platform.gui.common.filter;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class CacheControlJSFilter implements Filter {
    private static Logger logger = Logger.getLogger(CacheControlJSFilter.class);

    private static final String CACHE_CONTROL = "Cache-Control";

    /**
     * Each entry must match the whole context-relative path, e.g. "/app/app.3f9a.js" matches
     * "/app/app\\..*\\.js" but "/app/app.js" does not, since a dot is needed both before and after
     * the middle part.
     */
    private static List<String> urlPatternList = new ArrayList<>();
    static
    {
        urlPatternList.add("/framework/commons\\..*\\.js");
        urlPatternList.add("/vendor/vendor\\..*\\.js");
        urlPatternList.add("/x1Components/x1Components\\..*\\.js");
        urlPatternList.add("/cufComponents/cufComponents\\..*\\.js");
        urlPatternList.add("/framework/framework\\..*\\.js");
        urlPatternList.add("/login/login\\..*\\.js");

        urlPatternList.add("/app/app\\..*\\.js");
    }

    /**
     * Static, so every instance shares it; it becomes true after the first successful merge of
     * bean-supplied patterns.
     */
    private static boolean setOtherProductURLFlag = false;

    /**
     * Null when the init parameter is absent, in which case doFilter never sets the header.
     */
    private String cacheControl;

    protected FilterConfig filterConfig = null;

    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private ReadLock readLock = null;
    private WriteLock writeLock = null;

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        this.cacheControl = filterConfig.getInitParameter(CACHE_CONTROL);

        if(this.readLock == null) {
            this.readLock = this.readWriteLock.readLock();
        }
        
        if (this.writeLock == null) {
            this.writeLock = this.readWriteLock.writeLock();
        }
    }

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        HttpServletResponse res = (HttpServletResponse) response;
        HttpServletRequest req = (HttpServletRequest) request;

        // This unlocked check lets every request after the first skip the write lock;
        // handleOtherComponentURLs checks the flag again under the lock.
        if (!setOtherProductURLFlag)
        {
            handleOtherComponentURLs(request);
        }

        String uri = req.getRequestURI();
        String contextPath = req.getContextPath();
        // Stripping the context path keeps the patterns independent of where the app is deployed,
        // e.g. "/ctx/app/app.1.js" with context "/ctx" becomes "/app/app.1.js".
        String path = StringUtils.removeStart(uri, contextPath);

        Pattern pattern = null;
        boolean match = false;

        try {
            this.readLock.lock();

            for (String urlPattern : urlPatternList) {
                // Each pattern is compiled on every request, and matches() requires the whole path
                // to fit, not just a prefix.
                pattern = Pattern.compile(urlPattern);
    
                if (pattern != null && pattern.matcher(path).matches()) {
                    match = true;
                    break;
                }
            }
        }
        finally
        {
            this.readLock.unlock();
        }

        // The header is set only when a pattern matched and a value is configured; surrounding
        // whitespace in the configured value is trimmed.
        if (match && this.cacheControl != null) {

            if (logger.isDebugEnabled()) {
                logger.debug("AC will set http header of " + CACHE_CONTROL + " to " + this.cacheControl);
            }

            res.setHeader(CACHE_CONTROL, this.cacheControl.trim());
        }

        chain.doFilter(request, response);
    }

    public void destroy() {
        this.filterConfig = null;
    }

    private void handleOtherComponentURLs(ServletRequest request) {
        try {
            this.writeLock.lock();
            // The second check under the write lock means two concurrent first requests merge the
            // bean URLs only once. If the merge throws, the flag stays false and the next request
            // tries again.
            if (!setOtherProductURLFlag) {
                setOtherProductURLs(request);
            }
    
            setOtherProductURLFlag = true;
        }
        finally {
            this.writeLock.unlock();
        }
    }

    /**
     * Looks up every ICacheControlURL bean in the web application context and appends its URLs to
     * the shared static list. Null or empty lists are skipped, and duplicates are appended as they
     * are. Entries are used as regexes in the same form as the built-in ones.
     */
    private synchronized void setOtherProductURLs(ServletRequest request) {
        List<String> urlList = null;
        ServletContext context = request.getServletContext();      
        ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(context);
        Map<String, ICacheControlURL> ccuMap = ctx.getBeansOfType(ICacheControlURL.class);

        Iterator<Entry<String, ICacheControlURL>> iter = ccuMap.entrySet().iterator();

        while (iter.hasNext()) {
            Entry<String, ICacheControlURL> entry = iter.next();

            urlList = entry.getValue().getUrls();

            if (urlList != null && urlList.size() > 0) {
                urlPatternList.addAll(urlList);
            }
        }
    }
}
