/*
 * Gates every request on an entitlement state read once from the servlet context at init: a value
 * of "VALID" passes the request down the chain, and any other value writes a plain-text failure
 * message and skips the chain.
 */
package com.platform.pws.filter;

import java.io.IOException;
import java.io.Writer;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Filter to check if the PWS entitlement file is missing or not valid
 */
public class EntitlementFilter implements Filter 
{

    /**
     * Cached in init, so a later change to the context attribute is not seen by this filter
     * instance.
     */
    private String entitleState;

    @Override
    public void destroy()
    {
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
            ServletException
    {
        if (entitleState.equals("VALID"))
        {
            chain.doFilter(req, res);
            return;
        }

        HttpServletResponse hres = (HttpServletResponse) res;
        Writer w = hres.getWriter();

        // Any state other than "VALID" or "MISSED" gets the not-valid message.
        if (entitleState.equals("MISSED"))
        {
            w.write("Operation failed. PWS entitlement file is missing.");
        }
        else
        {
            w.write("Operation failed. PWS entitlement file is not valid.");
        }

        w.flush();
    }

    @Override
    public void init(FilterConfig config) throws ServletException
    {
        entitleState = (String) config.getServletContext().getAttribute("entitleState");
    }

}
