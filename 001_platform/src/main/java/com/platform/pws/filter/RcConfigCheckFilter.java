/*
 * Answers requests whose URL contains the lsfconfig rc path with a localized HTTP 501 error unless
 * the server runs on Linux and PWSUtil reports a supported LSF version for the process user.
 * doFilter runs both checks and, on failure, hands the error to writeMessage, which picks XML or
 * JSON from the Accept header and ends the request there. Requests that pass, and all non-matching
 * requests, continue down the chain; exceptions raised during the checks are rethrown as
 * ServletException.
 */
package com.platform.pws.filter;

import com.platform.pws.model.ErrorMessage;
import com.platform.pws.util.PWSUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Pattern;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Filter that rejects RC configuration requests on unsupported platforms or LSF versions
 */
public class RcConfigCheckFilter implements Filter 
{
    @Override
    public void init(FilterConfig filterConfig) throws ServletException 
    {
        // Do nothing by default
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws java.io.IOException, ServletException 
    {
        try 
        {
            if(request instanceof HttpServletRequest) 
            {
                String contentType = ((HttpServletRequest) request).getHeader("Accept");
                StringBuffer urlString = ((HttpServletRequest) request).getRequestURL();
                // find() looks for the path anywhere in the URL, and [0-9]* also allows an empty
                // segment: ".../ws/lsfconfig/12/rc/hosts" and ".../ws/lsfconfig//rc/x" match,
                // while ".../ws/lsfconfig/abc/rc/x" does not.
                String rcConfig = "/ws/lsfconfig/[0-9]*/rc/.*$";

                Pattern p = Pattern.compile(rcConfig);
                if (p.matcher(urlString).find())
                {
                    //Check if it is a supported platform and LSF version, if not, return an error message to user
                    String osType = System.getProperty("os.name").toLowerCase();
                    // A substring test on the lowercased OS name, so "Linux" passes and "Windows
                    // Server 2019" is rejected.
                    if (osType.toLowerCase().indexOf("linux") == -1){
                        ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.rc.configuration.unsupported.platform",
                                ((HttpServletRequest) request).getLocale()));
                        writeMessage(response, error, contentType);
                        return;                        
                    }
                    
                    String startupUser = System.getProperty("user.name");
                    // Passes the literal 10.1 and the JVM's user name to PWSUtil; a false result
                    // sends the unsupported-version error instead of continuing.
                    if (!PWSUtil.isSupportedVersion(10.1, startupUser))
                    {
                        ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.rc.configuration.unsupported.lsfversion",
                                ((HttpServletRequest) request).getLocale()));
                        writeMessage(response, error, contentType);
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Only exceptions from the checks and from writing the error are wrapped here.
            throw new ServletException(e.getMessage(), e);
        }

        // This sits outside the try, so exceptions from later filters or the servlet propagate
        // unwrapped.
        chain.doFilter(request, response);
    }

    /**
     * Output an error message with HTTP status 501, as XML or JSON depending on the Accept header
     */
    private void writeMessage(ServletResponse response, Object object, String contentType) throws IOException
    {
        String messageString;
        HttpServletResponse httpServletResponse = (HttpServletResponse) response;

        httpServletResponse.setStatus(HttpServletResponse.SC_NOT_IMPLEMENTED);
        // Only an Accept header that is exactly "application/xml" gets XML; null,
        // "application/xml, text/plain" or any other value gets JSON.
        if (null != contentType && "application/xml".equals(contentType))
        {
            httpServletResponse.setContentType("application/xml");
            messageString = PWSUtil.writeXmlObjToString(object);
        }
        else
        {
            httpServletResponse.setContentType("application/json");
            messageString = PWSUtil.writeJsonObjToString(object, false);
        }
        // The 501 status and the content type are set before the writer is obtained and flushed,
        // so the body is sent with them.
        PrintWriter writer = httpServletResponse.getWriter();
        writer.write(messageString);
        writer.flush();
    }

    @Override
    public void destroy() 
    {
        // Do nothing by default
    }
}
