package com.platform.pws.filter;

import com.platform.gui.framework.GuiHelper;
import com.platform.gui.pac.batchservice.ClusterInfo;
import com.platform.gui.pac.batchservice.LSFService;
import com.platform.pws.util.PWSUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Properties;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Filter that rejects requests in dummy model, i.e. when impersonation is off and the startup user is not a LSF admin
 */
public class StartupFilter implements Filter
{
    /**
     * Key of the servlet context attribute that caches whether requests must be blocked; absent is
     * treated the same as TRUE.
     */
    public static final String PWS_DUMMY_MODEL = "pws.dummy.model";
    
    private static final Logger logger = Logger.getLogger(StartupFilter.class);
    
    /**
     * Serializes the attribute read, the admin lookup and the attribute write across concurrent
     * requests to this filter instance.
     */
    private final Object startupFilterLock = new Object();

    private FilterConfig filterConfig;

    @Override
    public void destroy()
    {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException
    {
        Properties props = GuiHelper.getInstance().getProps();
        // Impersonation stays on ("Y") when no properties are loaded or the key is missing, which
        // skips the admin check entirely.
        String impersonationConfig = "Y";
        if (null != props)
        {
            impersonationConfig = props.getProperty("PWS_USER_IMPERSONATION", "Y");
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Load Admin users. Parameter PWS_USER_IMPERSONATION=" + impersonationConfig);
        }
        
        // Only when PWSUtil maps the setting to false does the startup user have to be an LSF
        // admin.
        Boolean changeUser = PWSUtil.toBooleanFromImpersonationConfig(impersonationConfig);
        if (!changeUser)
        {
            String startupUser = System.getProperty("user.name");
            String ostype = System.getProperty("os.name").toLowerCase();
            if(ostype.indexOf("win") != -1)
            {
                String domainName = System.getenv("userdomain");
                // A local Windows user is written with "." as its domain
                String computerName = System.getenv("COMPUTERNAME");
                if (domainName.equalsIgnoreCase(computerName)) {
                    domainName = ".";
                }
                startupUser = domainName + "\\" + System.getProperty("user.name");
            }
            synchronized (startupFilterLock) 
            {                
                // Null means no admin match has been recorded yet.
                Boolean dummyModel = (Boolean) filterConfig.getServletContext().getAttribute(PWS_DUMMY_MODEL);
                if (dummyModel == null)
                {
                    dummyModel = Boolean.TRUE;
                }
                
                if (dummyModel)
                {
                    try 
                    {
                        //make PWSApp dummy model, if the startup user is not LSF admin
                        ClusterInfo clusterInfo = LSFService.getInstance().getClusterInfo();
                        String[] admins = clusterInfo.getAdmins();
    
                        for (String admin:admins)
                        {
                            if (ostype.indexOf("win") != -1 ) {
                                // Requires each admin name to contain a backslash on Windows;
                                // without one, substring throws and the catch below turns it into
                                // a ServletException. Example: "HOST1\admin" on computer HOST1
                                // becomes ".\admin".
                                String domainName = admin.substring(0,admin.indexOf("\\"));
                                String computerName = System.getenv("COMPUTERNAME");
                                
                                if (domainName.equalsIgnoreCase(computerName)) {
                                    domainName = ".";
                                }
                                admin = domainName +"\\"+admin.substring(admin.indexOf("\\")+1);
                            }
                            if (admin.equalsIgnoreCase(startupUser))
                            {
                                dummyModel = Boolean.FALSE;
                                break;
                            }
                        }
                        
                        if (dummyModel)
                        {
                            // log warn
                            String warnMsg = PWSUtil.getMessage("warnning.dummy.modle", Locale.getDefault(),
                                    startupUser.replace("\\", "\\\\"), clusterInfo.getClusterName());
                            logger.warn(warnMsg);
                            
                            HttpServletResponse httpServletResponse = (HttpServletResponse) response;
                            
                            // The body is the plain warning text and no content type is set.
                            httpServletResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);

                            PrintWriter writer = httpServletResponse.getWriter();
                            writer.write(warnMsg);
                            writer.flush();
                            // The chain is not called and the attribute stays unset, so the next
                            // request repeats the lookup.
                            return;
                            
                        }
                        
                        // Caching FALSE lets later requests skip the cluster query, though they
                        // still pass through the lock.
                        filterConfig.getServletContext().setAttribute(PWS_DUMMY_MODEL, dummyModel);
                        logger.info(PWSUtil.getMessage("info.normal.modle", Locale.getDefault(),
                                startupUser.replace("\\", "\\\\")));
                    }
                    catch (Exception e)
                    {
                        // Also wraps IOExceptions from writing the 403 response.
                        throw new ServletException(e.getMessage(), e);
                    }
                }
            }
        }

        // Reached when impersonation is on or the startup user matched an admin.
        chain.doFilter(request, response);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException
    {
        this.filterConfig = filterConfig;
    }

}
